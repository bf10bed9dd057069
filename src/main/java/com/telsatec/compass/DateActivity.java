/*
 * Shows a tabbed date-tools screen: a ViewPager holding three DateFragment pages, with a custom
 * tab strip above it. onCreate inflates the layout and lets Butter Knife fill viewPager and
 * magicIndicator. initData then builds the pages and adapter, and initMagicIndicator creates the
 * tab navigator and links it to the pager, so the views must be bound before either init method
 * runs. Tab labels come from the titles array, while each fragment gets its own title from string
 * resources. Tapping a tab jumps the pager to that index, and leaving the screen plays a close
 * animation.
 */
package com.telsatec.compass;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import adapter.AdapterCallback;
import adapter.ItemListener;
import adapter.ObservableAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.telsatec.compass.R;

import app.skin.SkinManager;
import app.util.AppUtils;
import app.weather.ui.FragmentListPagerAdapter;

import com.telsatec.compass.fragment.DateFragment;
import com.telsatec.compass.view.magicindicator.MagicIndicator;

import navigator.PagerNavigator;
import indicator.LineIndicator;
import title.TitleView;
import helper.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

public class DateActivity extends BaseFragmentActivity {

    @BindView(R.id.view_pager)
    public ViewPager viewPager;
    @BindView(R.id.magic_indicator)
    public MagicIndicator magicIndicator;
    /**
     * Tab labels in order. The tab at index i switches the pager to page i, so this array and the
     * fragments list are matched by position only.
     */
    public String[] titles = new String[]{"日期间隔", "日期计算", "日期互转"};
    public List<Fragment> fragments;
    public FragmentListPagerAdapter pagerAdapter;

    /**
     * Needs viewPager to already hold its adapter, since the navigator is bound to the pager at
     * the end; initData calls it after setAdapter.
     */
    public final void initMagicIndicator() {
        PagerNavigator commonNavigator = new PagerNavigator(this);
        // Adjust mode is off, with padding of 10 on each side; HolidayJieQiActivity uses the same
        // setup but with adjust mode on.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new ObservableAdapter() {
            @Override
            public int getCount() {
                // A null array yields zero tabs rather than a NullPointerException.
                if (titles == null) {
                    return 0;
                }
                return titles.length;
            }

            @Override
            public AdapterCallback createController(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(AppUtils.dpToPx(context, 2));
                indicator.setLineWidth(AppUtils.dpToPx(context, 25));
                indicator.setRoundRadius(AppUtils.dpToPx(context, 2));
                indicator.setYOffset(10);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // The colour is read once through SkinManager by key, with the resource id given
                // alongside, so it stays fixed for this indicator instance.
                indicator.setColors(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
                return indicator;
            }

            @Override
            public ItemListener createItem(Context context, final int position) {
                // Each position gets its own view, inflated from tab_title_item, and the label is
                // written into its title TextView.
                final TitleView simplePagerTitleView = new TitleView(DateActivity.this);
                simplePagerTitleView.setContentView(R.layout.tab_title_item);
                final TextView title = (TextView) simplePagerTitleView.findViewById(R.id.title);
                // A position beyond the array, or a null entry, keeps the layout's default text.
                if (titles.length > position && titles[position] != null) {
                    title.setText(titles[position]);
                }
                simplePagerTitleView.setOnPagerTitleChangeListener(new TitleView.OnTitleChangeListener() {
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selected and deselected tabs switch between the main_text_color and
                        // text_color skin colours, which are looked up again on every change.
                        title.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
                    }
                });
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps straight to the page without the smooth-scroll
                        // animation.
                        viewPager.setCurrentItem(position, false);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() so the close enter and exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    public final void initData() {
        // The order of the add calls fixes the page indices: numberFragment at 0, battery at 1,
        // playingFragment at 2.
        fragments = new ArrayList<>();
        DateFragment numberFragment = new DateFragment(this);
        DateFragment playingFragment = new DateFragment(this);
        DateFragment battery = new DateFragment(this);
        fragments.add(numberFragment.setTitle(getString(R.string.title_fragment)));
        fragments.add(battery.setTitle(getString(R.string.date_calculation)));
        fragments.add(playingFragment.setTitle(getString(R.string.interval)));
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 exceeds the three pages, so no page is destroyed when it scrolls out of
        // view.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        // Runs last, once the pager has its adapter, because ViewPagerHelper.bind links the
        // indicator to this pager.
        initMagicIndicator();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_date);
        // Must follow setContentView, because binding looks up the views in the inflated layout
        // and throws if they are missing.
        ButterKnife.bind(this);
        initData();
    }

    /**
     * The return button's click is wired to this method by DateActivity_ViewBinding.
     */
    @OnClick(R.id.conversion_return)
    public void onViewClicked() {
        finish();
    }
}
