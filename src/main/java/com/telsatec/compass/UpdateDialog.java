/*
 * Shows an update prompt as a dialog-style activity. It displays the update log passed in the
 * intent, in a window sized to 85% of the screen width. The update button opens the app store page
 * for the current channel, then closes. The cancel button and the back key just close.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

public class UpdateDialog extends AppCompatActivity implements View.OnClickListener {

    public UpdateDialog() {
        new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 12:
                        AppUtils.installApk(UpdateDialog.this, String.valueOf(msg.obj));
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_bt:
                AppUtils.openStoreByChannel(this);
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);

        Intent intent = getIntent();
        intent.getStringExtra("apkUrl");
        intent.getStringExtra("highVersion");
        String updateLog = intent.getStringExtra("updateLog");

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Takes 85% of the display width, truncated to int. A 1080 px screen gives a width of
            // 918 px.
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            dialogWindow.setAttributes(lp);
        }

        findViewById(R.id.update_bt).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        TextView msg = (TextView) findViewById(R.id.dialog_msg);
        // A missing updateLog extra gives null here.
        msg.setText(updateLog);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UpdateDialog.this.finish();
            // Closes the prompt and skips the default back handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
