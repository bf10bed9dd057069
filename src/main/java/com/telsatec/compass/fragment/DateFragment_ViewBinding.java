/*
 * Binds a DateFragment layout: it assigns every view field, sends clicks from six views to
 * onViewClicked, and later reverses both on unbind. The constructor looks each id up under the
 * given root through ButterKnife's Utils, which throws when a required view is missing or has the
 * wrong type. Each of the six clickable views is kept in a field of this class so unbind can
 * remove its listener after clearing the fragment's fields.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class DateFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind nulls it, and a second unbind then throws.
   */
  public DateFragment target;

  /**
   * The six View fields exist only so unbind can detach the listener on each clickable view; two
   * of them are also fragment fields, four are not.
   */
  public View beginTimeView;

  public View endTimeView;

  public View clickableView;

  public View afterBoxView;

  public View beforeBoxView;

  public View calculateView;

  public DateFragment_ViewBinding(final DateFragment target, View source) {
    this.target = target;

    View view;
    target.tvBegin = Utils.findRequiredViewAsType(source, R.id.tv_begin, "field 'tvBegin'", TextView.class);
    target.dateTvBeginTime = Utils.findRequiredViewAsType(source, R.id.date_tv_begin_time, "field 'dateTvBeginTime'", TextView.class);
    // Because this view is both a field and clickable, it is found untyped once, then cast for the
    // field and given a listener.
    view = Utils.findRequiredView(source, R.id.linearLayoutBeginTime, "field 'linearLayoutBeginTime' and method 'onViewClicked'");
    target.linearLayoutBeginTime = Utils.castView(view, R.id.linearLayoutBeginTime, "field 'linearLayoutBeginTime'", LinearLayout.class);
    beginTimeView = view;
    // The debouncing listener drops further clicks until the current one is handled, then passes
    // the view to onViewClicked, which dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    target.dateTvEndTime = Utils.findRequiredViewAsType(source, R.id.date_tv_end_time, "field 'dateTvEndTime'", TextView.class);
    target.dateTvImg = Utils.findRequiredViewAsType(source, R.id.date_tv_img, "field 'dateTvImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.linearEndTime, "field 'linearEndTime' and method 'onViewClicked'");
    target.linearEndTime = Utils.castView(view, R.id.linearEndTime, "field 'linearEndTime'", LinearLayout.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCalculation = Utils.findRequiredViewAsType(source, R.id.tv_calculation, "field 'tvCalculation'", TextView.class);
    target.dateEtInput = Utils.findRequiredViewAsType(source, R.id.date_et_input, "field 'dateEtInput'", EditText.class);
    target.linearDateCalculation = Utils.findRequiredViewAsType(source, R.id.linearDateCalculation, "field 'linearDateCalculation'", LinearLayout.class);
    target.dateTvDay = Utils.findRequiredViewAsType(source, R.id.date_tv_day, "field 'dateTvDay'", TextView.class);
    target.dateInterval = Utils.findRequiredViewAsType(source, R.id.date_interval, "field 'dateInterval'", LinearLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", LinearLayout.class);
    target.linear_result = Utils.findRequiredViewAsType(source, R.id.linear_result, "field 'linear_result'", RelativeLayout.class);
    target.beforeBox = Utils.findRequiredViewAsType(source, R.id.before_box, "field 'beforeBox'", ImageView.class);
    target.afterBox = Utils.findRequiredViewAsType(source, R.id.after_box, "field 'afterBox'", ImageView.class);
    target.yearMonthText = Utils.findRequiredViewAsType(source, R.id.year_month_text, "field 'yearMonthText'", TextView.class);
    target.dayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", TextView.class);
    target.lunarText = Utils.findRequiredViewAsType(source, R.id.lunar_text, "field 'lunarText'", TextView.class);
    target.dayAfterText = Utils.findRequiredViewAsType(source, R.id.day_after_text, "field 'dayAfterText'", TextView.class);
    target.gzText = Utils.findRequiredViewAsType(source, R.id.gz_text, "field 'gzText'", TextView.class);
    target.yiText = Utils.findRequiredViewAsType(source, R.id.yi_text, "field 'yiText'", TextView.class);
    target.jiText = Utils.findRequiredViewAsType(source, R.id.ji_text, "field 'jiText'", TextView.class);
    // These four views only receive click listeners; the fragment has no fields for them.
    view = Utils.findRequiredView(source, R.id.date_tv_choose_type, "method 'onViewClicked'");
    clickableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.after_layout, "method 'onViewClicked'");
    afterBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.before_layout, "method 'onViewClicked'");
    beforeBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Clicking this view runs the add-or-subtract days calculation in the fragment.
    view = Utils.findRequiredView(source, R.id.btn_calculation_result, "method 'onViewClicked'");
    calculateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DateFragment target = this.target;
    // Guards against a second unbind: target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBegin = null;
    target.dateTvBeginTime = null;
    target.linearLayoutBeginTime = null;
    target.tvEnd = null;
    target.dateTvEndTime = null;
    target.dateTvImg = null;
    target.linearEndTime = null;
    target.tvCalculation = null;
    target.dateEtInput = null;
    target.linearDateCalculation = null;
    target.dateTvDay = null;
    target.dateInterval = null;
    target.date = null;
    target.linear_result = null;
    target.beforeBox = null;
    target.afterBox = null;
    target.yearMonthText = null;
    target.dayText = null;
    target.lunarText = null;
    target.dayAfterText = null;
    target.gzText = null;
    target.yiText = null;
    target.jiText = null;

    // Listeners are removed so the views stop calling into the fragment, and the references are
    // dropped afterwards.
    beginTimeView.setOnClickListener(null);
    beginTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    clickableView.setOnClickListener(null);
    clickableView = null;
    afterBoxView.setOnClickListener(null);
    afterBoxView = null;
    beforeBoxView.setOnClickListener(null);
    beforeBoxView = null;
    calculateView.setOnClickListener(null);
    calculateView = null;
  }
}
