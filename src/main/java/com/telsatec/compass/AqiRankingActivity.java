/*
 * Shows a ranking of SavedItem entries that arrive as the "aqiRankings" intent extra. onCreate
 * sets up the screen and layout, binds views, and then reads the list before initViews fills the
 * first and last entries into two summary cards. initViews also hands the same list object to the
 * RecyclerView adapter. The sort button reorders that shared list in place and then notifies the
 * adapter, so the list and the adapter must keep holding one reference. Leaving through the back
 * key, the back image or finish() plays an exit transition.
 */
package com.telsatec.compass;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.AppUtils;
import app.util.ThemeResources;
import app.util.WeatherTextHelper;

import app.weather.SavedItem;

import app.weather.ui.CalendarEventAdapter;

public class AqiRankingActivity extends BaseActivity {

    @BindView(R.id.aqi_title_bar)
    public FrameLayout topLayout;

    /**
     * Replaced in onCreate by the intent extra, which may be null. The adapter gets this exact
     * reference, so sorting it in place changes what the list shows.
     */
    public List<SavedItem> rankings = new ArrayList<>();
    /**
     * Passed unchanged to the adapter's constructor.
     */
    public int displayMode = 1;
    public CalendarEventAdapter rankingAdapter;   //RecyclerView的适配器

    public ImageView backToTopButton;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Starts true and flips on every tap of the sort button. Its value is passed straight to
     * sortRankings.
     */
    public boolean sortDescending = true;//排序状态
    public ImageView sortOrderIcon;

    // Top card views
    public RelativeLayout topCard;
    public RelativeLayout bottomCard;
    public TextView topAqiText;
    public TextView topFirstLabel;
    public TextView topSecondLabel;
    public TextView bottomAqiText;
    public TextView bottomFirstLabel;
    public TextView bottomSecondLabel;


    // 皮肤工具类
    public ThemeResources skinHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏样式
        AppUtils.setStatusBarStyle(this, 0, true);
        skinHelper = new ThemeResources(this);//主题资源
        setContentView(R.layout.activity_aqi_ranking);
        ButterKnife.bind(this);//绑定布局

        // An unchecked cast of the serialized extra. If the extra is absent, rankings becomes null
        // and initViews skips filling the cards.
        this.rankings = (List<SavedItem>) getIntent().getSerializableExtra("aqiRankings");

        initViews();
        updateRankings(rankings);
    }



    public final void initViews() {
        topCard = findViewById(R.id.aqi_top_card);
        bottomCard = findViewById(R.id.aqi_bottom_card);
        topAqiText = findViewById(R.id.top_aqi_text);
        topFirstLabel = findViewById(R.id.top_first_label);
        topSecondLabel = findViewById(R.id.top_second_label);
        bottomAqiText = findViewById(R.id.bottom_aqi_text);
        bottomFirstLabel = findViewById(R.id.bottom_first_label);
        bottomSecondLabel = findViewById(R.id.bottom_second_label);

        // Index 0 fills the top card and the last index fills the bottom card. With 3 entries
        // these are indexes 0 and 2. With a single entry, both cards show the same item.
        if (rankings != null && rankings.size() > 0) {
            SavedItem topItem = rankings.get(0);
            SavedItem bottomItem = rankings.get(rankings.size() - 1);
            // The item's color value appears as the AQI number and also selects the card's badge
            // background.
            topAqiText.setText("AQI " + topItem.color);
            topFirstLabel.setText(topItem.name);
            topSecondLabel.setText(topItem.content);
            topCard.setBackgroundResource(WeatherTextHelper.getBadgeLargeRes(topItem.color));
            bottomAqiText.setText(bottomItem.color + " AQI");
            bottomFirstLabel.setText(bottomItem.name);
            bottomSecondLabel.setText(bottomItem.content);
            bottomCard.setBackgroundResource(WeatherTextHelper.getBadgeSmallRes(bottomItem.color));
        }
        rankingAdapter = new CalendarEventAdapter(this, rankings, displayMode);
        layoutManager = new LinearLayoutManager(this);//创建RecyclerView的线性布局管理器
        backToTopButton = findViewById(R.id.btn_back_top);

        recyclerView = findViewById(R.id.recycler_view);   //定义RecyclerView对象
        recyclerView.setHasFixedSize(true);//保持recyclerView的高度，性能优化

        //设置适配器
        recyclerView.setAdapter(rankingAdapter);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //置顶按钮点击
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button, then jumps to item 0 with no offset.
                backToTopButton.setVisibility(View.GONE);
                //回到顶部
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });

        //左上角返回按钮
        ImageView imgBack = findViewById(R.id.aqi_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退场动画
                overridePendingTransition(R.anim.out_bottom, R.anim.out_bottom_close);
                finish();
            }
        });

        //右上角排序按钮
        sortOrderIcon = findViewById(R.id.aqi_sort_order_icon);
        //排序图标更改
        if (sortDescending)
            sortOrderIcon.setBackgroundResource(R.drawable.arrow_down);
        else
            sortOrderIcon.setBackgroundResource(R.drawable.arrow_up);
        RelativeLayout sortButton = findViewById(R.id.aqi_sort_order_layout);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //排序方向取反
                sortDescending = !sortDescending;
                // true here reaches sortByAqi as order=true, which sorts by category in ascending
                // order. false sorts by category in descending order.
                sortRankings(sortDescending);//刷新排序
                //排序图标更改
                if (sortDescending)
                    sortOrderIcon.setBackgroundResource(R.drawable.arrow_down);
                else
                    sortOrderIcon.setBackgroundResource(R.drawable.arrow_up);
                // After a re-sort, the view returns to the first row.
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });

    }

    public final void updateRankings(List<SavedItem> list) {
    }

    //排序
    public final void sortRankings(boolean ascending) {
        // isFirst is false, so category is the sort key and the color branch is not taken.
        sortByAqi(rankings, false, ascending);
        rankingAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early for a null or one-element list. An empty list still goes through
     * Collections.sort, which has nothing to move.
     */
    public final void sortByAqi(List<SavedItem> arrayList, boolean isFirst, boolean order) {
        if (arrayList == null || arrayList.size() == 1) {
            return;
        }
        //对集合根据比较器comparator进行排序
        Collections.sort(arrayList, new Comparator<SavedItem>() {
            @Override
            public int compare(SavedItem item1, SavedItem item2) {
                // A null item compares equal to any other item.
                if (item1 == null || item2 == null) {
                    return 0;
                }
                if (isFirst) {
                    long firstAQI = item1.color;
                    long secondAQI = item2.color;
                    // Only the sign of the difference is used. For example, 120 against 85 gives a
                    // positive result, so the method returns 1.
                    long result = firstAQI - secondAQI;
                    if (result > 0)
                        return 1;
                    else if (result < 0)
                        return -1;
                } else {
                    long l1 = item1.category;
                    long l2 = item2.category;
                    long result = l1 - l2;
                    // With order true, categories 3 and 1 give result 2, so the method returns 1
                    // and item1 sorts after item2. With order false, the same pair returns -1 and
                    // item1 sorts first.
                    if (order) {
                        //升序
                        if (result > 0)
                            return 1;
                        else if (result < 0)
                            return -1;
                    } else {
                        //降序
                        if (result > 0)
                            return -1;
                        else if (result < 0)
                            return 1;
                    }
                }
                // Equal keys return 0. Collections.sort is stable, so equal items keep their
                // previous relative order.
                return 0;
            }

        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path runs through here, so the exit transition plays whether the screen is
        // closed by the back key or by the back image.
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled by calling the overridden finish directly, and super is not
        // called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
