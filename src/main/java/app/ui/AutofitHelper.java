/*
 * Shrinks a TextView's text size so its text fits the view's inner width within a set number of
 * lines, and never goes below a minimum size. A helper instance holds the bounds and precision
 * and, while enabled, registers a text watcher and a layout listener on the view. Each of those
 * callbacks calls recalculate, which runs the static autofit search and then tells registered
 * listeners when the size actually changed. autofit first tries the maximum size, and only when
 * that overflows does it binary-search with findMaxTextSize, which lays the text out with
 * StaticLayout at each candidate size. Disabling detaches both callbacks and restores the size
 * saved as the original.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.telsatec.compass.R;

import java.util.ArrayList;

public class AutofitHelper
{
    /**
     * The view whose size is adjusted; its width, padding, text, transformation method and paint
     * drive every calculation.
     */
    public TextView textView;

    /**
     * Created lazily by addListener, so it stays null until the first listener is added;
     * notifyListeners treats null as having nobody to tell.
     */
    public ArrayList<OnTextSizeChangeListener> listeners;
    /**
     * These exact instances are what setEnabled adds to and removes from the view, so they are
     * attached only while enabled is true.
     */
    public TextWatcher textWatcher = new TextChangeWatcher();
    public View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();

    /**
     * Scratch paint reused for measuring: autofit copies the view's paint into it and then changes
     * its size repeatedly, so the view's own paint is not resized during the search.
     */
    public TextPaint paint;

    /**
     * Size in pixels put back when the helper is disabled; taken from the view in the constructor
     * and later from updateOriginalTextSize.
     */
    public float originalTextSize;
    /**
     * Bounds in pixels: the search never tries above maxTextSize, and a result below minTextSize
     * is raised to it.
     */
    public float maxTextSize;
    public float minTextSize;
    /**
     * Stopping width of the binary search in pixels; the search returns once high minus low drops
     * under this value.
     */
    public float precision;

    /**
     * True only while recalculate runs autofit, so updateOriginalTextSize can ignore the size
     * changes autofit itself makes.
     */
    public boolean recalculating;

    public boolean enabled;
    /**
     * Line limit passed to autofit; zero, a negative value or Integer.MAX_VALUE turn fitting off.
     */
    public int maxLines;


    /**
     * Builds a helper with default bounds and enables it, with no attributes to read.
     */
    public static AutofitHelper create(TextView textView)
    {
        return createFromAttributes(textView, null, 0);
    }

    public static AutofitHelper createFromAttributes(TextView textView, AttributeSet attrs, int defStyleAttr)
    {
        AutofitHelper helper = new AutofitHelper(textView);

        // Defaults to true so a helper created without attributes starts fitting at once.
        boolean enabled = true;

        if (attrs != null)
        {
            Context context = textView.getContext();

            // The helper's current values are the fallbacks for absent attributes; the minimum is
            // cast to int because getDimensionPixelSize takes an int default.
            int minTextSize = (int) helper.getMinTextSize();
            float precision = helper.getPrecision();

            // Reads the AutofitTextView styleable, honouring defStyleAttr; the TypedArray is
            // recycled once the three reads are done.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyleAttr, 0);
            enabled = ta.getBoolean(R.styleable.AutofitTextView_af2_sizeToFit, true);
            minTextSize = ta.getDimensionPixelSize(R.styleable.AutofitTextView_af0_minTextSize, minTextSize);
            precision = ta.getFloat(R.styleable.AutofitTextView_af1_precision, precision);
            ta.recycle();

            // The dimension is already in pixels, so COMPLEX_UNIT_PX stores it unchanged. Both
            // setters recalculate at once when the value differs, even though the helper is not
            // enabled yet.
            helper.setMinTextSizeDimension(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            helper.setPrecision(precision);
        }

        // The enabled field starts false, so passing true here attaches the callbacks and runs the
        // first fit, while false leaves the helper detached.
        helper.setEnabled(enabled);
        return helper;
    }

    public AutofitHelper(TextView textView)
    {
        Context context = textView.getContext();
        Resources resources = context.getResources();
        // scaledDensity converts sp to pixels, so the default minimum below is 8sp; a
        // scaledDensity of 3 gives 24 pixels.
        float scaledDensity = resources.getDisplayMetrics().scaledDensity;

        this.textView = textView;
        this.paint = new TextPaint();

        setOriginalTextSize(textView.getTextSize());
        this.maxLines = getInitialMaxLines(textView);
        this.minTextSize = scaledDensity * 8;
        // The starting text size doubles as the largest size tried, so by default text is only
        // ever shrunk from what the view began with.
        this.maxTextSize = originalTextSize;
        this.precision = 0.5f;
    }

    /**
     * Recalculates only when the value changes, whether or not the helper is enabled.
     */
    public AutofitHelper setPrecision(float precision)
    {
        if (this.precision != precision)
        {
            this.precision = precision;
            recalculate();
        }
        return this;
    }

    public float getPrecision()
    {
        return this.precision;
    }

    /**
     * Passes the new size first and the previous size second, calling listeners in the order they
     * were added.
     */
    public final void notifyListeners(float newSize, float oldSize)
    {
        if (listeners == null)
        {
            return;
        }

        for (OnTextSizeChangeListener listener : listeners)
        {
            listener.onTextSizeChanged(newSize, oldSize);
        }
    }


    /**
     * Compares the view's size before and after fitting so listeners hear only of real changes; 48
     * then 36 pixels notifies with (36, 48), while an unchanged size notifies nobody.
     */
    public final void recalculate()
    {
        float textSize = textView.getTextSize();

        // The flag brackets the call so size changes made inside autofit are not taken as a new
        // original size.
        recalculating = true;
        autofit(textView, paint, minTextSize, maxTextSize, maxLines, precision);
        recalculating = false;

        float newTextSize = textView.getTextSize();
        if (newTextSize != textSize)
        {
            notifyListeners(newTextSize, textSize);
        }
    }


    /**
     * Static, so every input is passed in and the outcome is applied to the view with setTextSize
     * in pixels.
     */
    public static void autofit(TextView view, TextPaint paint, float minTextSize, float maxTextSize, int maxLines, float precision)
    {
        // A limit of zero or less, or Integer.MAX_VALUE, leaves the size untouched.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE)
        {
            return;
        }

        // Before layout the width is zero and nothing is done; the layout listener triggers
        // another pass once the width is known.
        int targetWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (targetWidth <= 0)
        {
            return;
        }

        CharSequence text = view.getText();
        // Measuring the transformed text, such as a single-line form, matches what the view
        // actually draws.
        TransformationMethod method = view.getTransformationMethod();
        if (method != null)
        {
            text = method.getTransformation(text, view);
        }

        Context context = view.getContext();
        Resources resources = null == context ? Resources.getSystem() : context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Copies typeface, style and other settings from the view's paint so measurements agree
        // with the view.
        paint.set(view.getPaint());

        paint.setTextSize(maxTextSize);

        // && binds tighter than ||: a single-line view is checked by measured width, and any view
        // by its wrapped line count at maxTextSize. Only if one of them overflows is the search
        // run, from 0 up to maxTextSize; otherwise the maximum is used as is. For example, 200
        // pixels of single-line text in a 150-pixel inner width triggers the search.
        if (maxLines == 1 && paint.measureText(text, 0, text.length()) > targetWidth || getLineCount(text, paint, maxTextSize, targetWidth, displayMetrics) > maxLines)
        {
            maxTextSize = findMaxTextSize(text, paint, targetWidth, maxLines, 0.0f, maxTextSize, precision, displayMetrics);
        }

        // The minimum wins over fitting, so text that cannot fit even at minTextSize is set to the
        // minimum and may overflow.
        if (maxTextSize < minTextSize)
        {
            maxTextSize = minTextSize;
        }

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    /**
     * Wraps the text with StaticLayout at the given width and returns its line count.
     * applyDimension with COMPLEX_UNIT_PX leaves the size unchanged, and the paint keeps this size
     * afterwards.
     */
    public static int getLineCount(CharSequence text, TextPaint paint, float size, float width, DisplayMetrics displayMetrics)
    {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
        StaticLayout layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    // Binary search between low and high for the largest size that fits the width and line count
    public static float findMaxTextSize(CharSequence text, TextPaint paint, float targetWidth, int maxLines, float low, float high, float precision, DisplayMetrics displayMetrics)
    {
        // Each call lays the text out at the midpoint and recurses into one half. For a single
        // line no layout is built and lineCount stays 1, so the width check decides. With low 0
        // and high 40, mid is 20; if that wraps to too many lines the next range is 0 to 20, and
        // so on. low only ever rises to a size that fitted, so returning it gives a fitting size,
        // or 0.
        float mid = (low + high) / 2.0f;
        int lineCount = 1;
        StaticLayout layout = null;

        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));

        if (maxLines != 1)
        {
            layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }

        // Too many lines means the midpoint is too big, so the upper bound drops to it.
        if (lineCount > maxLines)
        {
            if ((high - low) < precision)
            {
                return low;
            }

            return findMaxTextSize(text, paint, targetWidth, maxLines, low, mid, precision, displayMetrics);
        }
        else if (lineCount < maxLines)
        {
            // Fewer lines than allowed means the midpoint is small enough, so the lower bound
            // rises to it.
            return findMaxTextSize(text, paint, targetWidth, maxLines, mid, high, precision, displayMetrics);
        }
        else
        {
            // With exactly maxLines lines the widest line decides: too wide goes down, narrower
            // goes up, and an exact match returns the midpoint.
            float maxLineWidth = 0;

            if (maxLines == 1)
            {
                // A single line is measured whole because no layout was built for it.
                maxLineWidth = paint.measureText(text, 0, text.length());
            }
            else
            {
                for (int i = 0; i < lineCount; i++)
                {
                    if (layout.getLineWidth(i) > maxLineWidth)
                    {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }

            // The precision check comes before the width checks, so a narrow range ends the search
            // and returns low even when the widest line at mid still overflows.
            if ((high - low) < precision)
            {
                return low;
            }
            else if (maxLineWidth > targetWidth)
            {
                return findMaxTextSize(text, paint, targetWidth, maxLines, low, mid, precision, displayMetrics);
            }
            else if (maxLineWidth < targetWidth)
            {
                return findMaxTextSize(text, paint, targetWidth, maxLines, mid, high, precision, displayMetrics);
            }
            else
            {
                return mid;
            }
        }
    }

    /**
     * Single-line views get 1 whatever their max lines setting; getMaxLines needs API 16, and the
     * -1 returned on older versions makes autofit do nothing.
     */
    public static int getInitialMaxLines(TextView textView)
    {
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null && method instanceof SingleLineTransformationMethod)
        {
            return 1;
        }

        return Build.VERSION.SDK_INT >= 16 ? textView.getMaxLines() : -1;
    }

    /**
     * Duplicates are kept, so adding the same listener twice calls it twice per change.
     */
    public AutofitHelper addListener(OnTextSizeChangeListener listener)
    {
        if (listeners == null)
        {
            listeners = new ArrayList<OnTextSizeChangeListener>();
        }
        listeners.add(listener);
        return this;
    }

    /**
     * Only a change of state does anything. Enabling attaches both callbacks and fits at once;
     * disabling detaches them and restores originalTextSize, undoing any shrinking.
     */
    public AutofitHelper setEnabled(boolean enabled)
    {
        if (this.enabled != enabled)
        {
            this.enabled = enabled;

            if (enabled)
            {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutListener);
                recalculate();
            }
            else
            {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }

        return this;
    }

    public float getMaxTextSize()
    {
        return maxTextSize;
    }

    public float getMinTextSize()
    {
        return minTextSize;
    }

    public AutofitHelper setMaxLines(int lineCount)
    {
        if (this.maxLines != lineCount)
        {
            this.maxLines = lineCount;
            recalculate();
        }

        return this;
    }

    /**
     * Takes the size in sp; with a scaledDensity of 2, 20sp becomes 40 pixels.
     */
    public AutofitHelper setMaxTextSize(float size)
    {
        setMaxTextSizeDimension(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    /**
     * Converts with the view's display metrics, or the system's when the view has no context.
     */
    public AutofitHelper setMaxTextSizeDimension(int unit, float size)
    {
        Context context = textView.getContext();
        Resources resources = null == context ? Resources.getSystem() : context.getResources();
        setMaxTextSizePx(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
        return this;
    }

    public AutofitHelper setMinTextSizeDimension(int unit, float size)
    {
        Context context = textView.getContext();
        Resources resources = null == context ? Resources.getSystem() : context.getResources();

        setMinTextSizePx(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
        return this;
    }

    /**
     * Recalculates only when the pixel value differs from the current one.
     */
    public final void setMaxTextSizePx(float size)
    {
        if (size != this.maxTextSize)
        {
            this.maxTextSize = size;
            recalculate();
        }
    }

    public final void setMinTextSizePx(float size)
    {
        if (size != this.minTextSize)
        {
            this.minTextSize = size;
            recalculate();
        }
    }

    /**
     * Stores the size without recalculating; it is applied only when the helper is disabled.
     */
    public final void setOriginalTextSize(float size)
    {
        if (size != this.originalTextSize)
        {
            this.originalTextSize = size;
        }
    }

    /**
     * Skipped during recalculate so sizes chosen by autofit do not replace the size to restore;
     * otherwise the value is converted to pixels and stored.
     */
    public void updateOriginalTextSize(int unit, float size)
    {
        if (recalculating)
        {
            return;
        }

        Context context = textView.getContext();
        Resources resources = null == context ? Resources.getSystem() : context.getResources();
        setOriginalTextSize(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
    }

    public static interface OnTextSizeChangeListener
    {
        void onTextSizeChanged(float newSize, float oldSize);
    }

    /**
     * Any layout change, including the first one that gives the view a width, reruns the fit.
     */
    public class LayoutChangeListener implements View.OnLayoutChangeListener
    {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
        {
            recalculate();
        }
    }

    public class TextChangeWatcher implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        /**
         * The only callback that acts, so every text edit refits the text.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            recalculate();
        }
    }

}
