/*
 * Shows a two-tab holiday screen: a ViewPager with a PublicHolidayFragment page and a
 * HolidayFragment page, under a custom tab strip whose labels come from the titles list. onCreate
 * inflates the layout, and initViews finds the pager, tab strip and close button. initData then
 * fills titles and fragments and installs the adapter, and initMagicIndicator builds the navigator
 * and binds it to the pager; finally the pager is set to currentIndex. This order matters, because
 * initData and the indicator setup use the viewPager and magicIndicator found in initViews.
 * Closing the screen, by the close button or by back, goes through finish and its close animation.
 */
package com.telsatec.compass;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import adapter.AdapterCallback;
import adapter.ItemListener;
import adapter.ObservableAdapter;


import app.skin.SkinManager;
import app.util.AppUtils;
import app.weather.ui.FragmentListPagerAdapter;

import com.telsatec.compass.fragment.HolidayFragment;
import com.telsatec.compass.fragment.PublicHolidayFragment;
import com.telsatec.compass.skin.BaseActivity;
import com.telsatec.compass.view.magicindicator.MagicIndicator;

import navigator.PagerNavigator;
import indicator.LineIndicator;
import title.TitleView;
import helper.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

public class HolidayJieQiActivity extends BaseActivity {

    /**
     * Raw list of tab labels, where index i labels page i of fragments; getCount uses its size.
     */
    public List titles = new ArrayList();
    public List<Fragment> fragments;
    /**
     * The page shown after setup; it stays 0 here, so the first tab opens.
     */
    public int currentIndex = 0;
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    /**
     * Called at the end of initData, once the pager has its adapter.
     */
    public final void initMagicIndicator(){
        PagerNavigator commonNavigator = new PagerNavigator(this);
        // Adjust mode is on here, unlike in DateActivity, with the same padding of 10 on each
        // side.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new ObservableAdapter(){
            @Override
            public int getCount() {
                if(titles == null){
                    return 0;
                }
                return titles.size();
            }

            @Override
            public AdapterCallback createController(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(AppUtils.dpToPx(context,2));
                indicator.setLineWidth(AppUtils.dpToPx(context,30));
                indicator.setRoundRadius(AppUtils.dpToPx(context,2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(SkinManager.getInstance().getColor("main_text_color",R.color.main_text_color));
                return indicator;
            }

            @Override
            public ItemListener createItem(Context context, final int position) {
                final TitleView simplePagerTitleView = new TitleView(HolidayJieQiActivity.this);
                simplePagerTitleView.setContentView(R.layout.tab_title_item);
                final TextView title = (TextView)simplePagerTitleView.findViewById(R.id.title);
                // position must be below titles.size(); getCount supplies that bound.
                title.setText(titles.get(position).toString());
                simplePagerTitleView.setOnPagerTitleChangeListener(new TitleView.OnTitleChangeListener(){
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selection switches the label between the main_text_color and text_color
                        // skin colours, looked up on every change.
                        title.setTextColor(SkinManager.getInstance().getColor("main_text_color",R.color.main_text_color));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
                    }
                });
                simplePagerTitleView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the page without smooth scrolling.
                        viewPager.setCurrentItem(position, false);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
   /**
    * Must run after setContentView, since every lookup here searches the inflated layout;
    * findViewById returns null for an id that is not there.
    */
   public final void initViews() {
       // 设置ViewPager
       LinearLayout mLlInputCommit =  findViewById(R.id.ll_input_commit);
        viewPager = findViewById(R.id.viewPager);
       magicIndicator = findViewById(R.id.magic_indicator_title);

       // 设置返回按钮
       ImageView close = findViewById(R.id.close);
       // The close button ends the activity through the overridden finish, so the close animation
       // applies.
       close.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
               finish();
           }
       });
    }
    @Override
    public void finish() {
        super.finish();
        // Replaces the default transition with the close animations, after super.finish().
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
    public final void initData() {
        // Clearing first means a repeat call does not append duplicate labels. Titles and
        // fragments are built in matching order, public holidays first.
        titles.clear();
        titles.add("公众节日");
        titles.add("法定节日");
        fragments = new ArrayList<>();
        PublicHolidayFragment f1 = new PublicHolidayFragment();
        HolidayFragment f2 = new HolidayFragment();
        fragments.add(f1);
        fragments.add(f2);
        // Each call creates a new adapter over the fragments list; it is not kept in a field.
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        initMagicIndicator();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_holiday_jieqi);
        initViews();
        initData();
        // Set after initData, when the adapter exists, so the index refers to a real page.
        viewPager.setCurrentItem(currentIndex);
    }




    @Override
    public void onBackPressed() {
        // Back also ends through the overridden finish, which applies the close animation.
        super.onBackPressed();
        finish();
    }
}
