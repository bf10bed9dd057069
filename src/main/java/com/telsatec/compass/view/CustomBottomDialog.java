/*
 * Shows an inflated layout in a full-width PopupWindow at the bottom and dims the host Activity
 * window while the popup is open. inflateContent must be called before showPopup: it builds the
 * popup, adds a touch handler that dismisses on taps above fill_lin, and starts a thread that
 * fades the window alpha towards 0.4 through alphaHandler. Its dismiss listener stops the fade and
 * restores full alpha. popupWindow and dialogAlpha are static, so all instances share the popup
 * made by the latest inflateContent call. The context must be an Activity.
 */
package com.telsatec.compass.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.telsatec.compass.R;

public class CustomBottomDialog extends View {
    public Context context;
    public View contentView;
    public static PopupWindow popupWindow;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this view, so
     * setWindowAlpha runs there. Messages with what=1 carry a Float alpha.
     */
    public Handler alphaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 更新透明度
                    float newAlpha = (Float) msg.obj;
                    if (!fadeStopped) {
                        setWindowAlpha(newAlpha);
                    }
                    break;
            }
        }
    };
    public static float dialogAlpha = 1f;
    /**
     * Set on dismiss so that alpha messages still in flight do not dim the window again after it
     * has been restored.
     */
    private boolean fadeStopped;
    public CustomBottomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomBottomDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomBottomDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public View inflateContent(int contentId) {
        contentView = LayoutInflater.from(context).inflate(contentId, null);

        // 创建PopupWindow对象，宽度匹配父控件，高度包裹内容
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的背景为透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置PopupWindow的出现和消失动画
        popupWindow.setAnimationStyle(R.style.popwindowvmanim);
        // 设置PopupWindow的焦点和外部触摸事件
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 设置PopupWindow的触摸事件监听器
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Falls back to 100px when the layout has no fill_lin.
                int topHeight = 100;
                if(contentView.findViewById(R.id.fill_lin)!=null)
                    topHeight = contentView.findViewById(R.id.fill_lin).getTop();
                int eventY = (int) event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        // A tap released above fill_lin's top counts as outside the content and
                        // closes the popup. Returning true consumes every touch on the content
                        // view.
                        if (eventY < topHeight) {
                            setWindowAlpha(1f);
                            CustomBottomDialog.getPopupWindow().dismiss();
                        }
                        break;
                }
                return true;
            }
        });

        dialogAlpha = 1f;
        fadeStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 循环更新透明度
                while (dialogAlpha > 0.4f) {

                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = alphaHandler.obtainMessage();
                    msg.what = 1; // 设置消息类型
                    dialogAlpha -= 0.01f; // 更新透明度
                    msg.obj = dialogAlpha; // 设置消息对象
                    alphaHandler.sendMessage(msg); // 发送消息
                }
            }
        }).start();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 停止透明度更新并恢复窗口透明度
                fadeStopped = true;
                // Drops any queued alpha steps so that none can run after the window is restored.
                alphaHandler.removeCallbacksAndMessages(null);
                setWindowAlpha(1f);

            }
        });


        // 返回内容布局，以便给PopupWindow的内容布局设置数据
        return contentView;
    }
    public void showPopup() {
        // 使用PopupWindow来展示内容布局
        if (popupWindow != null && contentView!=null && !popupWindow.isShowing()) {
            // 获取内容布局在屏幕上的位置
            int[] location = new int[2];
            contentView.getLocationOnScreen(location);
            // 使用PopupWindow的showAtLocation方法来展示内容布局
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);

        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // 获取PopupWindow对象
    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setWindowAlpha(float alpha) {
        // The context is cast to Activity, so any other context throws ClassCastException.
        // FLAG_DIM_BEHIND is added on every call, including the restore to 1.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


}
