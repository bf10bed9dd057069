/*
 * Builds two modal consent dialogs whose message carries two tappable bracketed titles, each
 * opening a bundled asset page in WebViewActivity. The static preferences is created from the
 * first context passed to either method and then shared, and the button handlers write the choices
 * to it. showPrivacyDialog records only acceptance by turning visitor mode off. showGuestDialog
 * needs an Activity: accept and decline clear the agreement flag, set visitor mode, relaunch
 * MainActivity with location_fail and finish the caller, while exit only finishes it.
 */
package app.util;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telsatec.calendarview.R;
import com.telsatec.compass.MainActivity;
import com.telsatec.compass.WebViewActivity;

import app.ui.ConfirmDialog;
import app.ui.LinkSpan;
import settings.WeatherPreferences;

public class PrivacyDialog {
    public static WeatherPreferences preferences;

    public static void showPrivacyDialog(final Context context) {
        // Kept in a static field, so later calls reuse it whatever context they pass.
        if (preferences == null) {
            preferences = new WeatherPreferences(context);
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog(context, R.style.MyDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_privacy_dialog, null);
        confirmDialog.setContentView(contentView);
        confirmDialog.setCanceledOnTouchOutside(false);
        // Neither back nor outside taps close the dialog; one of the buttons must dismiss it.
        confirmDialog.setCancelable(false);
        TextView textView = (TextView) contentView.findViewById(R.id.content);
        SpannableString spannableString = new SpannableString("若您想使用此功能，需要同意\n《隐私政策》和《服务协议》");
        // Offsets count chars of the literal: the newline is index 13, so 14 to 20 covers the
        // first bracketed title with its brackets (14 through 19) and 21 to 27 the second (21
        // through 26). Editing the text means recounting both ranges.
        spannableString.setSpan(new LinkSpan(context) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                WebViewActivity.start(context, "file:///android_asset/privacyPolicy.html", "隐私政策");
            }
        }, 14, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new LinkSpan(context) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                WebViewActivity.start(context, "file:///android_asset/agereement.html", "用户协议");
            }
        }, 21, 27, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod passes taps on the text to the clickable spans so the links react;
        // the transparent highlight hides the press tint.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
        ((TextView) contentView.findViewById(R.id.yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only accepting changes a preference; the no button leaves them as they were.
                PrivacyDialog.preferences.setVisitorMode(false);
                confirmDialog.dismiss();
            }
        });
        ((TextView) contentView.findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    public static void showGuestDialog(final Context context) {
        if (preferences == null) {
            preferences = new WeatherPreferences(context);
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog(context, R.style.MyDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_privacy_dialog2, null);
        confirmDialog.setContentView(contentView);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        TextView textView = (TextView) contentView.findViewById(R.id.content);
        // Here the first bracket is at index 31, so 31 to 37 and 38 to 44 each cover one bracketed
        // title with both brackets.
        SpannableString spannableString = new SpannableString("游客模式不会收集您的个人信息，但可能导致部分功能无法使用，同意《隐私政策》和《服务协议》，体验天气所有功能");
        spannableString.setSpan(new LinkSpan(context) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                WebViewActivity.start(context, "file:///android_asset/privacyPolicy.html", "隐私政策");
            }
        }, 31, 37, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new LinkSpan(context) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                WebViewActivity.start(context, "file:///android_asset/agereement.html", "用户协议");
            }
        }, 38, 44, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
        ((TextView) contentView.findViewById(R.id.yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons clear the agreement flag and take the same relaunch path, differing
                // only in visitor mode: false here, true for no.
                PrivacyDialog.preferences.setShowAgreement(false);
                PrivacyDialog.preferences.setVisitorMode(false);
                confirmDialog.dismiss();
                // The casts below throw ClassCastException unless context is an Activity; the
                // dialog is dismissed before the activity finishes.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("location_fail", true);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
            }
        });
        ((TextView) contentView.findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyDialog.preferences.setShowAgreement(false);
                PrivacyDialog.preferences.setVisitorMode(true);
                confirmDialog.dismiss();
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("location_fail", true);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
            }
        });
        ((TextView) contentView.findViewById(R.id.exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit leaves both preferences untouched and closes the activity without opening
                // MainActivity.
                confirmDialog.dismiss();
                ((Activity) context).finish();
            }
        });
        confirmDialog.show();
    }
}
