/*
 * Shows the current solar-term list as a three-column grid and opens a detail screen for the
 * tapped entry. onCreate binds the views, then setupRecyclerView creates the adapter and its click
 * listener, and only then does initData fill solarTerms and notify the adapter. Reversing those
 * two calls would dereference a null adapter. A tap packs the entry's name and date into a
 * serializable Entry2 under the key "solarTermItem", which JieqiDetailActivity reads back. Leaving
 * the screen plays a horizontal exit animation through the overridden finish.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.weather.ui.DateAdapter;

import app.skin.SkinManager;

import app.util.AppUtils;
import app.util.SolarTermUtils;

import app.weather.ReminderEvent;
import app.weather.DateUtils;

import app.ui.GridSpacingDecoration;

import almanac3.Entry2;

public class JieqiActivity1 extends BaseActivity implements DateAdapter.OnDateClickListener {

    //声明控件
    @BindView(R.id.layout)
    public RelativeLayout layout;
    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    public List<ReminderEvent> solarTerms = new ArrayList<>();
    public DateAdapter adapter;

    @Override
    public void onItemClick(String item, Calendar time) {
        // Calendar months are zero-based, hence the +1; for example, Calendar.MONTH 0 pads to
        // "01".
        String mm = DateUtils.padTwoDigits(time.get(Calendar.MONTH) + 1);
        String dd = DateUtils.padTwoDigits(time.get(Calendar.DAY_OF_MONTH));
        String datetime = mm + "月" + dd + "日";
    }

    public final void setupRecyclerView() {

        adapter = new DateAdapter(this, solarTerms);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // The grid lines use the skin's "color_line" colour, falling back to the config_color_line
        // resource.
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(1, SkinManager.getInstance().getColor("color_line", R.color.config_color_line));
        recyclerView.addItemDecoration(itemDecoration);
        adapter.setListener(new DateAdapter.OnDateClickListener() {
            @Override
            public void onItemClick(String item, Calendar time) {
                // The key and the Entry2 type must match what JieqiDetailActivity.initView casts
                // the extra to.
                Entry2 solarTermItem = new Entry2();
                solarTermItem.setName(item);
                solarTermItem.setDate(time.getTime());
                Intent intent = new Intent(JieqiActivity1.this, JieqiDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("solarTermItem", solarTermItem);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the horizontal animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.heng_enter, R.anim.heng_exit);
    }

    public final void initData() {
        solarTerms.clear();
        solarTerms.addAll(SolarTermUtils.getSolarTermList(this, Calendar.getInstance()));
        // Needed because the adapter was created in setupRecyclerView over this list while it was
        // still empty.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Goes through the overridden finish after the default back handling so the horizontal
        // exit transition is applied.
        finish();
    }

    @OnClick(R.id.back_img)
    public void onClick(View v) {
        // The id check limits the handler to back_img, the only view the binding routes here.
        if(v.getId()==R.id.back_img)
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_jieqi);
        ButterKnife.bind(this);
        setupRecyclerView();
        initData();
    }

}
