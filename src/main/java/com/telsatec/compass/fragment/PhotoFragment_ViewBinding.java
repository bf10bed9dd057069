/*
 * Binds PhotoFragment's views by resource id and routes the clicks of five of them to the
 * fragment's single onClick(View), which must tell them apart by view id. The constructor looks up
 * each view in the inflated source view and assigns it to the fragment's field. For each clickable
 * view it also keeps its own reference, so unbind can later detach that view's listener. unbind
 * reverses the work: it nulls every fragment field, clears the five listeners and drops its own
 * references, and it can succeed only once.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.R;
import com.telsatec.compass.view.MyScrollView;

public class PhotoFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  public PhotoFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still remove this view's listener after
   * that field has been nulled.
   */
  public View viewNoPhotoIcon;

  public View viewRecordBt;

  public View viewCancel;

  public View viewEdit;

  public View viewPhotoAddIcon;

  @UiThread
  public PhotoFragment_ViewBinding(final PhotoFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the id is absent from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.no_photo_icon, "field 'noPhotoIcon' and method 'onClick'");
    target.noPhotoIcon = Utils.castView(view, R.id.no_photo_icon, "field 'noPhotoIcon'", ImageView.class);
    viewNoPhotoIcon = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the main thread runs its
    // next posted task, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_bt, "field 'record_bt' and method 'onClick'");
    target.record_bt = Utils.castView(view, R.id.record_bt, "field 'record_bt'", TextView.class);
    viewRecordBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.noPhotoTipText = Utils.findRequiredViewAsType(source, R.id.no_photo_tip_text, "field 'noPhotoTipText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onClick'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_add_icon, "field 'photoAddIcon' and method 'onClick'");
    target.photoAddIcon = Utils.castView(view, R.id.photo_add_icon, "field 'photoAddIcon'", ImageView.class);
    viewPhotoAddIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", MyScrollView.class);
    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoFragment target = this.target;
    // A second unbind call fails here, before the view references below, already nulled, would be
    // dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the fragment holds no views once the binding is released.
    target.titleLayout = null;
    target.mRecyclerView = null;
    target.noPhotoIcon = null;
    target.record_bt = null;
    target.noPhotoTipText = null;
    target.cancel = null;
    target.edit = null;
    target.photoAddIcon = null;
    target.scrollView = null;
    target.permissionDialog = null;

    // Clearing each listener stops the view from keeping the fragment reachable through the
    // anonymous listener that calls target.onClick.
    viewNoPhotoIcon.setOnClickListener(null);
    viewNoPhotoIcon = null;
    viewRecordBt.setOnClickListener(null);
    viewRecordBt = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewPhotoAddIcon.setOnClickListener(null);
    viewPhotoAddIcon = null;
  }
}
