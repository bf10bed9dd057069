/*
 * Runs the launch screen and decides when to move on to MainActivity. While the stored agreement
 * flag is set, it shows a privacy dialog that cannot be cancelled. The dialog text has two
 * tappable spans that open the policy and agreement pages in WebViewActivity, with the page chosen
 * by the install channel. Accepting clears the flag and continues. Declining either shows a guest
 * dialog or closes the app, also depending on the channel. When the flag is already cleared, the
 * move to MainActivity is posted 100 ms after creation. Before starting MainActivity, the code
 * checks stored weather cities and marks the intent when there are none.
 */
package com.telsatec.compass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telsatec.calendarview.R;

import java.util.List;

import settings.WeatherPreferences;

import app.util.AppUtils;
import app.util.PrivacyDialog;
import app.util.StringUtils;

import app.weather.WeatherReport;
import weather.WeatherStorage;

import app.ui.ConfirmDialog;
import app.ui.LinkSpan;

import androidx.core.content.ContextCompat;

/**
 * 欢迎界面
 */
public class StartActivity extends AppCompatActivity {

    public WeatherPreferences settingStore;
    public Handler handler;

    /**
     * 隐私协议弹框
     */
    public final void showPrivacyDialog(final Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.dialog_start_privacy);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_start_privacy, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView contentText = dialogView.findViewById(R.id.content);

        String appName = getResources().getString(R.string.app_name);
        // A blank app name counts as length 0 when the link offsets below are computed.
        int appNameLen = StringUtils.isBlank(appName) ? 0 : appName.length();

        String content = "欢迎使用" + appName + "APP。我们非常重视您的个人信息和隐私保护，在您使用“指南针”服务之前，请您务必审慎阅读《隐私政策》和《用户协议》，并充分理解协议条款内容。我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。";

        SpannableString spannableString = new SpannableString(content);

        // The offsets depend on the fixed text. There are 4 characters before the name and 44
        // after it, up to the 6-character bracketed policy title, so it starts at 48 + appNameLen.
        // With a 3-character name, this link covers indexes 51 to 57. Editing the sentence means
        // recounting these numbers.
        spannableString.setSpan(new LinkSpan(this) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                if (AppUtils.getChannel(context).equals("yingyongbao")) {
                    WebViewActivity.start(StartActivity.this, "https://www.vendor.example/compass/yybPrivacyPolicy.html", "隐私政策");
                } else {
                    WebViewActivity.start(StartActivity.this, "https://www.vendor.example/compass/wggPrivacyPolicy.html", "隐私政策");
                }
            }
        }, 48 + appNameLen, 48 + appNameLen + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // One joining character after the first title puts the agreement title at 55 + appNameLen,
        // again 6 characters long.
        spannableString.setSpan(new LinkSpan(this) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                if (AppUtils.getChannel(context).equals("yingyongbao")) {
                    WebViewActivity.start(StartActivity.this, "file:///android_asset/yybAgereement.html", "用户协议");
                } else {
                    WebViewActivity.start(StartActivity.this, "file:///android_asset/agereement.html", "用户协议");
                }
            }
        }, 55 + appNameLen, 61 + appNameLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        contentText.setText(spannableString);
        // LinkMovementMethod makes the spans respond to taps, and the transparent highlight hides
        // the pressed-link colour.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setHighlightColor(ContextCompat.getColor(this, R.color.transparence));

        TextView ensure = dialogView.findViewById(R.id.dialog_ok);
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first means the next launch takes the delayed path in
                // onCreate.
                settingStore.setShowAgreement(false);
                dialog.dismiss();
                startMainActivity();
            }
        });

        TextView cancel = dialogView.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // One channel value gets a guest dialog instead of closing. Every other channel
                // finishes the activity.
                if (AppUtils.getChannel(StartActivity.this).equals("samsung")) {
                    PrivacyDialog.showGuestDialog(StartActivity.this);
                } else {
                    StartActivity.this.finish();
                }
            }
        });

        dialog.show();
    }

    /**
     * Sets location_fail when the stored city list is null or empty. It then starts MainActivity
     * with a slide animation and finishes this screen unless it is already finishing, which keeps
     * the launch screen out of the back stack.
     */
    public final void startMainActivity() {
        List<WeatherReport> weathers = WeatherStorage.getAllCities(this);
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        if ((weathers == null) || (weathers.size() == 0)) {
            intent.putExtra("location_fail", true);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);

        settingStore = new WeatherPreferences(this);

        if (settingStore.getShowAgreement()) {
            showPrivacyDialog(this);
        } else {
            handler = new Handler();
            // The 100 ms delay runs on the main thread's handler.
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    startMainActivity();
                }
            }, 100L);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so this screen cannot be left with back. The only exits are the
        // dialog buttons and the move to MainActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
