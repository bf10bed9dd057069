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

/**
 * Shows one weather alert, passed in the arguments under "alert", with its defense guide and the
 * meaning of each warning level.
 */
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

    public static AlertFragment newInstance(WeatherReport.WeatherAlert alert) {
        AlertFragment fragment = new AlertFragment();
        Bundle args = new Bundle();
        // WeatherAlert must be Serializable to go into the Bundle.
        args.putSerializable("alert", alert);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and reused. It is detached from its old parent first, because
        // a View can have only one parent and adding it again would throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }

        view = inflater.inflate(R.layout.weather_alert, container, false);
        ButterKnife.bind(this, view);

        // themeUtils must exist before initUI, which reads colours from it.
        themeUtils = new ThemeResources(getContext());
        initUI();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The alert is read only after the views are bound. Without an alert, the layout keeps its
        // defaults.
        if (getArguments() != null) {
            alert = (WeatherReport.WeatherAlert) getArguments().getSerializable("alert");
        }

        if (alert == null) {
            return ;
        }
        initData();
    }

    private void initData() {
        alertIcon.setBackgroundResource(
                WarningTexts.getWarningIcon(alert.getName(), alert.getLevel()));
        alertName.setText(alert.getType() + "预警");
        alertDesc.setText(StringUtils.formatText(alert.getContent()));

        String pullTime = alert.getPubTime();
        // Shows the publish time from index 10 onward. A string shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        alertPulltime.setText(pullTime.substring(10) + " 发布");

        //防御指南
        String defenseGuideText = WarningTexts.getDefenseGuide(alert.getName(),
                alert.getLevel());
        // An empty guide hides the whole defense section.
        if (TextUtils.isEmpty(defenseGuideText)) {
            alertDefenseGuideLayout.setVisibility(View.GONE);
        } else {
            alertDefenseGuideLayout.setVisibility(View.VISIBLE);
            defenseGuideDesc.setText(defenseGuideText);
        }

        //预警科普
        String[] warnMeaning = WarningTexts.getWarningMeanings(alert.getName());
        // A null or empty meanings array hides the meaning section.
        if (!(warnMeaning == null || warnMeaning.length == 0)) {
            alertMeaningLayout.setVisibility(View.VISIBLE);

            int model = warnMeaning.length;
            List<Reminder> reminders = new ArrayList<>();
            Reminder reminder;
            for (int i = 0; i < model; i++) {
                reminder = new Reminder();
                reminder.content = warnMeaning[i];
                //两种预警
                if (model == 2) {
                    if (i == 0) {
                        reminder.title = alert.getName() + "橙色预警";
                        reminder.iconRes = WarningTexts.getWarningIcon(
                                alert.getName(),"橙色");
                    } else {
                        reminder.title = alert.getName() + "红色预警";
                        reminder.iconRes = WarningTexts.getWarningIcon(
                                alert.getName(),"红色");

                    }
                    //霜冻：三种类型
                } else if (alert.getName().contains("霜冻")){
                    if (i == 0) {
                        reminder.title = alert.getName() + "蓝色预警";
                        reminder.iconRes = WarningTexts.getWarningIcon(
                                alert.getName(),"蓝色");
                    } else if (i == 1) {
                        reminder.title = alert.getName() + "黄色预警";
                        reminder.iconRes = WarningTexts.getWarningIcon(
                                alert.getName(),"黄色");
                    } else {
                        reminder.title = alert.getName() + "橙色预警";
                        reminder.iconRes = WarningTexts.getWarningIcon(
                                alert.getName(),"橙色");
                    }
                } else if (model == 3) {
                    if (i == 0) {
                        reminder.title = alert.getName() + "黄色预警";
                        reminder.iconRes = WarningTexts.getWarningIcon(
                                alert.getName(),"黄色");
                    } else if (i == 1) {
                        reminder.title = alert.getName() + "橙色预警";
                        reminder.iconRes = WarningTexts.getWarningIcon(
                                alert.getName(),"橙色");
                    } else {
                        reminder.title = alert.getName() + "红色预警";
                        reminder.iconRes = WarningTexts.getWarningIcon(
                                alert.getName(),"红色");
                    }
                    //四种预警
                } else if (model == 4){
                    if (i == 0) {
                        reminder.title = alert.getName() + "蓝色预警";
                        reminder.iconRes = WarningTexts.getWarningIcon(
                                alert.getName(), "蓝色");
                    } else if (i == 1) {
                        reminder.title = alert.getName() + "黄色预警";
                        reminder.iconRes = WarningTexts.getWarningIcon(
                                alert.getName(), "黄色");
                    } else if (i == 2){
                        reminder.title = alert.getName() + "橙色预警";
                        reminder.iconRes = WarningTexts.getWarningIcon(
                                alert.getName(), "橙色");
                    } else {
                        reminder.title = alert.getName() + "红色预警";
                        reminder.iconRes = WarningTexts.getWarningIcon(
                                alert.getName(), "红色");
                    }
                    // 若没有，默认红色
                } else {
                    reminder.title = alert.getName() + "红色预警";
                    reminder.iconRes = WarningTexts.getWarningIcon(
                            alert.getName(), "红色");
                }
                reminders.add(reminder);
            }

            // Vertical scrolling is disabled so the list does not scroll on its own inside the
            // enclosing ScrollView.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            IconTitleAdapter adapter = new IconTitleAdapter(getContext(), reminders);
            // 设置固定大小
            mRecyclerView.setHasFixedSize(true);
            //设置适配器
            mRecyclerView.setAdapter(adapter);
            // 设置布局管理器
            mRecyclerView.setLayoutManager(layoutManager);

        } else {
            alertMeaningLayout.setVisibility(View.GONE);
        }

    }

    private void initUI() {
        alertName.setTextColor(themeUtils.getTitleTextColor(getContext()));
        alertDesc.setTextColor(themeUtils.getContentTextColor(getContext()));
        alertPulltime.setTextColor(themeUtils.getContentTextColor(getContext()));
        defenseGuide.setTextColor(themeUtils.getTitleTextColor(getContext()));
        defenseGuideDesc.setTextColor(themeUtils.getContentTextColor(getContext()));
        alertMeaning.setTextColor(themeUtils.getTitleTextColor(getContext()));
    }

}
