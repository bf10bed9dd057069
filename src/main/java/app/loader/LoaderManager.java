package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * LoaderManager受ViewModel支持，负责管理加载器。
 */
public abstract class LoaderManager {
    /**
     * 为给定的所有者创建LoaderManager。
     * @param owner 生命周期和ViewModelStore的所有者
     * @param <T> 生命周期所有者和具有可查看模型存储所有者的类
     * @return 新的LoaderManager
     */
    public static <T extends LifecycleOwner & ViewModelStoreOwner> LoaderManager create(
            T owner
    ) {
        // The generic bound makes the compiler require one object that is both the lifecycle owner
        // and the ViewModelStore owner, so the same owner supplies both.
        return new LoaderViewModel(owner, owner.getViewModelStore());
    }

    /**
     * 标记加载器以重新传递数据。
     */
    public abstract void markForRedelivery();

    /**
     * 在给定的PrintWriter中打印LoaderManager的内部状态。
     * @param prefix 前缀在输出的每一行之前
     * @param fd 转储用的文件描述符
     * @param writer 用于输出状态的PrintWriter
     * @param args 可选的转储参数
     */
    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer,
            String[] args);
}
