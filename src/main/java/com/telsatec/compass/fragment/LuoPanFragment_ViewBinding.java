/*
 * Binds LuoPanFragment's views from a root view into its fields, and sends clicks on three views
 * to its OnClick method. unbind() undoes both. The constructor runs once against the inflated
 * layout. unbind() clears the target's view fields and detaches the three listeners. A second
 * unbind() throws, because target is already null by then.
 */
package com.telsatec.compass.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.R;
import com.telsatec.compass.view.LevelView;

public class LuoPanFragment_ViewBinding implements Unbinder {
  public LuoPanFragment target;

  /**
   * Holds the view that got a click listener so that unbind() can detach it. This one is the lock
   * icon.
   */
  public View clickableView;

  /**
   * The live action icon, kept for detaching its click listener in unbind().
   */
  public View clickableView1;

  /**
   * The settings image, kept only for detaching its listener. The target has no field for it.
   */
  public View clickableView2;

  public LuoPanFragment_ViewBinding(final LuoPanFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup reports a failure naming the quoted field or method when the id is
    // missing from source or the view has a different type.
    target.luoPanImg = Utils.findRequiredViewAsType(source, R.id.lp_img, "field 'luoPanImg'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level_view, "field 'levelView'", LevelView.class);
    target.compassText = Utils.findRequiredViewAsType(source, R.id.compass_text, "field 'compassText'", TextView.class);
    target.position24Text = Utils.findRequiredViewAsType(source, R.id.position_24_text, "field 'position24Text'", TextView.class);
    target.compassNorthText = Utils.findRequiredViewAsType(source, R.id.compass_north_text, "field 'compassNorthText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.img_list, "field 'mRecyclerView'", RecyclerView.class);
    target.luoPanIcon = Utils.findRequiredViewAsType(source, R.id.lp_icon, "field 'luoPanIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lock_icon, "field 'lockIcon' and method 'OnClick'");
    target.lockIcon = Utils.castView(view, R.id.lock_icon, "field 'lockIcon'", ImageView.class);
    clickableView = view;
    // The debouncing listener forwards to doClick, which calls target.OnClick with the clicked
    // view. All three clickable views share that handler, so OnClick gets the view to tell them
    // apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.liveActionText = Utils.findRequiredViewAsType(source, R.id.live_action_text, "field 'liveActionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.live_action_icon, "field 'liveActionIcon' and method 'OnClick'");
    target.liveActionIcon = Utils.castView(view, R.id.live_action_icon, "field 'liveActionIcon'", ImageView.class);
    clickableView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.live_surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
    target.lpList = Utils.findRequiredViewAsType(source, R.id.lp_list, "field 'lpList'", RelativeLayout.class);
    target.lockLayout = Utils.findRequiredViewAsType(source, R.id.lock_layout, "field 'lockLayout'", RelativeLayout.class);
    // Only wired for clicks, with no target field assigned.
    view = Utils.findRequiredView(source, R.id.setting_img, "method 'OnClick'");
    clickableView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LuoPanFragment target = this.target;
    // Reading target and then nulling it makes any later unbind() fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.luoPanImg = null;
    target.levelView = null;
    target.compassText = null;
    target.position24Text = null;
    target.compassNorthText = null;
    target.mRecyclerView = null;
    target.luoPanIcon = null;
    target.lockIcon = null;
    target.liveActionText = null;
    target.liveActionIcon = null;
    target.mSurfaceView = null;
    target.permissionDialog = null;
    target.lpList = null;
    target.lockLayout = null;

    // Removing the listeners stops these views from calling back into a fragment whose fields are
    // already cleared.
    clickableView.setOnClickListener(null);
    clickableView = null;
    clickableView1.setOnClickListener(null);
    clickableView1 = null;
    clickableView2.setOnClickListener(null);
    clickableView2 = null;
  }
}
