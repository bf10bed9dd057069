/*
 * Shows a two-button dialog that back and outside touches cannot cancel, and records which button
 * was pressed. onCreate inflates the app_choice_dialog layout, sizes the window and wires both
 * buttons to onClick. onClick calls the matching ChoiceListener method and then saves the answer
 * through WeatherPreferences.setComment.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telsatec.compass.R;

import settings.WeatherPreferences;

public class ChoiceDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to inflate the layout, read the screen width and build a preferences object on each
     * click.
     */
    public Context context;
    public ChoiceListener listener;


    public ChoiceDialog(Context context, int themeResId, ChoiceListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    public final void setupViews() {
        View dialog = LayoutInflater.from(context).inflate(R.layout.app_choice_dialog, null);
        setContentView(dialog);


        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // The window width is 80 percent of the screen width, truncated to whole pixels; a
            // 1080-pixel screen gives 864.
            layoutParams.width = (int) (screenWidth * 0.8);
            window.setAttributes(layoutParams);
        }

        setCancelable(false);

        View cancel = dialog.findViewById(R.id.btn_left);
        View confirm = dialog.findViewById(R.id.btn_right);

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        WeatherPreferences preferences = new WeatherPreferences(context);
        // The left button stores false and the right button true. The listener runs before the
        // preference is written, and the dialog is not dismissed here.
        switch (v.getId()) {
            case R.id.btn_left:
                this.listener.onCancel();
                preferences.setComment(false);
                break;
            case R.id.btn_right:
                this.listener.onConfirm();
                preferences.setComment(true);
                break;
        }
    }

    @Override
    public void create() {
        super.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupViews();
    }

    /**
     * Receives the user's answer; onClick calls exactly one of these per button press.
     */
    public interface ChoiceListener {
        void onCancel();

        void onConfirm();
    }
}
