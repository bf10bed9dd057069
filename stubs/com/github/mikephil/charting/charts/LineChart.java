// Stand-in for MPAndroidChart (not on Maven Central): draws each data set as a line (straight or
// smoothed) with circles and value labels, the x axis with its labels, and the legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float sp(float value) {
        return value * getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawGridBackground) {
            // This stub fills the whole view, whereas MPAndroidChart paints the grid background
            // only inside the chart's content area.
            canvas.drawColor(Color.rgb(240, 240, 240));
        }
        // With null or empty data this stub draws nothing more, whereas MPAndroidChart shows its
        // no-data text instead.
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        if (xAxis.getAxisMinimum() != null) {
            minX = Math.min(minX, xAxis.getAxisMinimum());
        }
        float pad = sp(16);
        float legendHeight = legend.isEnabled() ? sp(legend.getTextSize()) + pad : 0;
        float axisHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? sp(xAxis.getTextSize()) + pad / 2 : 0;
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float top = pad + (legendTop ? legendHeight : 0);
        float bottom = getHeight() - pad - axisHeight - (legendTop ? 0 : legendHeight);
        float left = pad, right = getWidth() - pad;
        float spanX = maxX == minX ? 1 : maxX - minX;
        float spanY = maxY == minY ? 1 : maxY - minY;

        // x axis: grid lines, axis line and labels at each granularity step
        paint.setStyle(Paint.Style.STROKE);
        float step = Math.max(xAxis.getGranularity(), spanX / 20);
        for (float x = minX; x <= maxX + 1e-3 && xAxis.isEnabled(); x += step) {
            float px = left + (x - minX) / spanX * (right - left);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                paint.setStrokeWidth(1);
                canvas.drawLine(px, top, px, bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                paint.setTextSize(sp(xAxis.getTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                float ly = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + axisHeight : top - pad / 4;
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), px, ly, paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
        }

        // lines, circles and values
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            int shown = Math.max(1, Math.round(entries.size() * phaseX));
            Path path = new Path();
            float prevX = 0, prevY = 0;
            for (int i = 0; i < shown && i < entries.size(); i++) {
                Entry e = entries.get(i);
                float px = left + (e.getX() - minX) / spanX * (right - left);
                float py = bottom - (e.getY() - minY) / spanY * (bottom - top - sp(set.getValueTextSize()) - pad / 2);
                if (i == 0) {
                    path.moveTo(px, py);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // Each control point sits halfway along x at the height of its own end, which
                    // is how MPAndroidChart draws HORIZONTAL_BEZIER. Its CUBIC_BEZIER instead
                    // bends by a cubic intensity using the neighbouring points. In this stub,
                    // every mode other than CUBIC_BEZIER gets straight segments.
                    float cx = (prevX + px) / 2;
                    path.cubicTo(cx, prevY, cx, py, px, py);
                } else {
                    path.lineTo(px, py);
                }
                prevX = px;
                prevY = py;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < shown && i < entries.size(); i++) {
                Entry e = entries.get(i);
                float px = left + (e.getX() - minX) / spanX * (right - left);
                float py = bottom - (e.getY() - minY) / spanY * (bottom - top - sp(set.getValueTextSize()) - pad / 2);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, set.getCircleRadius() * getResources().getDisplayMetrics().density, paint);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(sp(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(data.getValueFormatter().getFormattedValue(e.getY()), px, py - pad / 2, paint);
            }
        }

        // legend: a form and the label of each line
        if (legend.isEnabled()) {
            paint.setTextSize(sp(legend.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            float form = sp(legend.getFormSize());
            float y = legendTop ? pad / 2 + form : getHeight() - pad / 2;
            float x = left;
            for (LineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + form / 2, y - form / 2, form / 2, paint);
                } else {
                    canvas.drawRect(x, y - form, x + form, y, paint);
                }
                x += form + pad / 4;
                String label = set.getLabel() == null ? "" : set.getLabel();
                paint.setColor(legend.getTextColor());
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + pad;
            }
        }
    }
}
