/*
 * Hosts three editing pages in one swipeable screen: schedule, birthday and memorial, in that
 * fixed order. A tab strip and a title bar sit above them. onCreate reads the extras, then
 * findIndicator, initView and setupIndicator run in that order, because the tab strip needs both
 * the indicator view and the pager. Back and done in the title bar, the back key and the first
 * window focus are all forwarded to whichever page the pager currently shows, through
 * getCurrentFragment. The pages call back through onUpdateTitle to change the header text and
 * currentPage.
 */
package com.telsatec.compass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import adapter.ObservableAdapter;
import adapter.AdapterCallback;
import adapter.ItemListener;

import com.telsatec.compass.fragment.AllEditFragmentBase;
import com.telsatec.compass.fragment.BirthEditFragment;
import com.telsatec.compass.fragment.MemorialEditFragment;
import com.telsatec.compass.view.CustomViewPager;
import com.telsatec.compass.view.magicindicator.MagicIndicator;

import navigator.PagerNavigator;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import helper.ViewPagerHelper;

import indicator.LineIndicator;

import java.util.ArrayList;
import java.util.List;

import app.reminder.ScheduleEditFragment;
import app.schedule3.ScheduleDao;
import app.skin.SkinManager;
import title.TitleView;
import app.util.AppUtils;

import androidx.core.view.ViewCompat;

public class AllEdit extends BaseFragmentActivity implements AllEditFragmentBase.OnTitleListener {

    public CustomViewPager viewPager;
    /**
     * Ordered to match the tab titles: index 0 schedule, 1 birthday, 2 memorial. The pager adapter
     * shares this same list.
     */
    public ArrayList<AllEditFragmentBase> fragments;

    public PagerAdapter pagerAdapter;
    public TextView titleView;
    public String type = "schedule";
    /**
     * Holds the page number last reported by a fragment through onUpdateTitle, not the pager
     * position. The back key uses it to decide whether to cancel.
     */
    public int currentPage = 0;
    public List<String> titles = new ArrayList<>();
    public int initialIndex = 0;
    public MagicIndicator indicator;
    /**
     * The id extra read only for "note" edits.
     */
    public long eventId;
    public boolean fromWidget = false;
    public boolean firstFocus = true;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.setStatusBarStyle(this, 0, true);
        Intent intent = getIntent();

        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
            if (type != null && type.equalsIgnoreCase("note")) {
                if (intent.hasExtra("id")) {
                    // The extra's default is Integer.MAX_VALUE, so an id equal to that value
                    // closes the screen before any layout is set.
                    if ((eventId = intent.getLongExtra("id", Integer.MAX_VALUE)) == Integer.MAX_VALUE) {
                        overridePendingTransition(R.anim.no_anim, R.anim.bottom_push_out);
                        finish();
                        return;
                    }
                }
            }
        }
        if (intent.hasExtra("hasBirthList")) {
            // The value is read but not stored.
            intent.getBooleanExtra("hasBirthList", false);
        }
        if (intent.hasExtra("index")) {
            initialIndex = intent.getIntExtra("index", 0);
        }

        if (getIntent().hasExtra("widget4x3_add_schedule")) {
            fromWidget = getIntent().getBooleanExtra("widget4x3_add_schedule", false);
        }


        setContentView(R.layout.activity_yearly_edit);
        titles.clear();
        titles.add("日程");
        titles.add("生日");
        titles.add("纪念日");
        // Order matters: the indicator view must be found and the pager built before
        // setupIndicator binds the two.
        findIndicator();
        initView();
        setupIndicator();
        // initialIndex is applied last. It overrides both this page and the one chosen from "type"
        // in initView; with no "index" extra the earlier choice stays.
        if (intent.hasExtra("creatBirthday")) {
            viewPager.setCurrentItem(1);
        }

        if (intent.hasExtra("index")) {
            viewPager.setCurrentItem(initialIndex);
        }
    }


    public final void setupIndicator() {
        PagerNavigator commonNavigator = new PagerNavigator(this);
        // Adjust mode spreads the three tabs evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        ObservableAdapter mAdapter = new ObservableAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public AdapterCallback createController(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(AppUtils.dpToPx(context, 2));
                indicator.setLineWidth(AppUtils.dpToPx(context, 30));
                indicator.setRoundRadius(AppUtils.dpToPx(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Both the underline and the tab colours come from the current skin, falling back
                // to the bundled colour resources.
                indicator.setColors(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));

                return indicator;
            }
            @Override
            public ItemListener createItem(Context context, final int index) {
                TitleView commonPagerTitleView = new TitleView(AllEdit.this);
                commonPagerTitleView.setContentView(R.layout.yearly_title);
                final TextView label = (TextView) commonPagerTitleView.findViewById(R.id.title);
                label.setText(titles.get(index));
                commonPagerTitleView.setOnPagerTitleChangeListener(new TitleView.OnTitleChangeListener () {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        label.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        label.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return commonPagerTitleView;
            }
        };
        commonNavigator.setAdapter(mAdapter);

        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Returns null before initView has run. Afterwards it maps the pager position straight to the
     * fragment list, so the position must stay within the three pages.
     */
    public final AllEditFragmentBase getCurrentFragment() {
        if (viewPager == null || fragments == null) {
            return null;
        }
        int currentItem = viewPager.getCurrentItem();
        return fragments.get(currentItem);
    }

    public Fragment findFragment(int index) {
        // Rebuilds the tag FragmentPagerAdapter gives its fragments, for example
        // "android:switcher:100:1" for page 1 in a pager with id 100. After recreation this finds
        // the page the fragment manager already restored.
        String tag = "android:switcher:" + viewPager.getId() + ":" + index;
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public View.OnClickListener backListener = new View.OnClickListener() {

        public void onClick(View v) {
            // When opened from the widget, back simply closes the screen. Otherwise the current
            // page's cancel decides what happens, and only the exit animation is set here.
            if(fromWidget){
                overridePendingTransition(R.anim.no_anim, R.anim.bottom_push_out);
                finish();
            }else{
                getCurrentFragment().cancel();
                overridePendingTransition(R.anim.no_anim, R.anim.bottom_push_out);
            }
        }
    };

    public View.OnClickListener saveListener = new View.OnClickListener() {

        public void onClick(View v) {
            String type = getIntent().getStringExtra("type");
            // For a "schedule" launch, when the current page's fragment id is not 0, the record
            // with the intent's "id" (0 if absent) is removed through ScheduleDao before the page
            // saves.
            if ("schedule".equals(type)) {
                if (getCurrentFragment().getFragmentId() != 0) {
                    new ScheduleDao(AllEdit.this).deleteById(AllEdit.this.getIntent().getLongExtra("id", 0L));
                }
            }
            getCurrentFragment().save();
        }
    };

    /**
     * Answers true only when the focused view is an EditText and the touch lands outside its
     * window rectangle. Edges count as outside: for a field at (20,100) sized 200x50, a touch is
     * inside only when 20<x<220 and 100<y<150.
     */
    public final boolean isTouchOutside(View view, MotionEvent event) {
        if ((view != null) && (view instanceof EditText)) {
            int[] editLeftTopLocation = { 0, 0 };
            view.getLocationInWindow(editLeftTopLocation);
            int left = editLeftTopLocation[0];
            int top = editLeftTopLocation[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Used when the type extra matches none of the three pages.
     */
    public final void showTodayButton(){
        findViewById(R.id.todayBtn).setVisibility(View.VISIBLE);
        findViewById(R.id.weekSelect).setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each new touch outside the focused text field the keyboard is hidden. The event is
        // still passed on in every case, so the tap also reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public final void findIndicator() {
        indicator = (MagicIndicator) findViewById(R.id.indicator);
    }

    @SuppressLint("WrongConstant")
    public final void initView() {
        final ViewGroup bottom = (ViewGroup) findViewById(R.id.calendar_frag);
        viewPager = (CustomViewPager) findViewById(R.id.edit_viewpager);
        fragments = new ArrayList<AllEditFragmentBase>();
        type = getIntent().getStringExtra("type");
        // After a configuration change the fragment manager restores pages under their switcher
        // tags, so those instances are reused instead of being duplicated.
        AllEditFragmentBase editFragment = (AllEditFragmentBase) findFragment(0);
        AllEditFragmentBase editBirthday = (AllEditFragmentBase) findFragment(1);
        AllEditFragmentBase editMemorial = (AllEditFragmentBase) findFragment(2);
        // Each page is checked on its own; one the manager does not hold is created anew.
        if (editFragment == null) {
            editFragment = new ScheduleEditFragment();
        }
        if (editBirthday == null) {
            editBirthday = new BirthEditFragment();
        }
        if (editMemorial == null) {
            editMemorial = new MemorialEditFragment();
        }

        fragments.add(editFragment);
        fragments.add(editBirthday);
        fragments.add(editMemorial);
        // FragmentPagerAdapter asks getItem only for pages it cannot find by tag, so the reused
        // fragments and this list stay in the same order.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter((FragmentTabAdapter) pagerAdapter);
        ViewCompat.setOverScrollMode(viewPager, View.OVER_SCROLL_NEVER);

        {
            // Selects the first page from the type extra. An unknown or missing type stays on the
            // schedule page and swaps the week selector for the today button.
            if ("schedule".equals(type)) {
                viewPager.setCurrentItem(0);

            } else if ("birthday".equals(type)) {
                viewPager.setCurrentItem(1);
            } else if ("memorial".equals(type)) {
                viewPager.setCurrentItem(2);
            } else {
                viewPager.setCurrentItem(0);
                showTodayButton();
            }
        }

        RelativeLayout titleView = (RelativeLayout) findViewById(R.id.title);
        TextView backText = (TextView) titleView.findViewById(R.id.back_text);
        TextView doneText = (TextView) titleView.findViewById(R.id.save_text);
        this.titleView = (TextView) titleView.findViewById(R.id.alert_title);

        backText.setOnClickListener(backListener);
        doneText.setText(R.string.done);
        doneText.setOnClickListener(saveListener);
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is handled here. When the last reported page is 2 or 3 the
        // current fragment cancels first; in every case the default back handling then runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            switch (currentPage) {
                case 2: {
                    getCurrentFragment().cancel();
                }
                break;
                case 3:
                    getCurrentFragment().cancel();
                    break;
                default:
                    break;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later reads of the extras, such as in saveListener, see
        // the newest launch.
        setIntent(intent);
        if (getIntent() != null && getIntent().hasExtra("type")) {
            if ("schedule".equals(getIntent().getStringExtra("type"))) {
                viewPager.setCurrentItem(0);
            }
        }

    }

    @Override
    public void onUpdateTitle(int fromTag, int page, String title) {
        AllEditFragmentBase f = getCurrentFragment();
        // The title changes only when the report comes from the fragment now shown, matched by id,
        // and the page has actually changed. Reports from off-screen pages are ignored.
        if (f != null && f.getFragmentId() == fromTag && currentPage != page) {
            currentPage = page;
            titleView.setText(title);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Forwards only the first gain of focus to the current page, so the page's focus handling
        // runs once per activity instance.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            getCurrentFragment().onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns the prepared instances instead of creating new ones, so pages the fragment manager
     * restored and pages created in initView share one list.
     */
    public class FragmentTabAdapter extends FragmentPagerAdapter {
        public ArrayList<AllEditFragmentBase> fragmentList;

        public FragmentTabAdapter(FragmentManager fm, ArrayList<AllEditFragmentBase> fragments) {
            super(fm);
            fragmentList = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

}
