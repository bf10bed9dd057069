/*
 * Extends the skin base activity to track whether this activity has just launched another, so that
 * finish can decide whether to go back to MainActivity. startActivityForResult sets
 * launchingActivity and onResume clears it. finish calls returnToMain only when neither that flag
 * nor the widget flag is set. As written, shouldReturnToMain returns false, so returnToMain starts
 * nothing.
 */
package com.telsatec.compass;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

public class BaseFragmentActivity extends com.telsatec.compass.skin.BaseFragmentActivity {
  public boolean launchingActivity;

  public ComponentName primaryComponent;

  public ComponentName secondaryComponent;

  /**
   * Read in onCreate from the "widget4x3_add_schedule" extra; when it is true, finish skips
   * returnToMain.
   */
  public boolean fromWidgetAddSchedule = false;

  public final boolean shouldReturnToMain() {
    return false;
  }

  public void returnToMain() {
    if (shouldReturnToMain()) {
      startActivity(new Intent(this, MainActivity.class));
      this.overridePendingTransition(R.anim.translate_alpha_in, R.anim.translate_alpha_out);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    return super.dispatchTouchEvent(event);
  }

  @Override
  public void finish() {
    if (!fromWidgetAddSchedule && !launchingActivity) {
      returnToMain();
    }
    super.finish();
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent().hasExtra("widget4x3_add_schedule")) {
      fromWidgetAddSchedule = getIntent().getBooleanExtra("widget4x3_add_schedule", false);
    }
  }


  @Override
  public void onDestroy() {
    if (primaryComponent != null) {
      primaryComponent.equals(secondaryComponent);
    }
    super.onDestroy();
  }


  @Override
  public void onPause() {
    super.onPause();
  }


  @Override
  public void onResume() {
    super.onResume();
    // Clearing the flag on resume means a finish after coming back from a launched activity may go
    // to main again.
    this.launchingActivity = false;
  }


  @Override
  public void onUserLeaveHint() {
    super.onUserLeaveHint();
  }


  @Override
  @SuppressLint("RestrictedApi")
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    // The flag is set before the launch call. If the launch throws, the exception is discarded and
    // the flag stays true until the next onResume.
    this.launchingActivity = true;
    try {
      super.startActivityForResult(intent, requestCode, options);
      return;
    } catch (Exception ignored) {
    }
  }
}
