/*
 * A pull-to-refresh header that inflates a layout with an arrow and a loading image and scales
 * them as the user pulls. initView adds the header view at zero scale and prepares a repeating
 * rotation. onPulling and onPullProgress set the scale to the pull fraction and turn the arrow up
 * to 180 degrees; onRefresh starts the loading image, and onReset and onRefreshComplete stop it.
 * setWeatherSet drops the current header view and inflates a new one without reading its report.
 */
package com.telsatec.compass.entities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telsatec.compass.R;
import com.telsatec.compass.view.LoadingImageView;

import app.weather.WeatherReport;

import v4.OnRefreshCompleteListener;
import v4.RefreshHeader;

public class WeatherRefreshHeader extends FrameLayout implements RefreshHeader {

    public Context context;
    public View headerView;
    public ImageView arrowView;
    public LoadingImageView loadingView;
    public RotateAnimation rotateAnimation;

    public WeatherRefreshHeader(Context context) {
        this(context, null);
    }

    public WeatherRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherRefreshHeader(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context must be assigned before initView, which uses it to get the inflater.
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.weather_refresh_header, null);
        arrowView = headerView.findViewById(R.id.iv_arrow);
        arrowView.setImageResource(R.mipmap.arrow_down);
        loadingView = headerView.findViewById(R.id.iv_loading);
        // Starts at scale zero, so nothing shows until the first pull sets a scale.
        headerView.setScaleX(0.0F);
        headerView.setScaleY(0.0F);
        addView(headerView);

        // One full turn about the arrow's center, starting from its current angle, at a constant
        // speed of one turn per second.
        rotateAnimation = new RotateAnimation(arrowView.getRotation(),
                arrowView.getRotation() + 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
    }

    @Override
    public View getView() {
        return this;
    }

    public void setRefreshHeaderColorFilter(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void onPulling(float percent, float offset, float refreshHeight) {
        //随着下拉百分比变化缩放view
        headerView.setScaleX(percent);
        // A pull of 0.5 shows the header at half size with the arrow turned 90 degrees.
        headerView.setScaleY(percent);
        //随着下拉百分比变化旋转箭头
        arrowView.setRotation(percent * 180);
    }

    @Override
    public void onRefresh(float offset, float refreshHeight) {
        // Null checks let onRefresh, onReset and onRefreshComplete run even if the layout lacks
        // the loading view.
        if (loadingView != null) {
            loadingView.startLoading();
        }

    }

    @Override
    public void onReset() {
        // Puts the arrow back to its unrotated angle for the next pull.
        arrowView.setRotation(0);
        arrowView.clearAnimation();
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }

    @Override
    public void onPullProgress(float percent, float offset, float refreshHeight) {
        // Past a full pull the scale and rotation are no longer updated, so the header does not
        // grow beyond full size or turn past 180 degrees.
        if (percent <= 1.0f) {
            //随着下拉百分比变化缩放view
            headerView.setScaleX(percent);
            headerView.setScaleY(percent);
            //随着下拉百分比变化旋转箭头
            arrowView.setRotation(percent * 180);
        }
    }

    @Override
    public void onRefreshComplete(OnRefreshCompleteListener listener) {
        //通知刷新完成
        listener.onComplete();
        // The listener is told first and the loading image stops after; a null listener throws
        // before stopLoading runs.
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }

    public void setWeatherSet(WeatherReport mWeather) {
        // The old view is removed first; otherwise initView would add a second header next to it.
        removeView(headerView);
        initView();
    }
}
