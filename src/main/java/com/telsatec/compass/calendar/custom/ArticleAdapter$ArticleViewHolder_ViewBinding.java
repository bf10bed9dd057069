/*
 * Connects the view-holder fields of one day card to the views inside its inflated layout, and
 * later disconnects them. The constructor looks up each field's view by resource id inside the
 * given source view and stores it straight into the holder's public fields, so the holder is
 * usable as soon as construction returns. unbind then nulls the same fields. Construction must
 * come before unbind, and unbind may run only once per binding, because the first call drops the
 * target reference.
 */
package com.telsatec.compass.calendar.custom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Implements ButterKnife's Unbinder so that whoever keeps the binding can release the views later.
 * ButterKnife.bind in the holder's constructor finds this class by the holder's class name plus
 * the _ViewBinding suffix, so renaming either side breaks the lookup.
 */
public class ArticleAdapter$ArticleViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is set in the constructor and cleared by unbind, which treats null
   * here as the sign that the bindings were already released.
   */
  public ArticleAdapter.ArticleViewHolder target;

  /**
   * source must be the root of the inflated card layout, since every lookup below searches its
   * subtree. Each lookup is required, so the layout has to contain all of these ids, each with a
   * view of the stated class.
   */
  public ArticleAdapter$ArticleViewHolder_ViewBinding(ArticleAdapter.ArticleViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field when the id
    // is absent. It also fails when the found view is not of the given class. So a layout change
    // that drops or retypes any of these views fails at binding time, not later at a setText call.
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.lunarText = Utils.findRequiredViewAsType(source, R.id.lunar_text, "field 'lunarText'", TextView.class);
    target.weekText = Utils.findRequiredViewAsType(source, R.id.week, "field 'weekText'", TextView.class);
    target.jieriText = Utils.findRequiredViewAsType(source, R.id.jieri, "field 'jieriText'", TextView.class);
    target.yiText = Utils.findRequiredViewAsType(source, R.id.yi_text, "field 'yiText'", TextView.class);
    target.jiText = Utils.findRequiredViewAsType(source, R.id.ji_text, "field 'jiText'", TextView.class);
    target.conditionText = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'conditionText'", TextView.class);
    target.tempText = Utils.findRequiredViewAsType(source, R.id.temp_text, "field 'tempText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", TextView.class);
    target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.weather_icon, "field 'weatherIcon'", ImageView.class);
    target.qualityText = Utils.findRequiredViewAsType(source, R.id.quality_text, "field 'qualityText'", TextView.class);
    target.weatherLayout = Utils.findRequiredViewAsType(source, R.id.weather_layout, "field 'weatherLayout'", RelativeLayout.class);
    target.weatherCircle = Utils.findRequiredViewAsType(source, R.id.weather_circle, "field 'weatherCircle'", TextView.class);
    target.huangliCircle = Utils.findRequiredViewAsType(source, R.id.huangli_circle, "field 'huangliCircle'", TextView.class);
    target.jieqiCircle = Utils.findRequiredViewAsType(source, R.id.jieqi_circle, "field 'jieqiCircle'", TextView.class);
    target.jieqiText = Utils.findRequiredViewAsType(source, R.id.jieqi_text, "field 'jieqiText'", TextView.class);
    target.jieqiDateText = Utils.findRequiredViewAsType(source, R.id.jieqi_date, "field 'jieqiDateText'", TextView.class);
    // Ids and field names do not always match: day_text feeds jieqiDayText, and day_text1 and
    // day_text2 feed the numbered variants below. Search by id when tracing a view.
    target.jieqiDayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'jieqiDayText'", TextView.class);
    target.jieqiText1 = Utils.findRequiredViewAsType(source, R.id.jieqi_text1, "field 'jieqiText1'", TextView.class);
    target.jieqiDate1 = Utils.findRequiredViewAsType(source, R.id.jieqi_date1, "field 'jieqiDate1'", TextView.class);
    target.jieqiDayText1 = Utils.findRequiredViewAsType(source, R.id.day_text1, "field 'jieqiDayText1'", TextView.class);
    target.jieqiText2 = Utils.findRequiredViewAsType(source, R.id.jieqi_text2, "field 'jieqiText2'", TextView.class);
    target.jieqiDate2 = Utils.findRequiredViewAsType(source, R.id.jieqi_date2, "field 'jieqiDate2'", TextView.class);
    target.jieqiDayText2 = Utils.findRequiredViewAsType(source, R.id.day_text2, "field 'jieqiDayText2'", TextView.class);
    target.weatherItemLayout = Utils.findRequiredViewAsType(source, R.id.weather_item_layout, "field 'weatherItemLayout'", RelativeLayout.class);
    target.huangliItemLayout = Utils.findRequiredViewAsType(source, R.id.huangli_item_layout, "field 'huangliItemLayout'", RelativeLayout.class);
    target.jieqiItemLayout = Utils.findRequiredViewAsType(source, R.id.jieqi_item_layout, "field 'jieqiItemLayout'", LinearLayout.class);
    target.xzItemLayout = Utils.findRequiredViewAsType(source, R.id.xz_item_layout, "field 'xzItemLayout'", RelativeLayout.class);
    target.horoscopeLayout = Utils.findRequiredViewAsType(source, R.id.horoscope_layout, "field 'horoscopeLayout'", RelativeLayout.class);
    target.imgHoroscope = Utils.findRequiredViewAsType(source, R.id.img_horoscope, "field 'imgHoroscope'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.horoscopeChoose = Utils.findRequiredViewAsType(source, R.id.horoscope_choose, "field 'horoscopeChoose'", TextView.class);
    target.luckNumText = Utils.findRequiredViewAsType(source, R.id.luck_num_text, "field 'luckNumText'", TextView.class);
    target.luckColorText = Utils.findRequiredViewAsType(source, R.id.luck_color_text, "field 'luckColorText'", TextView.class);
    target.pairingText = Utils.findRequiredViewAsType(source, R.id.pairing_text, "field 'pairingText'", TextView.class);
    target.allText = Utils.findRequiredViewAsType(source, R.id.all_text, "field 'allText'", TextView.class);
    // line1 and line2 are bound as FrameLayout, so a layout that used another view class for these
    // ids would fail the class check.
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", FrameLayout.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2'", FrameLayout.class);
    target.tvLuckNumber = Utils.findRequiredViewAsType(source, R.id.tv_luck_number, "field 'tvLuckNumber'", TextView.class);
    target.tvLuckColor = Utils.findRequiredViewAsType(source, R.id.tv_luck_color, "field 'tvLuckColor'", TextView.class);
    target.tvPairingHoroscope = Utils.findRequiredViewAsType(source, R.id.tv_pairing_horoscope, "field 'tvPairingHoroscope'", TextView.class);
    target.tvTodayInfo = Utils.findRequiredViewAsType(source, R.id.tv_today_info, "field 'tvTodayInfo'", TextView.class);
    // The five star images are separate fields. The adapter lights them in order from
    // img_all_star1 upward, so this numbering decides which stars light first.
    target.img_all_star1 = Utils.findRequiredViewAsType(source, R.id.img_all_star1, "field 'img_all_star1'", ImageView.class);
    target.img_all_star2 = Utils.findRequiredViewAsType(source, R.id.img_all_star2, "field 'img_all_star2'", ImageView.class);
    target.img_all_star3 = Utils.findRequiredViewAsType(source, R.id.img_all_star3, "field 'img_all_star3'", ImageView.class);
    target.img_all_star4 = Utils.findRequiredViewAsType(source, R.id.img_all_star4, "field 'img_all_star4'", ImageView.class);
    target.img_all_star5 = Utils.findRequiredViewAsType(source, R.id.img_all_star5, "field 'img_all_star5'", ImageView.class);
    target.itemHolidayLayout = Utils.findRequiredViewAsType(source, R.id.holiday_item_layout, "field 'itemHolidayLayout'", RelativeLayout.class);
    target.itemHolidayLayout1 = Utils.findRequiredViewAsType(source, R.id.holiday_item_layout1, "field 'itemHolidayLayout1'", RelativeLayout.class);
    target.itemHolidayLayout2 = Utils.findRequiredViewAsType(source, R.id.holiday_item_layout2, "field 'itemHolidayLayout2'", RelativeLayout.class);
    // The schedule list is a nested RecyclerView inside the card. The adapter later gives it its
    // own layout manager and adapter.
    target.scheduleRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'scheduleRecyclerView'", RecyclerView.class);
  }

  /**
   * Releases the card's views so the holder no longer keeps them alive after the binding is
   * discarded.
   */
  @Override
  public void unbind() {
    ArticleAdapter.ArticleViewHolder target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first, through a local copy, so the binding counts as released while
    // the holder's fields below are still reachable.
    this.target = null;

    // Each field set in the constructor is nulled here. Adding a binding above means adding the
    // matching null line, or the holder keeps holding that view.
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
    target.weatherLayout = null;
    target.weatherCircle = null;
    target.huangliCircle = null;
    target.jieqiCircle = null;
    target.jieqiText = null;
    target.jieqiDateText = null;
    target.jieqiDayText = null;
    target.jieqiText1 = null;
    target.jieqiDate1 = null;
    target.jieqiDayText1 = null;
    target.jieqiText2 = null;
    target.jieqiDate2 = null;
    target.jieqiDayText2 = null;
    target.weatherItemLayout = null;
    target.huangliItemLayout = null;
    target.jieqiItemLayout = null;
    target.xzItemLayout = null;
    target.horoscopeLayout = null;
    target.imgHoroscope = null;
    target.tvName = null;
    target.tvDate = null;
    target.horoscopeChoose = null;
    target.luckNumText = null;
    target.luckColorText = null;
    target.pairingText = null;
    target.allText = null;
    target.line1 = null;
    target.line2 = null;
    target.tvLuckNumber = null;
    target.tvLuckColor = null;
    target.tvPairingHoroscope = null;
    target.tvTodayInfo = null;
    target.img_all_star1 = null;
    target.img_all_star2 = null;
    target.img_all_star3 = null;
    target.img_all_star4 = null;
    target.img_all_star5 = null;
    target.itemHolidayLayout = null;
    target.itemHolidayLayout1 = null;
    target.itemHolidayLayout2 = null;
    target.scheduleRecyclerView = null;
  }
}
