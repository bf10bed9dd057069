/*
 * Shows the solar-term entries for the current date as a vertical list of overlapping animated
 * cards, and colours the background and title bar from the active theme. onCreate resolves the
 * theme, stores the context, inflates and binds the layout, then runs initData to fill solarTerms
 * before initView builds the adapter over that same list. The adapter is wrapped twice, so every
 * bound item both fades and scales in. An item decoration pulls each card but one up over the card
 * below it.
 */
package com.telsatec.compass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.skin.BaseActivity;
import com.telsatec.compass.view.PullSeparateRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.weather.ui.DateListAdapter;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import app.util.AppUtils;
import app.util.ThemeResources;
import app.util.SolarTermUtils;

import app.weather.ReminderEvent;

public class JieqiActivity extends BaseActivity {
    @BindView(R.id.layout)
    public RelativeLayout layout;
    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;

    /**
     * True only when ThemeResources reports theme mode 0; onCreate sets it before initView reads
     * it to pick the title bar colour.
     */
    public boolean isDefaultTheme = true;
    public ThemeResources themeHelper;//换肤管理器
    public DateListAdapter adapter;
    public PullSeparateRecyclerView pullRecyclerView;
    /**
     * Shared by initData and the adapter: the adapter is built over this exact list object, so the
     * list must be filled before initView runs.
     */
    public List<ReminderEvent> solarTerms = new ArrayList<>();
    public Context context;
    public final void initData() {
        // Clearing first means a repeated call replaces the entries computed for the current time
        // instead of appending a second copy.
        solarTerms.clear();
        solarTerms.addAll(SolarTermUtils.getSolarTermList(this, Calendar.getInstance()));
    }

    public void initView() {
        layout.setBackgroundColor(themeHelper.getHintColor(this));
        if (isDefaultTheme) {
            titleLayout.setBackgroundColor(getResources().getColor(R.color.color_primary));
        } else {
            titleLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new DateListAdapter(this, solarTerms);
        // The alpha wrapper holds the real adapter and the scale wrapper holds the alpha one, so
        // items animate both ways; only the outermost wrapper is attached to the list.
        AnimationAdapter wrapperAdapter = new AlphaInAnimationAdapter(adapter);
        // 设置动画时间
        wrapperAdapter.setDuration(500);
        // With false, the fade replays every time an item is bound, including when it scrolls back
        // into view, not only on its first display.
        wrapperAdapter.setFirstOnly(false);
        wrapperAdapter.setInterpolator(new DecelerateInterpolator());
        AnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(wrapperAdapter);
        // The scale-in runs for 200 ms, shorter than the 500 ms fade set above.
        scaleAdapter.setDuration(200);
        scaleAdapter.setFirstOnly(false);
        scaleAdapter.setInterpolator(new DecelerateInterpolator());
        pullRecyclerView =  findViewById(R.id.pull_recyclerview);
        LinearLayoutManager m=new LinearLayoutManager(this);
        m.setOrientation(LinearLayoutManager.VERTICAL);
        pullRecyclerView.setLayoutManager(m);
        pullRecyclerView.setHasFixedSize(true);
        pullRecyclerView.setAdapter(scaleAdapter);

        pullRecyclerView.addItemDecoration( new RecyclerView.ItemDecoration(){
           @Override
           public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
               super.getItemOffsets(outRect, view, parent, state);
               // 除位置23外，每项底部取负偏移，使卡片相互重叠
               if (parent.getChildPosition(view) != 23) {
                   // The pixel value comes from dpToPx on the context field, which onCreate sets
                   // before initView attaches this decoration.
                   outRect.bottom = -AppUtils.dpToPx(context,150);
               }
           }

       });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeHelper = new ThemeResources(this);
        int mThemeMode = themeHelper.getThemeMode(this);
        isDefaultTheme = mThemeMode == 0;

        AppUtils.setStatusBarStyle(this, 0, true);
        context=this;
        setContentView(R.layout.activity_rili);
        ButterKnife.bind(this);
        // Order matters: initView reads themeHelper, isDefaultTheme and a filled solarTerms list,
        // all of which are prepared above.
        initData();
        initView();
    }
}
