package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for the colour-picker library the widget settings screen uses (not served by a
 * registry): a dialog with a preview and red, green, blue (and alpha) sliders, opened when its
 * anchor view is tapped, which reports the chosen colour on confirm. Only the members the app
 * calls are here.
 */
public class ColorPicker {
    public interface ColorChangeListener {
        void onColorChanged(int color);
    }

    public static class ColorPickerBuilder {
        final Context context;
        int initialColor = Color.WHITE;
        boolean showPreview = true, showAlphaBar = true;
        String confirmText = "OK", cancelText = "Cancel";

        public ColorPickerBuilder(Context context) { this.context = context; }
        public ColorPickerBuilder setInitialColor(int color) { initialColor = color; return this; }
        public ColorPickerBuilder setShowPreview(boolean show) { showPreview = show; return this; }
        public ColorPickerBuilder setWheelMode(boolean wheel) { return this; }
        public ColorPickerBuilder setConfirmText(String text) { confirmText = text; return this; }
        public ColorPickerBuilder setCancelText(String text) { cancelText = text; return this; }
        public ColorPickerBuilder setShowAlphaBar(boolean show) { showAlphaBar = show; return this; }
        public ColorPickerBuilder setShowHexInput(boolean show) { return this; }
        public ColorPicker create() { return new ColorPicker(this); }
    }

    final ColorPickerBuilder builder;
    int color;

    ColorPicker(ColorPickerBuilder builder) {
        this.builder = builder;
        this.color = builder.initialColor;
    }

    /** Opens the picker now; the anchor is the view that showed the colour being chosen. */
    public void attachTo(View anchor, final ColorChangeListener listener) {
        Context context = builder.context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(context);
        preview.setBackgroundColor(color);
        if (builder.showPreview) {
            content.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
        }
        final int[] shifts = builder.showAlphaBar ? new int[]{16, 8, 0, 24} : new int[]{16, 8, 0};
        for (final int shift : shifts) {
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            bar.setProgress((color >>> shift) & 0xFF);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                    color = (color & ~(0xFF << shift)) | (value << shift);
                    preview.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            content.addView(bar);
        }
        new AlertDialog.Builder(context).setView(content)
                .setPositiveButton(builder.confirmText, (dialog, which) -> listener.onColorChanged(color))
                .setNegativeButton(builder.cancelText, null)
                .show();
    }
}
