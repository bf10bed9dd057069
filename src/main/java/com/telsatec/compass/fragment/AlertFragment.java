/*
 * Shows one weather alert that arrives as a serializable fragment argument: its icon, title,
 * description, publish time, a defense guide and, when WarningTexts has texts for the alert name,
 * a list of level-by-level explanations. onCreateView inflates the layout once, binds the fields
 * with ButterKnife and applies theme text colors; later calls detach the cached view and return
 * it. onActivityCreated reads the argument and fills the views through initData, which needs both
 * the bound views and a non-null alert.
 */
package com.telsatec.compass.fragment;

import android.text.TextUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;
import app.util.WarningTexts;
import app.util.ThemeResources;

import app.weather.Reminder;
import app.weather.WeatherReport;
import app.weather.ui.IconTitleAdapter;

import app.ui.BaseFragment;

public class AlertFragment extends BaseFragment {

    public View view;
    @BindView(R.id.layout) public ScrollView layout;
    @BindView(R.id.alert_info_layout) public RelativeLayout alertInfoLayout;
    @BindView(R.id.alert_icon) public ImageView alertIcon;
    @BindView(R.id.alert_name) public TextView alertName;
    @BindView(R.id.alert_desc) public TextView alertDesc;
    @BindView(R.id.alert_pulltime) public TextView alertPulltime;
    @BindView(R.id.alert_defense_guide_layout) public RelativeLayout alertDefenseGuideLayout;
    @BindView(R.id.defense_guide) public TextView defenseGuide;
    @BindView(R.id.defense_guide_desc) public TextView defenseGuideDesc;
    @BindView(R.id.alert_meaning_layout) public RelativeLayout alertMeaningLayout;
    @BindView(R.id.alert_meaning) public TextView alertMeaning;
    @BindView(R.id.recyclerview) public RecyclerView mRecyclerView;

    public ThemeResources themeUtils;
    public WeatherReport.WeatherAlert alert;

    /**
     * The "alert" key must match the key read back in onActivityCreated.
     */
    public static AlertFragment newInstance(WeatherReport.WeatherAlert alert) {
        AlertFragment fragment = new AlertFragment();
        Bundle args = new Bundle();
        args.putSerializable("alert", alert);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cached view is reused when the fragment's view is created again; it is taken off its
        // old parent first because a view can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }

        view = inflater.inflate(R.layout.weather_alert, container, false);
        // Binding must come before initUI, which uses the bound text views.
        ButterKnife.bind(this, view);

        themeUtils = new ThemeResources(getContext());
        initUI();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            alert = (WeatherReport.WeatherAlert) getArguments().getSerializable("alert");
        }

        // Without an alert argument the views keep their layout defaults.
        if (alert == null) {
            return ;
        }
        initData();
    }

    private void initData() {
        alertIcon.setBackgroundResource(
                WarningTexts.getIconResId(alert.getName(), alert.getLevel()));
        // The title is the alert type followed by "预警" (warning).
        alertName.setText(alert.getType() + "预警");
        alertDesc.setText(StringUtils.removeWhitespace(alert.getContent()));

        String pullTime = alert.getPubTime();
        // Keeps the publish time from index 10 on, so a 16-character value shows its last 6
        // characters; a value shorter than 10 characters throws StringIndexOutOfBoundsException.
        alertPulltime.setText(pullTime.substring(10) + " 发布");

        //防御指南
        String defenseGuideText = WarningTexts.getResponse(alert.getName(),
                alert.getLevel());
        // The guide section is hidden when there is no text, whether null or empty.
        if (TextUtils.isEmpty(defenseGuideText)) {
            alertDefenseGuideLayout.setVisibility(View.GONE);
        } else {
            alertDefenseGuideLayout.setVisibility(View.VISIBLE);
            defenseGuideDesc.setText(defenseGuideText);
        }

        //预警科普
        String[] warnMeaning = WarningTexts.getWarningTexts(alert.getName());
        // Shows the explanation list only when WarningTexts returns at least one entry.
        if (!(warnMeaning == null || warnMeaning.length == 0)) {
            alertMeaningLayout.setVisibility(View.VISIBLE);

            // The number of texts decides which color level labels each row.
            int model = warnMeaning.length;
            List<Reminder> reminders = new ArrayList<>();
            Reminder reminder;
            for (int i = 0; i < model; i++) {
                reminder = new Reminder();
                reminder.detail = warnMeaning[i];
                //两种预警
                if (model == 2) {
                    if (i == 0) {
                        reminder.label = alert.getName() + "橙色预警";
                        reminder.kind = WarningTexts.getIconResId(
                                alert.getName(),"橙色");
                    } else {
                        reminder.label = alert.getName() + "红色预警";
                        reminder.kind = WarningTexts.getIconResId(
                                alert.getName(),"红色");

                    }
                    //霜冻：三种类型
                } else if (alert.getName().contains("霜冻")){
                    if (i == 0) {
                        reminder.label = alert.getName() + "蓝色预警";
                        reminder.kind = WarningTexts.getIconResId(
                                alert.getName(),"蓝色");
                    } else if (i == 1) {
                        reminder.label = alert.getName() + "黄色预警";
                        reminder.kind = WarningTexts.getIconResId(
                                alert.getName(),"黄色");
                    } else {
                        reminder.label = alert.getName() + "橙色预警";
                        reminder.kind = WarningTexts.getIconResId(
                                alert.getName(),"橙色");
                    }
                } else if (model == 3) {
                    if (i == 0) {
                        reminder.label = alert.getName() + "黄色预警";
                        reminder.kind = WarningTexts.getIconResId(
                                alert.getName(),"黄色");
                    } else if (i == 1) {
                        reminder.label = alert.getName() + "橙色预警";
                        reminder.kind = WarningTexts.getIconResId(
                                alert.getName(),"橙色");
                    } else {
                        reminder.label = alert.getName() + "红色预警";
                        reminder.kind = WarningTexts.getIconResId(
                                alert.getName(),"红色");
                    }
                    //四种预警
                } else if (model == 4){
                    if (i == 0) {
                        reminder.label = alert.getName() + "蓝色预警";
                        reminder.kind = WarningTexts.getIconResId(
                                alert.getName(), "蓝色");
                    } else if (i == 1) {
                        reminder.label = alert.getName() + "黄色预警";
                        reminder.kind = WarningTexts.getIconResId(
                                alert.getName(), "黄色");
                    } else if (i == 2){
                        reminder.label = alert.getName() + "橙色预警";
                        reminder.kind = WarningTexts.getIconResId(
                                alert.getName(), "橙色");
                    } else {
                        reminder.label = alert.getName() + "红色预警";
                        reminder.kind = WarningTexts.getIconResId(
                                alert.getName(), "红色");
                    }
                    // 若没有，默认红色
                } else {
                    reminder.label = alert.getName() + "红色预警";
                    reminder.kind = WarningTexts.getIconResId(
                            alert.getName(), "红色");
                }
                reminders.add(reminder);
            }

            // Vertical scrolling is turned off for the list, so scrolling is left to the enclosing
            // ScrollView.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // Each row shows a reminder's icon from kind, its label and its detail text, as filled
            // in above.
            IconTitleAdapter adapter = new IconTitleAdapter(getContext(), reminders);
            // 设置固定大小
            mRecyclerView.setHasFixedSize(true);
            //设置适配器
            mRecyclerView.setAdapter(adapter);
            // 设置布局管理器
            mRecyclerView.setLayoutManager(layoutManager);

        } else {
            // The explanation section is hidden when WarningTexts has no texts for the name.
            alertMeaningLayout.setVisibility(View.GONE);
        }

    }

    private void initUI() {
        // Runs only when the layout is first inflated, because onCreateView returns the cached
        // view without calling initUI again.
        alertName.setTextColor(themeUtils.getTextColor(getContext()));
        alertDesc.setTextColor(themeUtils.getHintColor(getContext()));
        alertPulltime.setTextColor(themeUtils.getHintColor(getContext()));
        defenseGuide.setTextColor(themeUtils.getTextColor(getContext()));
        defenseGuideDesc.setTextColor(themeUtils.getHintColor(getContext()));
        alertMeaning.setTextColor(themeUtils.getTextColor(getContext()));
    }

}
