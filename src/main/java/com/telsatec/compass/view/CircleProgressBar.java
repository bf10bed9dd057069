/*
 * Draws a circular gauge for an integer progress value. The layers are a translucent disc, a
 * compass bitmap, a coloured dot, the number with a level label beneath it, and a coloured arc
 * whose sweep is proportional to progress/maxProgress. initAttributes reads the XML attributes and
 * builds the paints once, and it fixes the dark/light choice from ThemeResources at construction.
 * onDraw recomputes the level colour and label from progress on every frame. onMeasure takes exact
 * specs as given and otherwise falls back to 100 px.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telsatec.compass.App;
import com.telsatec.compass.R;

import app.util.WeatherTextHelper;
import app.util.AppUtils;
import app.util.ThemeResources;

public class CircleProgressBar extends View {

    public int textColor;
    public float textSpacing;
    public float borderWidth;

    public float strokeWidth;
    public int progressColor;
    /**
     * Clamped to zero or more in initAttributes; it drives the label, the colour lookups and the
     * arc on every draw.
     */
    public int progress;
    public Paint progressPaint;
    public Paint backgroundPaint;
    /**
     * Divisor for the arc's start and sweep; the default is 550 and negatives are clamped to 0.
     */
    public int maxProgress;
    public RectF arcRect;
    public Paint paint;
    public Paint textPaint;
    /**
     * Replaced in onDraw by the decimal text of progress, so any XML value is only a starting
     * value.
     */
    public String progressText = "";

    /**
     * True when ThemeResources reports mode 0; this picks the dark-theme colours and bitmap.
     */
    public boolean darkMode = true;
    public ThemeResources themeHelper;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Attributes are read by position in the styleable array, so each index must match the
     * attribute's order in its declaration. Every read must happen before recycle().
     */
    public void initAttributes(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar1);

        borderWidth = ta.getDimensionPixelSize(9, 30);
        // Padding and its colour are read but not used
        ta.getDimensionPixelSize(0, 10);
        ta.getColor(8, Color.LTGRAY);
        strokeWidth = ta.getDimension(6, 20);
        progressColor = ta.getColor(5, Color.parseColor("#FF4081"));
        textColor = ta.getColor(3, Color.BLACK);
        textSpacing = ta.getDimensionPixelSize(4, 35);
        progress = ta.getInteger(7, 0);
        maxProgress = ta.getInteger(2, 550);
        progressText = ta.getString(1);

        // Negative XML values become 0, which keeps the arc sweep non-negative.
        if (progress < 0) {
            progress = 0;
        }
        if (maxProgress < 0) {
            maxProgress = 0;
        }


        ta.recycle();
        paint = new Paint();
        arcRect = new RectF();

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(10);


        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        themeHelper = new ThemeResources(context);
        // Mode 0 is treated as dark, which gives a half-transparent white disc; any other mode
        // uses the city_list_bg colour.
        darkMode = themeHelper.getThemeMode(context) == 0;
        if (darkMode) {
            backgroundPaint.setColor(Color.parseColor("#80ffffff"));
        } else {
            backgroundPaint.setColor(context.getResources().getColor(R.color.city_list_bg));

        }


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#80ffffff"));
        textPaint.setTextSize(20*AppUtils.getDensity(getContext()));

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division happens before the float conversion, so a width of 201 gives 100. Width
        // alone sets both centre coordinates, so the gauge assumes a square view.
        float xCenter = getWidth() / 2;

        // Example: width 200 and borderWidth 30 give 100 - 15 = 85 px, which becomes the radius of
        // the arc and of the dot position.
        float radius = xCenter - borderWidth / 2;
        // The disc radius is a fixed 34 dp, independent of the view size.
        canvas.drawCircle(xCenter, xCenter,  AppUtils.dpToPx(App.getAppContext(),34) , backgroundPaint);

        paint.setAntiAlias(true);
        Bitmap logo ;
        logo= BitmapFactory.decodeResource(this.getResources(),R.drawable.pt_compass_zhinan_d);
        if (!darkMode) {
            logo= BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.pt_compass_zhinan_l);
        }
        int center = (int) xCenter;
        // The bitmap overhangs the arc radius by 3 dp; at density 2 and radius 85 this is 91, so a
        // 182 px square is centred on the gauge.
        int logoRadius = (int) (3*AppUtils.getDensity(getContext()) + radius);
        canvas.drawBitmap(logo,  null, new Rect(center - logoRadius, center - logoRadius, center + logoRadius,
                center + logoRadius), paint);
        // The colour resource comes from WeatherTextHelper for the current progress; it tints both
        // the dot and the arc.
        int level = WeatherTextHelper.getAqiColorRes(progress);
        // The literal substring in the replace call is stripped from the level label before it is
        // drawn.
        String aqiLevel = WeatherTextHelper.getTemperatureRangeText(getContext(), progress).replace("污染","");
        progressPaint.setColor(getContext().getResources().getColor(level));
        // Dividing by about √2 on both axes places the dot on the circle at the upper left; radius
        // 85 and centre 100 put it near (39.9, 39.9).
        canvas.drawCircle(xCenter-radius/ 1.4142f ,xCenter-radius/ 1.4142f , 7f, progressPaint);

        paint.setStrokeWidth(0);
        paint.setTextSize(20*AppUtils.getDensity(getContext()));
        paint.setTypeface(Typeface.DEFAULT);
        // This colour on paint never reaches the screen, because the text is drawn with textPaint
        // and paint is recoloured before the arc.
        if (darkMode) {
            paint.setColor(textColor);
        }else {
            paint.setColor(Color.parseColor("#ffffff"));
        }
        progressText =progress+"";
        if (!TextUtils.isEmpty(progressText)) {
            textPaint.setColor(textColor);
            textPaint.setTextSize(20 * AppUtils.getDensity(getContext()));
            if (!darkMode) {
                textPaint.setColor(getContext().getResources().getColor(R.color.text_13));
            }
            // Width is measured with paint but drawn with textPaint; centring holds because both
            // are set to the same size (20 dp here, 14 dp below).
            float textWidth = paint.measureText(progressText);
            // Baseline = centre + textSpacing/2 - 8 dp. With centre 100, spacing 35 and density 2
            // this is 101.5, and the label line below sits 17 dp lower, at 135.5.
            canvas.drawText(progressText, xCenter - textWidth / 2,
                    xCenter + textSpacing / 2 - 8*AppUtils.getDensity(getContext()), textPaint);
            paint.setTextSize(14*AppUtils.getDensity(getContext()));
            textWidth =  paint.measureText(aqiLevel);
            textPaint.setTextSize(14 * AppUtils.getDensity(getContext()));
            canvas.drawText(aqiLevel, xCenter - textWidth / 2,
                    xCenter + textSpacing / 2 + 9*AppUtils.getDensity(getContext()), textPaint);
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getContext().getResources().getColor(level));
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The arc's bounding square is centred on the gauge with the shrunken radius, so the
        // stroke stays inside the view.
        arcRect.left=arcRect.top= xCenter-radius;
        arcRect.right=arcRect.bottom= xCenter+radius;
        paint.setStyle(Paint.Style.STROKE);
        // The start is 45 minus half the sweep, so the arc is always centred on 45° (lower right),
        // opposite the dot. Progress 110 of 550 starts at 9° and sweeps 72°. The sweep uses
        // integer division, so 100 of 550 gives 65°, not 65.45°.
        canvas.drawArc(arcRect, 45 - (float) progress / maxProgress * 180, progress * 360 / maxProgress, false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Any mode other than EXACTLY, including AT_MOST, yields these 100 px regardless of the
        // parent's limit.
        int defaultWidth = 100;
        int defaultHeight = 100;

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthSpecMode == MeasureSpec.EXACTLY) {

            width = widthSpecSize;
        } else {

            width = defaultWidth;
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {

            height = heightSpecSize;
        } else {

            height = defaultHeight;
        }

        setMeasuredDimension(width, height);

    }
}
