/*
 * Shows a confirmation dialog with confirm and cancel buttons and a checkbox row, and reports the
 * checkbox state to a ConfirmListener. The layout is built in onCreate through setupViews, and
 * every click is routed through onClick. The checked flag lives in the instance, so toggles
 * persist until one of the buttons reports the state and dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telsatec.compass.R;
public class ConfirmDialog2 extends Dialog implements View.OnClickListener
{
	public Context context;
	public ImageView checkImage;
	public ConfirmListener listener;
	/**
	 * Checkbox state, passed to whichever listener callback fires; it also selects the drawable
	 * that setupViews and onClick show.
	 */
	public boolean checked = false;

    //---------------------------------------------------------------------------------------------------------------------
    public ConfirmDialog2(Context context, int theme, ConfirmListener listener)
	{
        super(context, theme);
        this.context = context;
		this.listener = listener;
    }

    //---------------------------------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setupViews();
	}

	//---------------------------------------------------------------------------------------------------------------------
	public final void setupViews()
	{
		// Inflated with a null parent, so the root's XML layout params are not applied; the width
		// is set on the window below instead.
		View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm2, null);
		setContentView(rootView);

		Window window = getWindow();
		if (window != null)
		{
			WindowManager.LayoutParams params = window.getAttributes();
			int width = context.getResources().getDisplayMetrics().widthPixels;
			// The dialog takes 85% of the screen width; for example, a 1080 px screen gives 918
			// px.
			params.width = (int) (width * 0.85);
			window.setAttributes(params);
		}

		// Back presses and outside touches cannot close it, so from the user's side it closes only
		// through the two buttons. Each of those calls the listener once before dismissing.
		setCancelable(false);

		View confirmView = rootView.findViewById(R.id.comment_dialog_positive);
		View cancelView  = rootView.findViewById(R.id.comment_dialog_negative);
		View checkView   = rootView.findViewById(R.id.check_layout);
		checkImage       = (ImageView)rootView.findViewById(R.id.check);
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		checkView.setOnClickListener(this);
		// Matches the icon to the current checked value, so a rebuilt view shows the earlier
		// choice.
		if (checked)
		{
			checkImage.setBackgroundResource(R.drawable.picker_box_checked);
		}
		else
		{
			checkImage.setBackgroundResource(R.drawable.picker_box);
		}
	}

	//---------------------------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.comment_dialog_positive:
				// The listener must be non-null, and it is called before dismiss with the checkbox
				// value at the moment of the click.
				listener.onConfirm(checked);
				dismiss();
				break;

			case R.id.comment_dialog_negative:
				listener.onCancel(checked);
				dismiss();
				break;

			case R.id.check_layout:
				// A toggle only flips the state and swaps the icon; nothing reaches the listener
				// until a button is pressed.
				checked = !checked;
				if (checked)
				{
					checkImage.setBackgroundResource(R.drawable.picker_box_checked);
				}
				else
				{
					checkImage.setBackgroundResource(R.drawable.picker_box);
				}
				break;
		}
	}

	//---------------------------------------------------------------------------------------------------------------------
	public interface ConfirmListener
	{
		/**
		 * Both callbacks receive the checkbox value, so the caller learns it whether the user
		 * confirmed or cancelled.
		 */
		void onConfirm(boolean checked);

		void onCancel(boolean checked);
	}
}
