/*
 * Shows a categorized grid of event names and opens a date query for the one tapped. initData
 * fills one flat list with five header items, each followed by its category's events, and marks
 * the headers by setting enabled to true. initViews gives that list to a FortuneAdapter on a
 * three-column grid where headers span a full row. Tapping an event's text starts HuangliJiRiQuery
 * with that text as the "name" extra.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fortune.ui.FortuneAdapter;
import almanac3.ToggleItem;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HuangliYiJiDataActivity extends BaseActivity {

    public List<ToggleItem> items = new ArrayList<>();

    /**
     * A name may appear in more than one array, such as "搬新房", "安床" and "动土", and each occurrence
     * becomes its own item.
     */
    public String[] majorEvents = {"结婚", "搬新房", "安床", "合婚订婚", "理发", "开业", "出行", "动土", "搬家"};
    public String[] lifeEvents = {"买房", "会亲友", "房屋清洁", "打扫", "求医", "美甲浴足", "求职入学",
            "收养子女", "买车", "习艺", "雇庸", "买衣服", "搬新房", "诉讼", "栽种", "乘船", "纳畜", "牧养", "打鱼",
            "安装器具", "除虫", "伐木", "针灸", "打猎"};
    public String[] commerceEvents = {"签订合同", "交易", "纳财", "赴任", "出货财", "开仓"};
    public String[] buildingEvents = {"装修", "动土", "破屋", "修造", "造仓", "补垣", "掘井", "铺路", "破土",
            "塞穴", "上梁", "筑堤"};
    public String[] ritualEvents = {"沐浴", "祈福", "安床", "安葬", "祭祀", "成人礼", "迁坟", "求子"};


    @BindView(R.id.backBt)
    public ImageView backBt;

    @BindView(R.id.titleText)
    public TextView titleText;

    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    public FortuneAdapter adapter;


    public final void initViews() {
        titleText.setText("吉日查询");
        adapter = new FortuneAdapter(this, items);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // With headers taking full rows, the nine hot events fill three rows of three. The eight
        // ritual events fill two full rows and one row of two.
        GridLayoutManager manager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows span the full grid width
                ToggleItem item = items.get(position);
                // enabled is the header flag set in initData, not an interaction state; position
                // indexes the same list the adapter shows.
                if (item.isEnabled()) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(manager);
        // Receives the tapped event text from the adapter and passes it on as the "name" extra,
        // with a slide-in-from-right transition.
        adapter.setListener(new FortuneAdapter.OnTextClickListener() {
            @Override
            public void onTextClick(String yi) {
                Intent intent = new Intent(HuangliYiJiDataActivity.this, HuangliJiRiQuery.class);
                intent.putExtra("name", yi);
                startActivity(intent);
                HuangliYiJiDataActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuangliYiJiDataActivity.this.finish();
            }
        });
    }

    /**
     * The exit transition plays on every finish, including the back button's.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Builds 64 items in display order, each header added right before its events: 9, 24, 6, 12
     * and 8 events across the five categories. Clearing first makes a repeat call rebuild rather
     * than append.
     */
    public final void initData() {
        items.clear();
        ToggleItem item10 = new ToggleItem();
        item10.setName("热门");
        item10.setEnabled(true);
        items.add(item10);
        for (int i = 0; i < majorEvents.length; i++) {
            ToggleItem item = new ToggleItem();
            item.setName(majorEvents[i]);
            item.setEnabled(false);
            items.add(item);
        }
        ToggleItem item1 = new ToggleItem();
        item1.setName("生活");
        item1.setEnabled(true);
        items.add(item1);
        for (int i = 0; i < lifeEvents.length; i++) {
            ToggleItem item = new ToggleItem();
            item.setName(lifeEvents[i]);
            item.setEnabled(false);
            items.add(item);
        }

        ToggleItem item2 = new ToggleItem();
        item2.setName("工商");
        item2.setEnabled(true);
        items.add(item2);
        for (int i = 0; i < commerceEvents.length; i++) {
            ToggleItem item = new ToggleItem();
            item.setName(commerceEvents[i]);
            item.setEnabled(false);
            items.add(item);
        }

        ToggleItem item3 = new ToggleItem();
        item3.setName("建筑");
        item3.setEnabled(true);
        items.add(item3);
        for (int i = 0; i < buildingEvents.length; i++) {
            ToggleItem item = new ToggleItem();
            item.setName(buildingEvents[i]);
            item.setEnabled(false);
            items.add(item);
        }

        ToggleItem item4 = new ToggleItem();
        item4.setName("祭祀");
        item4.setEnabled(true);
        items.add(item4);
        for (int i = 0; i < ritualEvents.length; i++) {
            ToggleItem item = new ToggleItem();
            item.setName(ritualEvents[i]);
            item.setEnabled(false);
            items.add(item);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        // Reuses activity_detail, which must also contain titleText for binding to succeed.
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        initData();
        initViews();
    }

}
