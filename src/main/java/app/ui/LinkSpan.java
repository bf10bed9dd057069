/*
 * Styles a clickable text range in the app's main color without the usual link underline. Clicks
 * on the range are received by onClick, which takes no action.
 */
package app.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telsatec.compass.R;
public class LinkSpan extends ClickableSpan {
    public Context context;

    //---------------------------------------------------------------------------------------------------------------------------------
    public LinkSpan(Context context) {
        this.context = context;
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void updateDrawState(TextPaint ds) {
        // The color is resolved from the stored context on every redraw, so the span holds that
        // context for as long as it is attached to text.
        ds.setColor(ContextCompat.getColor(context, R.color.main_color));
        ds.setUnderlineText(false);
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View widget) {
    }
}
