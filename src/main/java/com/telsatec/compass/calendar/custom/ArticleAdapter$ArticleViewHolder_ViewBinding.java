package com.telsatec.compass.calendar.custom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleAdapter$ArticleViewHolder_ViewBinding implements Unbinder {
  public ArticleAdapter.ArticleViewHolder target;

  public ArticleAdapter$ArticleViewHolder_ViewBinding(ArticleAdapter.ArticleViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is absent from source or the view has a
    // different type. The quoted field name appears in that error, so a broken layout is traced to
    // its field during binding rather than later.
    target.dateText = Utils.findRequiredViewAsType(source, 2131296688, "field 'dateText'", TextView.class);
    target.lunarText = Utils.findRequiredViewAsType(source, 2131297276, "field 'lunarText'", TextView.class);
    target.weekText = Utils.findRequiredViewAsType(source, 2131298259, "field 'weekText'", TextView.class);
    target.jieriText = Utils.findRequiredViewAsType(source, 2131297099, "field 'jieriText'", TextView.class);
    target.yiText = Utils.findRequiredViewAsType(source, 2131298351, "field 'yiText'", TextView.class);
    target.jiText = Utils.findRequiredViewAsType(source, 2131297088, "field 'jiText'", TextView.class);
    target.conditionText = Utils.findRequiredViewAsType(source, 2131296606, "field 'conditionText'", TextView.class);
    target.tempText = Utils.findRequiredViewAsType(source, 2131297929, "field 'tempText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, 2131296298, "field 'addressText'", TextView.class);
    target.weatherIcon = Utils.findRequiredViewAsType(source, 2131298233, "field 'weatherIcon'", ImageView.class);
    target.qualityText = Utils.findRequiredViewAsType(source, 2131297542, "field 'qualityText'", TextView.class);
    target.weatherLayout = Utils.findRequiredViewAsType(source, 2131298244, "field 'weatherLayout'", RelativeLayout.class);
    target.weatherCircle = Utils.findRequiredViewAsType(source, 2131298231, "field 'weatherCircle'", TextView.class);
    target.huangliCircle = Utils.findRequiredViewAsType(source, 2131296987, "field 'huangliCircle'", TextView.class);
    target.jieqiCircle = Utils.findRequiredViewAsType(source, 2131297090, "field 'jieqiCircle'", TextView.class);
    target.jieqiText = Utils.findRequiredViewAsType(source, 2131297096, "field 'jieqiText'", TextView.class);
    target.jieqiDateText = Utils.findRequiredViewAsType(source, 2131297091, "field 'jieqiDateText'", TextView.class);
    target.jieqiDayText = Utils.findRequiredViewAsType(source, 2131296715, "field 'jieqiDayText'", TextView.class);
    target.jieqiText1 = Utils.findRequiredViewAsType(source, 2131297097, "field 'jieqiText1'", TextView.class);
    target.jieqiDate1 = Utils.findRequiredViewAsType(source, 2131297092, "field 'jieqiDate1'", TextView.class);
    target.jieqiDayText1 = Utils.findRequiredViewAsType(source, 2131296716, "field 'jieqiDayText1'", TextView.class);
    target.jieqiText2 = Utils.findRequiredViewAsType(source, 2131297098, "field 'jieqiText2'", TextView.class);
    target.jieqiDate2 = Utils.findRequiredViewAsType(source, 2131297093, "field 'jieqiDate2'", TextView.class);
    target.jieqiDayText2 = Utils.findRequiredViewAsType(source, 2131296717, "field 'jieqiDayText2'", TextView.class);
    target.weatherItemLayout = Utils.findRequiredViewAsType(source, 2131298243, "field 'weatherItemLayout'", RelativeLayout.class);
    target.huangliItemLayout = Utils.findRequiredViewAsType(source, 2131296989, "field 'huangliItemLayout'", RelativeLayout.class);
    target.jieqiItemLayout = Utils.findRequiredViewAsType(source, 2131297094, "field 'jieqiItemLayout'", LinearLayout.class);
    target.xzItemLayout = Utils.findRequiredViewAsType(source, 2131298332, "field 'xzItemLayout'", RelativeLayout.class);
    target.horoscopeLayout = Utils.findRequiredViewAsType(source, 2131296959, "field 'horoscopeLayout'", RelativeLayout.class);
    target.imgHoroscope = Utils.findRequiredViewAsType(source, 2131297051, "field 'imgHoroscope'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, 2131298097, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, 2131298088, "field 'tvDate'", TextView.class);
    target.horoscopeChoose = Utils.findRequiredViewAsType(source, 2131296958, "field 'horoscopeChoose'", TextView.class);
    target.luckNumText = Utils.findRequiredViewAsType(source, 2131297229, "field 'luckNumText'", TextView.class);
    target.luckColorText = Utils.findRequiredViewAsType(source, 2131297227, "field 'luckColorText'", TextView.class);
    target.pairingText = Utils.findRequiredViewAsType(source, 2131297461, "field 'pairingText'", TextView.class);
    target.allText = Utils.findRequiredViewAsType(source, 2131296334, "field 'allText'", TextView.class);
    // line1 and line2 use the same ids as the holder's annotations. The order of assignments here
    // does not change the result.
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", FrameLayout.class);
    target.line2 = Utils.findRequiredViewAsType(source, 2131297161, "field 'line2'", FrameLayout.class);
    target.tvLuckNumber = Utils.findRequiredViewAsType(source, 2131298093, "field 'tvLuckNumber'", TextView.class);
    target.tvLuckColor = Utils.findRequiredViewAsType(source, 2131298092, "field 'tvLuckColor'", TextView.class);
    target.tvPairingHoroscope = Utils.findRequiredViewAsType(source, 2131298099, "field 'tvPairingHoroscope'", TextView.class);
    target.tvTodayInfo = Utils.findRequiredViewAsType(source, 2131298103, "field 'tvTodayInfo'", TextView.class);
    target.img_all_star1 = Utils.findRequiredViewAsType(source, 2131297045, "field 'img_all_star1'", ImageView.class);
    target.img_all_star2 = Utils.findRequiredViewAsType(source, 2131297046, "field 'img_all_star2'", ImageView.class);
    target.img_all_star3 = Utils.findRequiredViewAsType(source, 2131297047, "field 'img_all_star3'", ImageView.class);
    target.img_all_star4 = Utils.findRequiredViewAsType(source, 2131297048, "field 'img_all_star4'", ImageView.class);
    target.img_all_star5 = Utils.findRequiredViewAsType(source, 2131297049, "field 'img_all_star5'", ImageView.class);
    target.itemHolidayLayout = Utils.findRequiredViewAsType(source, 2131296951, "field 'itemHolidayLayout'", RelativeLayout.class);
    target.itemHolidayLayout1 = Utils.findRequiredViewAsType(source, 2131296952, "field 'itemHolidayLayout1'", RelativeLayout.class);
    target.itemHolidayLayout2 = Utils.findRequiredViewAsType(source, 2131296953, "field 'itemHolidayLayout2'", RelativeLayout.class);
    target.scheduleRecyclerView = Utils.findRequiredViewAsType(source, 2131297563, "field 'scheduleRecyclerView'", RecyclerView.class);
  }

  /**
   * This may run only once per binding; a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    ArticleAdapter.ArticleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeated call hits the check
    // above and this binding no longer refers to the holder.
    this.target = null;

    // Setting every view field to null means a holder that outlives its layout does not keep those
    // views reachable through these fields.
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
