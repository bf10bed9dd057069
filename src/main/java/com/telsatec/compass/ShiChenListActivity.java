/*
 * Displays a scrollable list of HourInfo entries passed in the launching intent and brings the
 * preselected entry into view. onCreate sets the status bar style and the layout, binds views,
 * then reads the list ("shichens") and the selected index ("sel") before initData builds the
 * adapter. initData must run after binding, because it uses mRecyclerView. The back button and the
 * back key both go through the overridden finish, so both exits play the same close animation.
 */
package com.telsatec.compass;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import almanac2.HourInfo;

import app.fortune.ui.ShichenAdapter;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/**
 * 时辰列表
 */

public class ShiChenListActivity extends BaseActivity {

    @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;

    public ShichenAdapter adapter;
    public List<HourInfo> items = new ArrayList<>();
    /**
     * Replaced in onCreate by the "sel" extra, which falls back to 0 when absent.
     */
    public int selectedIndex = 0;
    /**
     * 0 animates the final adjustment with smoothScrollBy, and any other value jumps with
     * scrollBy. Nothing shown here changes it from 0.
     */
    public int smoothScroll = 0;

    /**
     * Picks the scroll by where the target sits relative to the visible range. If it is above or
     * below the range, scrollToPosition only brings it on screen. If it is inside, the list
     * scrolls by the child's top offset so the item lands at the top edge. Example: first visible
     * is 3, last is 8 and position is 5, so movePosition is 2; a child top of 240 px scrolls the
     * list up by 240. Layout managers that are not linear are ignored.
     */
    public final void scrollToItem(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();

        if (mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;

            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            if (position < firstVisibleItemPosition) {
                recyclerView.scrollToPosition(position);
            } else if (position <= lastVisibleItemPosition) {
                int movePosition = position - firstVisibleItemPosition;
                // Guards getChildAt, because the visible-position indexes and the attached child
                // count can disagree.
                if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(movePosition).getTop();
                    if (smoothScroll == 0)
                        recyclerView.smoothScrollBy(0, top);
                    else
                        recyclerView.scrollBy(0, top);
                }
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    @OnClick(R.id.back_bt)
    public void OnClick(View view) {
        switch (view.getId()) {

            case R.id.back_bt:
                finish();
                break;

            default:
                break;

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path goes through here, so the close animation is applied in one place.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    public void initData() {
        adapter = new ShichenAdapter(this, selectedIndex, items);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        scrollToItem(mRecyclerView, selectedIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_shichen_list);
        ButterKnife.bind(this);
        // This is an unchecked cast that replaces the empty default list. If the extra is absent,
        // the result is null and it is handed to the adapter as is.
        items = (List<HourInfo>) getIntent().getSerializableExtra("shichens");
        selectedIndex = getIntent().getIntExtra("sel", 0);
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes directly, so the overridden finish and its animation run, and skips the default
        // back handling for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShiChenListActivity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
