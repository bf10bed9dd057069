/*
 * Hosts ScheduleEditFragment for creating or editing a schedule, optionally tied to a note.
 * onCreate reads the "type" and "id" extras, places the fragment in content_layout, and picks the
 * title from whether an id was passed. Both the title bar back image and the hardware back key
 * call editFragment.cancel(), so the fragment decides how the page is left.
 */
package com.telsatec.compass.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatec.compass.BaseFragmentActivity;
import com.telsatec.compass.fragment.AllEditFragmentBase;
import com.telsatec.compass.R;

import app.reminder.ScheduleEditFragment;

import app.util.AppUtils;

import androidx.fragment.app.FragmentTransaction;

public class ScheduleActivity extends BaseFragmentActivity implements AllEditFragmentBase.OnTitleListener {

    // 左上角返回图片
    public ImageView backImage;

    // 标题栏
    public TextView titleNameText;

    // 编辑日程类型
    public String type = "schedule";

    public long noteId; // 笔记id

    // 日程编辑页
    public ScheduleEditFragment editFragment;

    /**
     * Relies on editFragment having been set in onCreate before any click arrives.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editFragment.cancel();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏
        AppUtils.setStatusBarStyle(this, 0, true);

        // 隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // 设置布局
        setContentView(R.layout.activity_schedule);

        // 初始化参数
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            String type = intent.getStringExtra("type");
            // The field is overwritten whenever the extra exists, even with a null value.
            this.type = type;

            // 笔记参数初始化
            if (type != null && type.equalsIgnoreCase("note")) {
                if (intent.hasExtra("id")) {
                    // Only the "note" type reads the id here. Integer.MAX_VALUE is the
                    // missing-value sentinel and finishes the page.
                    noteId = intent.getLongExtra("id", Integer.MAX_VALUE);

                    if (noteId == Integer.MAX_VALUE) {
                        finish();
                        return;
                    }
                }
            }
        }

        editFragment = new ScheduleEditFragment();

        // 加载日程编辑页
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();  //开启事务
        transaction.replace(R.id.content_layout, editFragment);
        transaction.commit();

        // title layout
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);

        TextView titleView = (TextView) titleLayout.findViewById(R.id.title_text);
        // The title depends only on whether "id" is present, whatever the type, so a note id also
        // shows "编辑日程".
        if (intent.hasExtra("id")) {
            titleView.setText("编辑日程");
        } else {
            titleView.setText("创建日程");
        }

        // +返回键
        backImage = (ImageView) titleLayout.findViewById(R.id.left_button);
        backImage.setOnClickListener(backClickListener);

        titleNameText = (TextView) findViewById(R.id.title_name_text);
        titleNameText.setText(R.string.schedule_title_name);
        titleNameText.setTextColor(getResources().getColor(R.color.white));
        titleNameText.setVisibility(View.GONE);
    }

    @Override
    public void onUpdateTitle(int index, int titleId, String title) {
    }

    /**
     * 返回键交给日程编辑页处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            editFragment.cancel();
            // Returning true consumes the back key, so the default handler never finishes the
            // activity here.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
