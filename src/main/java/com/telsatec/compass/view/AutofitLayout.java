/*
 * Wraps every added child in an AutofitHelper configured from the layout's own XML attributes. The
 * constructors parse an enabled flag, a minimum text size and a size step into fields once. Each
 * later addView call uses those fields to configure a new helper for the child and records it in
 * helpers, keyed by the child.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telsatec.compass.R;

import java.util.WeakHashMap;

import app.ui.AutofitHelper;

public class AutofitLayout extends FrameLayout {

    /**
     * Weak keys let an entry drop out once its view is no longer strongly referenced anywhere
     * else.
     */
    public WeakHashMap<View, AutofitHelper> helpers = new WeakHashMap<View, AutofitHelper>();

    public float minTextSize;
    public float sizeStep;
    public boolean autofitEnabled;

    public AutofitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    /**
     * Attributes are read by index from the AutofitTextView styleable, with -1 marking one as
     * absent; a null attribute set keeps the defaults of enabled, -1 and -1.
     */
    public final void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        boolean autofitEnabled = true;
        int minTextSize = -1;
        float sizeStep = -1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
            autofitEnabled = a.getBoolean(2, true);
            minTextSize = a.getDimensionPixelSize(0, -1);
            sizeStep = a.getFloat(1, -1);
            a.recycle();
        }
        this.autofitEnabled = autofitEnabled;
        this.minTextSize = minTextSize;
        this.sizeStep = sizeStep;
    }


    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every child must be a TextView. Any other view makes this cast throw ClassCastException
        // after it has already been added.
        TextView childTextView = (TextView) child;
        AutofitHelper helper = AutofitHelper.create(childTextView);
        helper.setEnabled(autofitEnabled);
        // Only positive values override the helper's own precision and minimum. The minimum goes
        // in as raw pixels because getDimensionPixelSize has already converted it.
        if (sizeStep > 0) {
            helper.setPrecision(sizeStep);
        }
        if (minTextSize > 0) {
            helper.setMinTextSizeDimension(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
        helpers.put(childTextView, helper);
    }
}
