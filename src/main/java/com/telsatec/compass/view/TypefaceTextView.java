/*
 * Sets a text view's typeface from the controlFont XML attribute. The value "iconfont" loads the
 * bundled icon font asset, and "systemDefault" restores the default typeface.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telsatec.compass.R;

public class TypefaceTextView extends AppCompatTextView {
    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyTypeface(context, attrs);
    }

    public final void applyTypeface(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
        String controlFontString = typedArray.getString(R.styleable.TypefaceTextView_controlFont);
        // Without the attribute, the typeface from the superclass is kept and the array is still
        // recycled.
        if (controlFontString == null) {
            typedArray.recycle();
            return;
        }

        // Any other value also leaves the typeface unchanged.
        switch (controlFontString) {
            case "iconfont":
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "iconfont.ttf"));
                break;
            case "systemDefault":
                this.setTypeface(Typeface.DEFAULT);
                break;
        }

        if (typedArray != null) {
            typedArray.recycle();
        }

    }
}
