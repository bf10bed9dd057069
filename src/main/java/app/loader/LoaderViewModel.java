/*
 * Adapts the project's LoaderManager type to AndroidX loaders by forwarding each call to the
 * manager AndroidX keeps for the owner.
 */
package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * The LoaderManager that LoaderManager.create hands out: the owner's AndroidX loader manager,
 * kept in the owner's ViewModelStore.
 */
public class LoaderViewModel extends LoaderManager {
    private final androidx.loader.app.LoaderManager loaders;

    public <T extends LifecycleOwner & ViewModelStoreOwner> LoaderViewModel(T owner, ViewModelStore store) {
        // getInstance takes the manager from the owner's own ViewModelStore, so the same owner
        // gets back the same loaders across configuration changes.
        loaders = androidx.loader.app.LoaderManager.getInstance(owner);
    }

    @Override
    public void markForRedelivery() {
        loaders.markForRedelivery();
    }

    @Override
    @Deprecated
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        loaders.dump(prefix, fd, writer, args);
    }
}
