/*
 * Resolves every annotated view of JieqiDetailActivity from the inflated layout. These are the
 * root, the title bar and title text, the container, and four sections that each pair a heading
 * with a body text. Each lookup fails with an exception naming the field when the id is missing or
 * the view has another type, so a layout change must keep these ids and types. unbind clears the
 * target reference first, so any second call throws, and then nulls every field it set. dateText
 * is not among them; initView looks it up itself.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class JieqiDetailActivity_ViewBinding implements Unbinder {
  public JieqiDetailActivity target;

  public JieqiDetailActivity_ViewBinding(JieqiDetailActivity target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.linear = Utils.findRequiredViewAsType(source, R.id.linear, "field 'linear'", LinearLayout.class);
    target.interpretation = Utils.findRequiredViewAsType(source, R.id.interpretation, "field 'interpretation'", TextView.class);
    target.interpretationText = Utils.findRequiredViewAsType(source, R.id.interpretation_text, "field 'interpretationText'", TextView.class);
    target.peculiarity = Utils.findRequiredViewAsType(source, R.id.peculiarity, "field 'peculiarity'", TextView.class);
    target.peculiarityText = Utils.findRequiredViewAsType(source, R.id.peculiarity_text, "field 'peculiarityText'", TextView.class);
    target.farming = Utils.findRequiredViewAsType(source, R.id.farming, "field 'farming'", TextView.class);
    target.farmingText = Utils.findRequiredViewAsType(source, R.id.farming_text, "field 'farmingText'", TextView.class);
    target.culture = Utils.findRequiredViewAsType(source, R.id.culture, "field 'culture'", TextView.class);
    target.cultureText = Utils.findRequiredViewAsType(source, R.id.culture_text, "field 'cultureText'", TextView.class);
  }

  @Override
  public void unbind() {
    JieqiDetailActivity target = this.target;
    // Reading the target and clearing it before touching the fields means a repeated unbind stops
    // here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.titleLayout = null;
    target.titleText = null;
    target.linear = null;
    target.interpretation = null;
    target.interpretationText = null;
    target.peculiarity = null;
    target.peculiarityText = null;
    target.farming = null;
    target.farmingText = null;
    target.culture = null;
    target.cultureText = null;
  }
}
