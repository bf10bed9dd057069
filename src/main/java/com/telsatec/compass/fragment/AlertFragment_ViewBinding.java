/*
 * Connects AlertFragment's twelve view fields to views found by id in a given root view, and
 * clears them again. The constructor looks up each id with the type its field needs. ButterKnife's
 * findRequiredViewAsType throws if a view is missing or has a different type, so the layout must
 * contain every id. unbind sets the same fields to null and may run only once for each binding.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class AlertFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
   */
  public AlertFragment target;

  public AlertFragment_ViewBinding(AlertFragment target, View source) {
    this.target = target;

    // The quoted field description is what appears in the error message when a lookup fails.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ScrollView.class);
    target.alertInfoLayout = Utils.findRequiredViewAsType(source, R.id.alert_info_layout, "field 'alertInfoLayout'", RelativeLayout.class);
    target.alertIcon = Utils.findRequiredViewAsType(source, R.id.alert_icon, "field 'alertIcon'", ImageView.class);
    target.alertName = Utils.findRequiredViewAsType(source, R.id.alert_name, "field 'alertName'", TextView.class);
    target.alertDesc = Utils.findRequiredViewAsType(source, R.id.alert_desc, "field 'alertDesc'", TextView.class);
    target.alertPulltime = Utils.findRequiredViewAsType(source, R.id.alert_pulltime, "field 'alertPulltime'", TextView.class);
    target.alertDefenseGuideLayout = Utils.findRequiredViewAsType(source, R.id.alert_defense_guide_layout, "field 'alertDefenseGuideLayout'", RelativeLayout.class);
    target.defenseGuide = Utils.findRequiredViewAsType(source, R.id.defense_guide, "field 'defenseGuide'", TextView.class);
    target.defenseGuideDesc = Utils.findRequiredViewAsType(source, R.id.defense_guide_desc, "field 'defenseGuideDesc'", TextView.class);
    target.alertMeaningLayout = Utils.findRequiredViewAsType(source, R.id.alert_meaning_layout, "field 'alertMeaningLayout'", RelativeLayout.class);
    target.alertMeaning = Utils.findRequiredViewAsType(source, R.id.alert_meaning, "field 'alertMeaning'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlertFragment target = this.target;
    // A second unbind fails here instead of setting fields to null twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call meets the check above.
    this.target = null;

    target.layout = null;
    target.alertInfoLayout = null;
    target.alertIcon = null;
    target.alertName = null;
    target.alertDesc = null;
    target.alertPulltime = null;
    target.alertDefenseGuideLayout = null;
    target.defenseGuide = null;
    target.defenseGuideDesc = null;
    target.alertMeaningLayout = null;
    target.alertMeaning = null;
    target.mRecyclerView = null;
  }
}
