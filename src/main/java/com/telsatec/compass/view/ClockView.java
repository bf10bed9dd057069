/*
 * Draws an analogue clock: stacked background circles, twelve ticks, hour, minute and second hands
 * from the current system time, and the numerals 12, 3, 6 and 9. onMeasure derives every diameter
 * and width from the smaller side, so drawing depends on a measure pass having run first. Each
 * onDraw schedules the next one a second later, which keeps the hands moving. Colours come from
 * the ClockView attributes or the defaults, and the setters change only fields, so a new colour
 * appears at the next redraw.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telsatec.compass.R;

import java.util.Calendar;

import app.util.AppUtils;

import app.util.AppUtils;

public class ClockView extends View {
    // 默认颜色
    public static final int DEFAULT_POINTER_COLOR = Color.parseColor("#FFFFFF"); // 指针颜色默认值

    public static final int DEFAULT_MINUTE_COLOR = Color.parseColor("#FFFFFF"); // 刻度颜色默认值
    public static final int DEFAULT_CENTER_COLOR = Color.parseColor("#FFFFFF"); // 中心圆颜色默认值

    public static final int DEFAULT_TWO_CIRCLE_COLOR = Color.parseColor("#CCCCCC"); // 第二个背景圆颜色默认值
    public static final int DEFAULT_THREE_CIRCLE_COLOR = Color.parseColor("#BBBBBB"); // 第三个背景圆颜色默认值
    public static final int DEFAULT_FOUR_CIRCLE_COLOR = Color.parseColor("#AAAAAA"); // 第四个背景圆颜色默认值
    public Context context;
    public int centerX, centerY; // 时钟的中心点坐标
    public int hourHandWidth; // 时针宽度
    public int minuteHandWidth; // 分针宽度
    public int secondHandWidth; // 秒针宽度
    public int tickStrokeWidth; // 刻度线的宽度
    public int fourCircleDiameter; // 第四个背景圆的直径
    public int threeCircleDiameter; // 第三个背景圆的直径
    public int twoCircleDiameter; // 第二个背景圆的直径
    public int oneCircleDiameter; // 第一个背景圆的直径

    public int pointerColor ;//指针颜色
    public int minuteHandColor ;//分针颜色
    public int secondHandColor ;//秒针颜色
    public int scaleColor;//刻度颜色
    public int centerColor ;//中心点颜色
    public int oneCircleColor ;//最顶部圆颜色
    public int twoCircleColor;//第二个背景圆颜色
    public int threeCircleColor;//第三个背景圆颜色
    public int fourCircleColor;//最底部背景圆颜色

    public Paint circlePaint; // 画笔
    public Paint textPaint; // 画笔
    public Rect textBounds;
    public int defaultSize; // 默认大小

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);


    }


    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        if (attrs != null) {
            // 获取时钟属性
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClockView, defStyleAttr, 0);
            pointerColor = a.getColor(R.styleable.ClockView_pointer_color, DEFAULT_POINTER_COLOR);
            minuteHandColor = a.getColor(R.styleable.ClockView_minute_hand_color, DEFAULT_POINTER_COLOR);
            secondHandColor = a.getColor(R.styleable.ClockView_second_hand_color, DEFAULT_POINTER_COLOR);
            scaleColor = a.getColor(R.styleable.ClockView_scale_color, DEFAULT_MINUTE_COLOR);
            centerColor = a.getColor(R.styleable.ClockView_center_color, DEFAULT_CENTER_COLOR);
            oneCircleColor = a.getColor(R.styleable.ClockView_one_circle_color, DEFAULT_CENTER_COLOR);
            twoCircleColor = a.getColor(R.styleable.ClockView_two_circle_color, DEFAULT_TWO_CIRCLE_COLOR);
            threeCircleColor = a.getColor(R.styleable.ClockView_third_circle_color, DEFAULT_THREE_CIRCLE_COLOR);
            // fourCircleColor is read from three_circle_color, while threeCircleColor is read from
            // third_circle_color.
            fourCircleColor = a.getColor(R.styleable.ClockView_three_circle_color, DEFAULT_FOUR_CIRCLE_COLOR);
            a.recycle();
        } else {
            // With no attributes, minuteHandColor, secondHandColor and centerColor keep the int
            // default of 0. In ARGB, 0 is fully transparent.
            pointerColor = DEFAULT_POINTER_COLOR;
            scaleColor = DEFAULT_MINUTE_COLOR;
            oneCircleColor = DEFAULT_CENTER_COLOR;
            twoCircleColor = DEFAULT_TWO_CIRCLE_COLOR;
            threeCircleColor = DEFAULT_THREE_CIRCLE_COLOR;
            fourCircleColor = DEFAULT_FOUR_CIRCLE_COLOR;
        }
        // 初始化画笔
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        // 180dp is used whenever the parent does not require an exact size.
        defaultSize = dipToPx(context,180);// 默认大小
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        // The numeral size is 25 raw pixels and does not scale with density.
        textPaint.setTextSize(25);
        textPaint.setFakeBoldText(true);
        textBounds = new Rect(); // 初始化文本边界
    }
    public final int dipToPx(Context context,int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int)(dip * density + 0.5f);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景圆
        drawCircle(canvas, fourCircleColor, fourCircleDiameter);
        drawCircle(canvas, threeCircleColor, threeCircleDiameter);
        drawCircle(canvas, twoCircleColor, twoCircleDiameter);

        // 绘制刻度线
        drawTicks(canvas);
        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.HOUR runs 0 to 11, so noon and midnight both give 0 and point the hour hand
        // straight up.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        //设置指针颜色
        circlePaint.setColor(pointerColor);
        // 绘制时针
        float hourAngle = (float) (hour * 30 + minute * 0.5);
        // The hour hand moves 30 degrees per hour plus 0.5 per minute, so 3:30 gives 105. The
        // third argument is the stroke width, and the hand's length comes from endY. Integer maths
        // runs left to right: for a 180px view, twoCircleDiameter is 100, and 100/2*2/3 is 33, so
        // endY is 90 - 33 = 57.
        drawHand(canvas, hourAngle, hourHandWidth, centerY - twoCircleDiameter / 2 * 2 / 3);

        //设置指针颜色
        circlePaint.setColor(minuteHandColor);
        // 绘制分针
        float minuteAngle = minute * 6;
        // For a 180px view, 100/2*4/5 is 40, so the minute hand ends at y = 50.
        drawHand(canvas, minuteAngle, minuteHandWidth, centerY - twoCircleDiameter / 2 * 4 / 5);

        //设置指针颜色
        circlePaint.setColor(secondHandColor);
        // 绘制秒针
        float secondAngle = second * 6;
        // With 8/6 the second hand reaches past the second circle. For a 180px view, 100/2*8/6 is
        // 66, so it ends at y = 24.
        drawHand(canvas, secondAngle, secondHandWidth, centerY - twoCircleDiameter / 2 * 8 / 6);

        // 绘制中心圆和圆形设置指针颜色
        circlePaint.setStrokeWidth(0);
        drawCircle(canvas, oneCircleColor, oneCircleDiameter);
        // A diameter of 10px gives a centre dot with a radius of 5px.
        drawCircle(canvas, centerColor, 10);
        drawClockNumerals(canvas);
        // 每秒钟刷新一次
        postInvalidateDelayed(1000);
    }
    // 在类中定义一个方法来绘制时钟的数字
    public final void drawClockNumerals(Canvas canvas) {

        // 绘制"12"在顶部
        textPaint.getTextBounds("12", 0, 2, textBounds); // 获取字符串的边界
        // The baseline is 30dp plus one sixth of the gap between the outer and third diameters.
        // For a 180px view that is (180 - 126)/6 = 9px.
        canvas.drawText("12", centerX - textBounds.width() / 2.0F, AppUtils.dpToPx(this.context,30)+((fourCircleDiameter-threeCircleDiameter)/6), textPaint);

        // 绘制"3"在右边
        textPaint.getTextBounds("3", 0, 1, textBounds); // 获取字符串的边界
        // Placed 12dp inside the right edge of the third circle, with its baseline shifted below
        // the centre line.
        canvas.drawText("3", centerX + threeCircleDiameter / 2-AppUtils.dpToPx(this.context,12), centerY - textBounds.height() / 2.0F+AppUtils.dpToPx(this.context,10), textPaint);

        // 绘制"6"在下面
        textPaint.getTextBounds("6", 0, 1, textBounds); // 获取字符串的边界
        canvas.drawText("6", centerX - textBounds.width() / 2.0F, centerY + threeCircleDiameter / 2-AppUtils.dpToPx(this.context,6), textPaint);

        // 绘制"9"在左边
        textPaint.getTextBounds("9", 0, 1, textBounds); // 获取字符串的边界
        // Placed 6dp inside the left edge of the third circle, using the same vertical offset as
        // the "3".
        canvas.drawText("9", centerX - threeCircleDiameter / 2+AppUtils.dpToPx(this.context,6), centerY - textBounds.height() / 2.0F+AppUtils.dpToPx(this.context,10), textPaint);
    }

    /**
     * The diameter is halved here, so a fourCircleDiameter of 180 draws a circle of radius 90.
     */
    public final void drawCircle(Canvas canvas, int color, int diameter) {
        //设置背景颜色
        circlePaint.setColor(color);
        canvas.drawCircle(centerX, centerY, diameter / 2, circlePaint);
    }

    public final void drawTicks(Canvas canvas) {
        //设置刻度颜色
        circlePaint.setColor(scaleColor);
        // The stroke width is one hundredth of the size, so a 180px clock gets 1px ticks.
        circlePaint.setStrokeWidth(tickStrokeWidth);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < 12; i++) {
            canvas.save();
            canvas.rotate(i * 30, centerX, centerY);
            // Each tick is a vertical segment near the top, turned about the centre. For a 180px
            // view it runs from y = 9 to y = 18.
            canvas.drawLine(centerX, (fourCircleDiameter - threeCircleDiameter) / 6, centerX, (fourCircleDiameter - threeCircleDiameter) / 3, circlePaint);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;

        // AT_MOST is handled like UNSPECIFIED, so the view asks for defaultSize even when the
        // parent offers less room.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            width = defaultSize;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = defaultSize;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
        centerX = width / 2;
        centerY = height / 2;
        // Every size comes from the smaller side so the circles fit. A 180px view gives diameters
        // of 180, 126, 100 and 10, with 1px ticks.
        int size = Math.min(width, height);
        fourCircleDiameter = size;
        threeCircleDiameter = size * 7 / 10;
        twoCircleDiameter = size * 28 / 50;
        oneCircleDiameter = size * 3 / 50;
        tickStrokeWidth = size / 100;
        // Hand widths are fixed in dp and do not follow the view's size.
        hourHandWidth = AppUtils.systemDpToPx(5);
        minuteHandWidth = AppUtils.systemDpToPx(4);
        secondHandWidth = AppUtils.systemDpToPx(3);

    }


    /**
     * Draws a line from the centre up to endY, then turns it by angle about the centre. endY sits
     * above the centre, so an angle of 0 points to 12.
     */
    public final void drawHand(Canvas canvas, float angle, float strokeWidth, float endY) {
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.save();
        canvas.rotate(angle, centerX, centerY);
        canvas.drawLine(centerX, centerY, centerX, endY, circlePaint);
        canvas.restore();
    }

    /**
     * The setters do not invalidate, so each change shows at the next per-second redraw.
     */
    public void setPointerColor(int color) {
        pointerColor = color;
    }

    public void setScaleColor(int color) {
        scaleColor = color;
    }

    public void setOneCircleColor(int color) {
        oneCircleColor = color;
    }

    public void setTwoCircleColor(int color) {
        twoCircleColor = color;
    }

    public void setThreeCircleColor(int color) {
        threeCircleColor = color;
    }

    public void setFourCircleColor(int color) {
        fourCircleColor = color;
    }
}
