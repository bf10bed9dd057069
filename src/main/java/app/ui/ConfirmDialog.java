/*
 * Builds a themed confirmation dialog from values gathered on a Builder. Callers set the public
 * fields or chain the setters, then call create(), which inflates one of two layouts, fills or
 * hides each region (title bar, message or custom view, subtitle, footer, buttons) and returns the
 * dialog without showing it. A text counts as absent when it is null or empty, and a numeric style
 * field counts as unset when it is zero. Each button runs its listener first and then cancels the
 * dialog, so the listener sees the dialog still open.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsatec.compass.R;

/**
 * Dialog subclass whose only addition is the constructor that takes a theme; all content is
 * supplied by Builder.create().
 */
public class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds every option as a public mutable field that nothing reads until create(), so fields
     * may be set in any order. Each create() call inflates a fresh view, but a customView already
     * attached to one dialog cannot be added to a second.
     */
    public static class Builder {
        public String title, positiveText, negativeText, message, subtitle, footerText;
        public Context context;
        public DialogInterface.OnClickListener positiveListener, negativeListener;
        /**
         * cancelable starts true, so the back key dismisses the dialog unless this is cleared;
         * centerMessage and compactLayout start false.
         */
        public boolean cancelable = true, centerMessage = false, compactLayout = false;
        public View customView;
        /**
         * Zero in any of these means keep the layout's own value, so a colour of 0 cannot be
         * requested. The int sizes widen to TextView.setTextSize(float), which reads them as
         * scaled pixels.
         */
        public int titleTextColor = 0, titleTextSize = 0, messageTextColor = 0, messageTextSize = 0;
        /**
         * Passed as the multiplier to setLineSpacing with no extra spacing, e.g. 1.5f gives one
         * and a half times the normal line height; zero leaves spacing unchanged.
         */
        public float titleLineSpacing = 0, messageLineSpacing = 0;
        public DialogInterface.OnKeyListener keyListener;
        /**
         * Java's default of false applies, so a tap outside the dialog does not dismiss it unless
         * this is set.
         */
        public boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource must hold unstyled text, because getText returns a CharSequence and the
         * cast to String succeeds only for plain text; the same holds for every int overload here.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Builds a new dialog from the current field values on each call and returns it unshown,
         * so the caller must call show().
         */
        public ConfirmDialog create() {
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.dialog_start_privacy);
            View contentView;
            // compactLayout only switches the layout resource, so both layouts must provide every
            // id looked up below; the findViewById results are used without null checks.
            if (compactLayout)
                contentView = layout.inflate(R.layout.dialog_confirm_compact, null);
            else
                contentView = layout.inflate(R.layout.dialog_confirm, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Centring the window keeps the wrap-content dialog in the middle of the screen.
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            // A null keyListener leaves the dialog with no key listener.
            dialog.setOnKeyListener(keyListener);
            // An empty title hides the whole top area rather than showing a blank bar.
            if (title != null && !title.equals("")) {
                contentView.findViewById(R.id.top).setVisibility(View.VISIBLE);
                ((TextView) contentView.findViewById(R.id.title)).setText(title);
                if (titleTextColor != 0)
                    ((TextView) contentView.findViewById(R.id.title)).setTextColor(titleTextColor);
                if (titleLineSpacing != 0)
                    ((TextView) contentView.findViewById(R.id.title)).setLineSpacing(0, titleLineSpacing);
                if (titleTextSize != 0)
                    ((TextView) contentView.findViewById(R.id.title)).setTextSize(titleTextSize);
                // centerMessage is applied here as well as in the message branch, so with a title
                // the message view is centred even when no message text is set.
                if (centerMessage) {
                    ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setGravity(Gravity.CENTER);
                }
            } else {
                contentView.findViewById(R.id.top).setVisibility(View.GONE);
            }
            // The bottom bar starts out visible and is hidden again only when neither button has
            // text.
            contentView.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            Button positiveButton = (Button) contentView.findViewById(R.id.positiveButton);
            Button negativeButton = (Button) contentView.findViewById(R.id.negativeButton);
            Button neutralButton = (Button) contentView.findViewById(R.id.button);
            // Both texts non-empty gives the two-button form, e.g. positive "OK" with negative
            // "Cancel" shows both buttons and hides the single centre button.
            if (positiveText != null && !positiveText.equals("") && negativeText != null && !negativeText.equals("")) {
                // 双按钮
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null)
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        // cancel() also fires any OnCancelListener set on the dialog, so a button
                        // press runs both that listener and this button's listener, in that order
                        // reversed.
                        dialog.cancel();
                    }
                });
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null)
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        dialog.cancel();
                    }
                });
                neutralButton.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.GONE);
                negativeButton.setVisibility(View.GONE);
                // With one text or none, only the single centre button is a candidate; it is
                // hidden again below when both texts are absent.
                neutralButton.setVisibility(View.VISIBLE);
                // The single-button tests treat null and "" alike, so "" on one side with text on
                // the other shows the single button, e.g. positiveText "" with negativeText "OK".
                if ((positiveText == null || positiveText.equals("")) && negativeText != null && !negativeText.equals("")) {
                    // 单按钮(负面按钮)
                    neutralButton.setText(negativeText);
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (negativeListener != null)
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.cancel();
                        }
                    });
                } else if ((negativeText == null || negativeText.equals("")) && positiveText != null && !positiveText.equals("")) {
                    // 单按钮(正面按钮)
                    neutralButton.setText(positiveText);
                    // e.g. positiveText "OK" with negativeText null: the single button reads "OK"
                    // and reports BUTTON_POSITIVE to positiveListener.
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (positiveListener != null)
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.cancel();
                        }
                    });
                } else {
                    // 空按钮
                    neutralButton.setVisibility(View.GONE);
                    // With no button text at all the bar is hidden, and the dialog closes only by
                    // the back key or an outside tap when those are enabled.
                    contentView.findViewById(R.id.bottom).setVisibility(View.GONE);
                }
            }
            // The subtitle is only filled here, never made visible, so it shows only if the layout
            // leaves update_title visible by default.
            if (subtitle != null && !subtitle.equals("")) {
                ((TextView) contentView.findViewById(R.id.update_title)).setText(subtitle);
            } else {
                contentView.findViewById(R.id.update_title).setVisibility(View.GONE);
            }
            if (footerText != null && !footerText.equals("")) {
                // The footer is toggled in both directions according to whether footerText has
                // text.
                contentView.findViewById(R.id.edit).setVisibility(View.VISIBLE);
                ((TextView) contentView.findViewById(R.id.edit)).setText(footerText);
            } else {
                contentView.findViewById(R.id.edit).setVisibility(View.GONE);
            }
            // Message text takes precedence: customView replaces the content container's children
            // only when message is null or empty.
            if (message != null && !message.equals("")) {
                ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setText(message);
                if (centerMessage) {
                    ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setGravity(Gravity.CENTER);
                }
                if (messageTextColor != 0)
                    ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setTextColor(messageTextColor);
                if (messageLineSpacing != 0)
                    ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setLineSpacing(0, messageLineSpacing);
                if (messageTextSize != 0)
                    ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setTextSize(messageTextSize);
            } else if (customView != null) {
                // 自定义View
                ((LinearLayout) contentView.findViewById(com.telsatec.calendarview.R.id.content)).removeAllViews();
                ((LinearLayout) contentView.findViewById(com.telsatec.calendarview.R.id.content)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Sets the filled contentView as the window content once every region is configured.
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
