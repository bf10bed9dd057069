/*
 * Makes ViewPager page vertically for touch input by rescaling each event's x into y and y into x
 * before the base class sees it. The constructor also uses reflection to replace the base class's
 * private scroller with a DurationScroller that settles in 400 ms with deceleration. If that
 * fails, the stack trace is printed and the default scroller stays.
 */
package com.telsatec.compass.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import app.ui.DurationScroller;

import java.lang.reflect.Field;

public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 禁止滚动到边缘时的发光效果
		setOverScrollMode(OVER_SCROLL_NEVER);

		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);

			DurationScroller scroll = new DurationScroller(getContext(),
					new DecelerateInterpolator());
			scroll.setDuration(400);
			scroller.set(this, scroll);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final MotionEvent swapXY(MotionEvent ev) {
		int width = getWidth();
		int height = getHeight();

		float width2 = width;
		float height2 = height;

		// In a 100 by 200 view, a touch at (50, 150) becomes (75, 100), and swapping again
		// restores (50, 150).
		float newX = (ev.getY() / height2) * width2;
		float newY = (ev.getX() / width2) * height2;

		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));

		// The event is changed in place, so it is swapped back before children receive it.
		swapXY(ev);

		return intercepted;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// swap the x and y coordinates of the touch event
		return super.onTouchEvent(swapXY(ev));
	}
}
