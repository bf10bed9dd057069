/*
 * Binds each view field of the calendar card holder to a child view of the item layout, and clears
 * those fields again. The constructor looks up each ID under source with findRequiredViewAsType
 * and stores the result in the holder. unbind nulls every field so the holder stops referencing
 * the views. Each binding can be cleared once: a second unbind throws IllegalStateException
 * because target is already null.
 */
package com.telsatec.compass.calendar.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.R;
import com.github.mikephil.charting.charts.LineChart;

public class CalendarListAdapter$ArticleViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the binding as cleared.
   */
  public CalendarListAdapter.ArticleViewHolder target;

  public CalendarListAdapter$ArticleViewHolder_ViewBinding(CalendarListAdapter.ArticleViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name goes into the error raised when the ID is absent under source or the
    // view is not the requested type.
    target.dateText = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateText'", TextView.class);
    target.lunarText = Utils.findRequiredViewAsType(source, R.id.tv_lunar, "field 'lunarText'", TextView.class);
    target.weekText = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'weekText'", TextView.class);
    target.jieriText = Utils.findRequiredViewAsType(source, R.id.tv_jieri, "field 'jieriText'", TextView.class);
    target.yiText = Utils.findRequiredViewAsType(source, R.id.tv_yi, "field 'yiText'", TextView.class);
    target.jiText = Utils.findRequiredViewAsType(source, R.id.tv_ji, "field 'jiText'", TextView.class);
    target.conditionText = Utils.findRequiredViewAsType(source, R.id.tv_condition, "field 'conditionText'", TextView.class);
    target.tempText = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tempText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'addressText'", TextView.class);
    target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.iv_weather_icon, "field 'weatherIcon'", ImageView.class);
    target.qualityText = Utils.findRequiredViewAsType(source, R.id.tv_quality, "field 'qualityText'", TextView.class);
    target.weatherItemLayout = Utils.findRequiredViewAsType(source, R.id.rl_weather_item, "field 'weatherItemLayout'", RelativeLayout.class);
    target.huangliItemLayout = Utils.findRequiredViewAsType(source, R.id.rl_huangli_item, "field 'huangliItemLayout'", RelativeLayout.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.char_temperature, "field 'lineChart'", LineChart.class);
    target.huangliLayout = Utils.findRequiredViewAsType(source, R.id.rl_huangli, "field 'huangliLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared after this.target has been nulled.
    CalendarListAdapter.ArticleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind fails at the check above.
    this.target = null;

    target.dateText = null;
    target.lunarText = null;
    target.weekText = null;
    target.jieriText = null;
    target.yiText = null;
    target.jiText = null;
    target.conditionText = null;
    target.tempText = null;
    target.addressText = null;
    target.weatherIcon = null;
    target.qualityText = null;
    target.weatherItemLayout = null;
    target.huangliItemLayout = null;
    target.lineChart = null;
    target.huangliLayout = null;
  }
}
