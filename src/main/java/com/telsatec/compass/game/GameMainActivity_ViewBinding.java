/*
 * Connects GameMainActivity's bound fields to views found under a root view and routes clicks on
 * backBt to the activity's onClick through a debounced listener. ButterKnife.bind, called in
 * onCreate, reaches this class by its name; unbind later clears every field it set.
 */
package com.telsatec.compass.game;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class GameMainActivity_ViewBinding implements Unbinder {
  public GameMainActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's own field has been cleared.
   */
  public View backBtView;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type; the error names the
   * field, or for backBt the field and the click method.
   */
  public GameMainActivity_ViewBinding(final GameMainActivity target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    // backBt is looked up once and used twice: it is cast for the field and also given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.backBt, "field 'backBt' and method 'onClick'");
    target.backBt = Utils.castView(view, R.id.backBt, "field 'backBt'", TextView.class);
    backBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.answerText = Utils.findRequiredViewAsType(source, R.id.answerText, "field 'answerText'", EditText.class);
    target.textViewA = Utils.findRequiredViewAsType(source, R.id.textView_a, "field 'textViewA'", TextView.class);
    target.textViewB = Utils.findRequiredViewAsType(source, R.id.textView_b, "field 'textViewB'", TextView.class);
    target.textViewC = Utils.findRequiredViewAsType(source, R.id.textView_c, "field 'textViewC'", TextView.class);
    target.textViewD = Utils.findRequiredViewAsType(source, R.id.textView_d, "field 'textViewD'", TextView.class);
    target.nextBt = Utils.findRequiredViewAsType(source, R.id.next_bt, "field 'nextBt'", TextView.class);
    target.resultText = Utils.findRequiredViewAsType(source, R.id.result_text, "field 'resultText'", TextView.class);
    target.gameSuccess = Utils.findRequiredViewAsType(source, R.id.gameSuccess, "field 'gameSuccess'", ImageView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
  }

  @Override
  public void unbind() {
    GameMainActivity target = this.target;
    // A second call throws; the first call clears target, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.titleLayout = null;
    target.backBt = null;
    target.titleText = null;
    target.mRecyclerView = null;
    target.answerText = null;
    target.textViewA = null;
    target.textViewB = null;
    target.textViewC = null;
    target.textViewD = null;
    target.nextBt = null;
    target.resultText = null;
    target.gameSuccess = null;
    target.timeText = null;

    backBtView.setOnClickListener(null);
    backBtView = null;
  }
}
