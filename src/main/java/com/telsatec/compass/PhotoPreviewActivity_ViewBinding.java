/*
 * Connects PhotoPreviewActivity to its inflated layout through ButterKnife. The constructor looks
 * up every required view under source and stores each one on the activity's fields. It also wires
 * seven clickable views so that any tap calls the activity's single OnClick(View) handler, which
 * must tell the buttons apart by view id. The binding keeps its own references to those seven
 * views, because unbind() clears the activity's fields first and still needs the views to detach
 * their listeners. The constructor must run after the layout is set, and unbind() may succeed only
 * once per binding.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhotoPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(). A null here marks the binding as already cleared, which makes a
   * second unbind() throw.
   */
  public PhotoPreviewActivity target;
  /**
   * Kept so unbind() can remove the back button's click listener even after target.backBt has been
   * set to null.
   */
  public View backBtView;
  public View saveBtView;
  public View photoWhiteTranBgView;
  public View photoBlackTranBgView;
  public View photoWhiteBgView;
  public View photoBlackBgView;
  public View settingBtView;

  public PhotoPreviewActivity_ViewBinding(PhotoPreviewActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is missing under source or the view is not
    // of the given class. The quoted text names the field in that error. A layout change that
    // drops or retypes a view therefore fails here, at bind time, rather than later as a null
    // field.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_photo_preview, "field 'imageView'", ImageView.class);
    target.photoPreview = Utils.findRequiredViewAsType(source, R.id.photo_preview, "field 'photoPreview'", RelativeLayout.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", RelativeLayout.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'settingLayout'", LinearLayout.class);
    // Clickable views are found in two steps, findRequiredView and then castView. This keeps one
    // untyped reference for unbind() while the typed one goes to the activity field.
    view = Utils.findRequiredView(source, R.id.back_bt, "field 'backBt' and method 'OnClick'");
    target.backBt = Utils.castView(view, R.id.back_bt, "field 'backBt'", ImageView.class);
    backBtView = view;
    // The debouncing listener ignores a click that arrives while a previous one is still pending,
    // so a quick double tap reaches OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor forwards to the same target.OnClick, so the activity
        // must switch on v.getId(). Renaming or removing that method affects all seven buttons.
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "field 'saveBt' and method 'OnClick'");
    target.saveBt = Utils.castView(view, R.id.save_bt, "field 'saveBt'", TextView.class);
    saveBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.latIcon = Utils.findRequiredViewAsType(source, R.id.lat_icon, "field 'latIcon'", ImageView.class);
    target.latText = Utils.findRequiredViewAsType(source, R.id.lat_text, "field 'latText'", TextView.class);
    target.lngIcon = Utils.findRequiredViewAsType(source, R.id.lng_icon, "field 'lngIcon'", ImageView.class);
    target.lngText = Utils.findRequiredViewAsType(source, R.id.lng_text, "field 'lngText'", TextView.class);
    target.haibaIcon = Utils.findRequiredViewAsType(source, R.id.haiba_icon, "field 'haibaIcon'", ImageView.class);
    target.haibaText = Utils.findRequiredViewAsType(source, R.id.haiba_text, "field 'haibaText'", TextView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'locationLayout'", RelativeLayout.class);
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'locationIcon'", ImageView.class);
    target.locationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'locationText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.weekText = Utils.findRequiredViewAsType(source, R.id.week_text, "field 'weekText'", TextView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
    target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.weather_icon, "field 'weatherIcon'", ImageView.class);
    target.tempText = Utils.findRequiredViewAsType(source, R.id.temp_text, "field 'tempText'", TextView.class);
    target.conditionText = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'conditionText'", TextView.class);
    target.weatherLayout = Utils.findRequiredViewAsType(source, R.id.weather_layout, "field 'weatherLayout'", RelativeLayout.class);
    // The four background buttons follow the same pattern as back and save: a TextView field plus
    // a click handler each.
    view = Utils.findRequiredView(source, R.id.photo_white_tran_bg, "field 'photo_white_tran_bg' and method 'OnClick'");
    target.photo_white_tran_bg = Utils.castView(view, R.id.photo_white_tran_bg, "field 'photo_white_tran_bg'", TextView.class);
    photoWhiteTranBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_black_tran_bg, "field 'photo_black_tran_bg' and method 'OnClick'");
    target.photo_black_tran_bg = Utils.castView(view, R.id.photo_black_tran_bg, "field 'photo_black_tran_bg'", TextView.class);
    photoBlackTranBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_white_bg, "field 'photo_white_bg' and method 'OnClick'");
    target.photo_white_bg = Utils.castView(view, R.id.photo_white_bg, "field 'photo_white_bg'", TextView.class);
    photoWhiteBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_black_bg, "field 'photo_black_bg' and method 'OnClick'");
    target.photo_black_bg = Utils.castView(view, R.id.photo_black_bg, "field 'photo_black_bg'", TextView.class);
    photoBlackBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.latlnghaiLayout = Utils.findRequiredViewAsType(source, R.id.latlnghai_layout, "field 'latlnghaiLayout'", LinearLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.watermarkSettingsLayout = Utils.findRequiredViewAsType(source, R.id.watermark_settings_layout, "field 'watermarkSettingsLayout'", LinearLayout.class);
    // setting_bt is bound only for its click. The activity has no field for it, so its only
    // reference is settingBtView.
    view = Utils.findRequiredView(source, R.id.setting_bt, "method 'OnClick'");
    settingBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local before clearing this.target lets the rest of the method null the
    // activity's fields while the binding already reads as cleared.
    PhotoPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references into the view tree. Any activity
    // code that runs after unbind() must expect these fields to be null.
    target.imageView = null;
    target.photoPreview = null;
    target.infoLayout = null;
    target.settingLayout = null;
    target.backBt = null;
    target.saveBt = null;
    target.latIcon = null;
    target.latText = null;
    target.lngIcon = null;
    target.lngText = null;
    target.haibaIcon = null;
    target.haibaText = null;
    target.locationLayout = null;
    target.locationIcon = null;
    target.locationText = null;
    target.dateText = null;
    target.timeText = null;
    target.weekText = null;
    target.line = null;
    target.weatherIcon = null;
    target.tempText = null;
    target.conditionText = null;
    target.weatherLayout = null;
    target.photo_white_tran_bg = null;
    target.photo_black_tran_bg = null;
    target.photo_white_bg = null;
    target.photo_black_bg = null;
    target.latlnghaiLayout = null;
    target.titleText = null;
    target.watermarkSettingsLayout = null;

    // Listeners are removed through the kept views, not through the target fields, because those
    // fields were nulled just above. The views themselves are then released.
    backBtView.setOnClickListener(null);
    backBtView = null;
    saveBtView.setOnClickListener(null);
    saveBtView = null;
    photoWhiteTranBgView.setOnClickListener(null);
    photoWhiteTranBgView = null;
    photoBlackTranBgView.setOnClickListener(null);
    photoBlackTranBgView = null;
    photoWhiteBgView.setOnClickListener(null);
    photoWhiteBgView = null;
    photoBlackBgView.setOnClickListener(null);
    photoBlackBgView = null;
    settingBtView.setOnClickListener(null);
    settingBtView = null;
  }
}
