/*
 * Shows one solar term: its name, a dotted date and four text sections filled from a TimeInfo
 * looked up for the entry. The entry arrives as a serializable Entry2 in the "solarTermItem"
 * extra. It is put there either by startWithTransition, which converts a ReminderEvent, or by
 * JieqiActivity1. onCreate binds the views, reads the optional "isEnterList" flag and then runs
 * initView. Finishing plays a horizontal animation, and back navigation reopens the grid screen
 * when the flag was set.
 */
package com.telsatec.compass;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.skin.BaseActivity;
import com.telsatec.compass.view.RoundRecImageView;

import java.text.SimpleDateFormat;

import app.util.AppUtils;
import util.TimeInfoProvider;

import app.weather.ReminderEvent;
import app.weather.TimeInfo;

import almanac3.Entry2;

public class JieqiDetailActivity extends BaseActivity {
    //声明控件
    @BindView(R.id.layout)
    public RelativeLayout layout;
    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;
    @BindView(R.id.title_text)
    public TextView titleText;
    @BindView(R.id.linear)
    public LinearLayout linear;
    @BindView(R.id.interpretation)
    public TextView interpretation;
    @BindView(R.id.interpretation_text)
    public TextView interpretationText;
    @BindView(R.id.peculiarity)
    public TextView peculiarity;
    @BindView(R.id.peculiarity_text)
    public TextView peculiarityText;
    @BindView(R.id.farming)
    public TextView farming;
    @BindView(R.id.farming_text)
    public TextView farmingText;
    @BindView(R.id.culture)
    public TextView culture;
    @BindView(R.id.culture_text)
    public TextView cultureText;
    public TextView dateText;
    public Entry2 solarTermItem;
    /**
     * Produces a four-digit year, then a two-digit month and day, separated by dots.
     */
    public SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Stays false unless the launching intent carries "isEnterList" set to true.
     */
    public boolean enteredFromList = false;
    /**
     * The caller's view becomes the shared element named "card", so the detail layout needs a view
     * with that transition name for the shared animation to match.
     */
    public static void startWithTransition(AppCompatActivity activity, View view, ReminderEvent solarTermItem) {
        Intent intent = new Intent(activity, JieqiDetailActivity.class);
        Bundle bundle = new Bundle();
        // initView reads the extra as an Entry2
        Entry2 item = new Entry2();
        item.setName(solarTermItem.getTitle());
        // The event's time is converted to a Date, which is what dateFormat.format receives in
        // initView.
        item.setDate(solarTermItem.getTime().getTime());
        bundle.putSerializable("solarTermItem", item);
        intent.putExtras(bundle);

        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, view, "card");
        activity.startActivity(intent, options.toBundle());
        activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.heng_enter,R.anim.heng_exit);
    }
    public void initView() {
        ImageView back = findViewById(R.id.back_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RoundRecImageView imgIcon=findViewById(R.id.img_icon);
        dateText = findViewById(R.id.auto_time);
        Bundle bundle = getIntent().getExtras();
        // The name and date are shown only when the extra is present.
        solarTermItem = (Entry2) bundle.getSerializable("solarTermItem");
        if(solarTermItem!=null){
            dateText.setText(dateFormat.format(solarTermItem.getDate()));
            titleText.setText(solarTermItem.getName());
        }
        // The four TimeInfo fields fill the sections in order: date into interpretation, hour into
        // peculiarity, minute into farming and zone into culture.
        TimeInfo info=TimeInfoProvider.getTimeInfo(solarTermItem);
        interpretationText.setText(info.date);
        peculiarityText.setText(info.hour);
        farmingText.setText(info.minute);
        cultureText.setText(info.zone);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, a screen opened with the list flag starts
        // JieqiActivity1 again with the zoom transition and finishes this one.
        if (enteredFromList) {
            Intent intent = new Intent(this, JieqiActivity1.class);
            startActivity(intent); // 跳转回JieqiActivity1界面
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            finish(); // 结束当前activity
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_jieqi_detail);
        ButterKnife.bind(this);

        // The hasExtra guard keeps the default false when the flag is absent.
        if (getIntent().hasExtra("isEnterList")) {
            enteredFromList = getIntent().getBooleanExtra("isEnterList", false);
        }

        initView();


    }

}
