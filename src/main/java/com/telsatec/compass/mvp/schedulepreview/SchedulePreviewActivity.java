/*
 * Shows the details of a single schedule entry, acting as the ScheduleDetailView of a presenter.
 * onCreate builds a SchedulePresenter from this activity and its intent but does not keep it; the
 * presenter field is assigned only through setPresenter. Rows such as the reminder, time,
 * location, repeat, complete and countdown rows come from shared include layouts, so initView
 * resolves the common child ids (icon_image, title_text, arrow) inside each row. Taps are
 * forwarded to the presenter. Choice dialogs park the tapped row in repeatIndex or alarmIndex
 * until the positive button sends it. Schedule-update broadcasts are also forwarded through a
 * receiver registered in onCreate and unregistered in onDestroy. Results from activities started
 * for a result are routed to presenter calls by request code.
 */
package com.telsatec.compass.mvp.schedulepreview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telsatec.compass.R;

import com.telsatec.compass.schedule.ScheduleActivity;

import app.schedule2.LabelValue;
import app.schedule2.DetailPresenter;
import app.schedule2.ScheduleDetailView;
import app.schedule2.SchedulePresenter;

import java.util.List;

import app.util.AppUtils;

import app.ui.ListDialog;
import app.ui.ConfirmDialog2;

import settings.CalendarPreferences;

public class SchedulePreviewActivity extends AppCompatActivity implements ScheduleDetailView {
    /**
     * The row chosen in the showOptions dialog. It is preset to the dialog's initial index and
     * overwritten by each tap.
     */
    public int repeatIndex;
    /**
     * The row chosen in the showConfirmDialog list. It is read only when that dialog actually
     * shows a list.
     */
    public int alarmIndex;
    /**
     * Created together with the activity. It is registered in onCreate and unregistered in
     * onDestroy, so it lives exactly as long as the screen.
     */
    public ScheduleUpdateReceiver receiver = new ScheduleUpdateReceiver();
    /**
     * Every click handler and the receiver dereference this field, and it is assigned only in
     * setPresenter. It must therefore be set before the user can interact with the screen.
     */
    public DetailPresenter presenter;
    public LayoutInflater inflater;
    public TextView titleText;
    public Button saveButton;
    public TextView headerText;
    public TextView errorText;
    public View reminderRow;
    public TextView reminderText;
    public View timeRow;
    public TextView timeText;
    public View timeDivider;
    public TextView summaryText;
    public View alertRow;
    public TextView alertText;
    public View alertDivider;
    public LinearLayout eventList;
    public View listHeader;
    public View listDivider;
    public View editRow;
    public TextView editText;
    public View addRow;
    public View extraRowA;
    public TextView cancelText;
    public View extraRowB;
    public View markDoneRow;
    public ImageView markDoneIcon;
    public View markDoneDivider;
    public View countdownRow;
    public ImageView countdownIcon;
    public TextView countdownText;
    public ImageView clearIcon;
    public View cancelRow;
    public float density;
    /**
     * Computed in onCreate as (screen width − 50dp) / 3. At 1080px width and density 3.0 that
     * gives (1080 − 150) / 3 = 310px.
     */
    public int columnWidth;

    @Override
    public void showRepeatRule() {
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void showRepeatSummary(String summary) {
        // errorText is shared by the two repeat-rule callbacks. showRepeatRule hides it, and this
        // method shows it with the summary.
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(summary);
    }

    @Override
    public void showContent() {
        clearIcon.setVisibility(View.GONE);
    }

    @Override
    public void showRepeatText(String repeat) {
        alertRow.setVisibility(View.VISIBLE);
        alertDivider.setVisibility(View.VISIBLE);
        alertText.setText(repeat);
    }

    public void hideExtraRow() {
        // The view is looked up on every call rather than cached in a field.
        findViewById(R.id.fl_bottom_space).setVisibility(View.GONE);
    }

    // Shows the save tip until the user ticks the box in the dialog
    public final void showSaveTip() {
        // The preference is read on each call, and the dialog appears only while isWarning is
        // true. Both the confirm and the cancel handlers clear the flag only when the box was
        // ticked, so closing the dialog with the box unticked brings it back on the next call.
        final CalendarPreferences settings = new CalendarPreferences(this);
        if (settings.isWarning()) {
            ConfirmDialog2 dialog = new ConfirmDialog2(this, R.style.confirm_dialog_theme, new ConfirmDialog2.ConfirmListener() {
                @Override
                public void onConfirm(boolean isCheck) {
                    if (isCheck) {
                        settings.setWarning(false);
                    }
                }

                @Override
                public void onCancel(boolean isCheck) {
                    if (isCheck) {
                        settings.setWarning(false);
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void showToast(String message) {
        // A new Toast is made on every call, so quick calls queue their messages one after
        // another.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAlert(String title, String content) {
        ListDialog.Builder builder = new ListDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        // Both buttons only close the dialog: the positive one dismisses explicitly and the
        // negative one has a null listener. The presenter is not notified either way.
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.preview_dialog_cancel, null);
        builder.create().show();
    }

    @Override
    public void hideCompleteButton() {
        // This makes the complete row and its divider visible with the "none" status icon.
        // showCompleteMarked shows the same row with the marked icon.
        markDoneRow.setVisibility(View.VISIBLE);
        markDoneDivider.setVisibility(View.VISIBLE);
        markDoneIcon.setImageResource(R.drawable.schedule_none_countdown_status);
    }

    @Override
    public void showEmptyLocation() {
        // The time row and its divider are hidden together. showLocation makes both visible again.
        timeRow.setVisibility(View.GONE);
        timeDivider.setVisibility(View.GONE);
    }

    @Override
    public void setTitleBar(String title) {
        titleText.setText(title);
    }

    @Override
    public void setPresenter(DetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTitle(String title) {
        headerText.setText(title);
    }

    public final void initView() {
        // Must run after setContentView and before the presenter is created, because the
        // presenter's first callbacks write into the fields set here.
        inflater = LayoutInflater.from(this);
        RelativeLayout title = findViewById(R.id.title);

        title.findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = title.findViewById(R.id.title_center_text);
        // The right title button opens the editor through onEdit. showLoading is what makes it
        // visible.
        saveButton = title.findViewById(R.id.title_right_button2);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onEdit();
            }
        });

        headerText = findViewById(R.id.tv_context);
        errorText = findViewById(R.id.desc_text);
        findViewById(R.id.image_layout);
        reminderRow = findViewById(R.id.lay_detail);
        // The reminder row, the title button and addRow all lead to the same presenter.onEdit
        // call.
        reminderRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onEdit();
            }
        });
        ((ImageView) reminderRow.findViewById(R.id.icon_image)).setImageResource(R.drawable.schedule_edit_item_url);
        // The arrow is shown only on rows that respond to a tap. The time row and the complete row
        // hide theirs.
        reminderRow.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        reminderText = reminderRow.findViewById(R.id.title_text);
        reminderText.setSingleLine(true);
        reminderText.setEllipsize(TextUtils.TruncateAt.END);
        findViewById(R.id.detail_line);
        timeRow = findViewById(R.id.lay_type);
        ImageView timeIcon = timeRow.findViewById(R.id.icon_image);
        timeRow.findViewById(R.id.arrow).setVisibility(View.GONE);
        timeText = timeRow.findViewById(R.id.title_text);
        timeText.setSingleLine(true);
        timeText.setTextColor(0xFF1B1D1F);
        timeDivider = findViewById(R.id.type_line);
        View summaryRow = findViewById(R.id.lay_time);
        ((ImageView) summaryRow.findViewById(R.id.icon_image)).setImageResource(R.drawable.schedule_edit_item_alarm1);
        summaryText = summaryRow.findViewById(R.id.title_text);
        summaryText.setTextColor(0xFF1B1D1F);
        // The header, the item container and the divider are always toggled together by
        // showReminders.
        listHeader = findViewById(R.id.lay_alarms);
        ((ImageView) listHeader.findViewById(R.id.icon_image)).setImageResource(R.drawable.schedule_edit_item_alarm1);
        eventList = (LinearLayout) findViewById(R.id.alarm_desc_layout);
        listDivider = findViewById(R.id.alarm_line);
        editRow = findViewById(R.id.lay_location);
        // A tap on this row exports the entry through presenter.onExport rather than editing it.
        editRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onExport();
            }
        });
        ((ImageView) editRow.findViewById(R.id.icon_image)).setImageResource(R.drawable.schedule_edit_item_location);
        editRow.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        editText = editRow.findViewById(R.id.title_text);
        editText.setSingleLine(true);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        findViewById(R.id.location_line);

        alertRow = findViewById(R.id.lay_repeat);
        ((ImageView) alertRow.findViewById(R.id.icon_image)).setImageResource(R.drawable.schedule_edit_item_repeat);
        alertText = alertRow.findViewById(R.id.title_text);
        alertDivider = findViewById(R.id.repeat_line);

        addRow = findViewById(R.id.followers_layout);
        addRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onEdit();
            }
        });

        LinearLayout viewGrid = (LinearLayout) findViewById(R.id.follower_gridview);
        TextView attendees = findViewById(R.id.lay_follower).findViewById(R.id.tv_follower_title);

        // extraRowA and extraRowB start in whatever state the layout gives them. showDeleteButton
        // makes both visible, while the delete text itself asks the presenter through
        // onDeleteRequest.
        extraRowA = findViewById(R.id.delete_layout);
        TextView delete = findViewById(R.id.tv_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onDeleteRequest();
            }
        });
        extraRowB = findViewById(R.id.v_delete_line);
        markDoneRow = findViewById(R.id.v_complete);
        markDoneIcon = markDoneRow.findViewById(R.id.icon_image);
        markDoneRow.findViewById(R.id.arrow).setVisibility(View.GONE);
        TextView markDoneText = markDoneRow.findViewById(R.id.title_text);
        markDoneText.setSingleLine(true);
        markDoneText.setText("标记完成");
        markDoneText.setTextColor(0xFF1B1D1F);
        // A tap on the whole complete row goes to onMarkComplete. Its icon is set later by
        // hideCompleteButton or showCompleteMarked.
        markDoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onMarkComplete();
            }
        });
        markDoneDivider = findViewById(R.id.v_complete_line);
        countdownRow = findViewById(R.id.v_countdown);
        countdownIcon = countdownRow.findViewById(R.id.icon_image);
        countdownText = countdownRow.findViewById(R.id.title_text);
        // The countdown row starts hidden. showNoRepeat, showRepeatWeekly and showRepeatMonthly
        // change only its text colour and icon, not its visibility.
        countdownRow.setVisibility(View.GONE);
        countdownText.setSingleLine(true);
        countdownText.setText("以倒计时方式在日历展示");
        countdownRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A countdown-row tap goes to onComplete, while a tap on its clear icon goes to
                // onEditDone.
                presenter.onComplete();
            }
        });
        RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
        // The right margin is zeroed so that the icon, once moved to the right of the text, sits
        // directly against it.
        contentParam.setMargins(contentParam.leftMargin, contentParam.topMargin, 0, contentParam.bottomMargin);
        clearIcon = countdownRow.findViewById(R.id.arrow);
        clearIcon.setVisibility(View.GONE);
        // Place the icon right after the text instead of at the parent's right edge
        RelativeLayout.LayoutParams iconParam = (RelativeLayout.LayoutParams) clearIcon.getLayoutParams();
        // Passing 0 as the subject removes the ALIGN_PARENT_RIGHT rule, so that rule cannot
        // override the RIGHT_OF rule added next.
        iconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        iconParam.addRule(RelativeLayout.RIGHT_OF, R.id.title_text);
        clearIcon.setLayoutParams(iconParam);
        // The icon is padded on both sides by the text's left margin, which keeps the spacing even
        // and widens the touch area. A 16px margin gives 16px of padding left and right.
        int padding = contentParam.leftMargin;
        clearIcon.setPadding(padding, 0, padding, 0);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onEditDone();
            }
        });

        cancelRow = findViewById(R.id.lay_share);
        cancelText = cancelRow.findViewById(R.id.title_text);
        // Only the text view listens, not the whole row, so a tap elsewhere in cancelRow does
        // nothing.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onShare();
            }
        });
        findViewById(R.id.lay_share_line);
    }

    @Override
    public void setActivityResult(int resultCode, Intent data) {
        // This only records the result. It is delivered to the caller when the activity finishes.
        setResult(resultCode, data);
    }

    @Override
    public void hideRepeatRule() {
        alertRow.setVisibility(View.GONE);
        alertDivider.setVisibility(View.GONE);
    }

    @Override
    public void showCompleteMarked() {
        markDoneRow.setVisibility(View.VISIBLE);
        markDoneDivider.setVisibility(View.VISIBLE);
        markDoneIcon.setImageResource(R.drawable.schedule_countdown_status);
    }

    @Override
    public void showDeleteButton() {
        extraRowA.setVisibility(View.VISIBLE);
        extraRowB.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoRepeat() {
        countdownText.setTextColor(0xFF888E92);
        countdownIcon.setImageResource(R.drawable.schedule_unable_none_countdown_status);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 refreshes whatever the result. Code 10 calls onResume only on RESULT_OK,
        // code 133 (the editor opened by openEditor) refreshes only on RESULT_OK, and code 134
        // calls onBack only on RESULT_OK. Any other code is ignored.
        switch (requestCode) {
            case 1:
                presenter.onRefresh();
                break;
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onResume();
                }
                break;
            case 133:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onRefresh();
                }
                break;
            case 134:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onBack();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        density = getResources().getDisplayMetrics().density;
        columnWidth = (int) ((AppUtils.getScreenWidth(this) - density * 50) / 3);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_schedule_preview);
        if (getIntent().hasExtra("widget4x3_add_schedule")) {
            boolean isWidget = getIntent().getBooleanExtra("widget4x3_add_schedule", false);
        }

        initView();
        // The instance is not stored here. The presenter field is filled only through
        // setPresenter.
        new SchedulePresenter(this, this, getIntent());
        // Only the presence of the "save" extra matters, not its value.
        if (getIntent().hasExtra("save")) {
            showSaveTip();
        }
        // Registered after the presenter is built, because onReceive calls presenter.onNewIntent
        // straight away.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telsatec.compass.action.schedule.update");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. Without it, the system would report a leaked
        // receiver.
        unregisterReceiver(receiver);
    }

    @Override
    public void clearEditState() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key, without telling the presenter.
        // Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showTime(String summary) {
        summaryText.setText(summary);
    }

    @Override
    public void showReminders(List<LabelValue> params) {
        // An empty list hides the header, the divider and the container. Otherwise the container
        // is cleared before it is refilled, so repeated calls do not pile up rows: two LabelValue
        // entries give exactly two label/value rows.
        if (params.size() > 0) {
            listHeader.setVisibility(View.VISIBLE);
            listDivider.setVisibility(View.VISIBLE);
            eventList.setVisibility(View.VISIBLE);
            eventList.removeAllViews();
            for (int i = 0; i < params.size(); i++) {
                LabelValue labelValue = params.get(i);
                // Each row is inflated with a null parent and then added, so the container
                // supplies default layout params.
                View item = inflater.inflate(R.layout.item_schedule_alarm_time, null);
                TextView label = item.findViewById(R.id.left_text);
                label.setText(labelValue.getLabel());
                TextView value = item.findViewById(R.id.right_text);
                value.setText(labelValue.getValue());
                eventList.addView(item);
            }
            return;
        }
        listHeader.setVisibility(View.GONE);
        listDivider.setVisibility(View.GONE);
        eventList.setVisibility(View.GONE);
    }

    @Override
    public void showRepeatWeekly() {
        countdownText.setTextColor(0xFF1B1D1F);
        countdownIcon.setImageResource(R.drawable.schedule_none_countdown_status);
    }

    @Override
    public void showOptions(String[] options, int index) {
        ListDialog.Builder builder = new ListDialog.Builder(this);
        builder.setTitle("此日程为重复日程");

        // Preset before the dialog opens, so pressing OK without tapping sends the initially
        // selected index.
        repeatIndex = index;
        builder.setItems(options, index, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Holds the last tapped row. It is set to index when the dialog opens, so
                // confirming without a tap sends the preselected row.
                repeatIndex = which;
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button reaches the presenter. Cancel has a null listener and
                // leaves the choice unsent.
                presenter.onRepeatChoice(repeatIndex);
            }
        });

        builder.setNegativeButton(R.string.preview_dialog_cancel, null);

        builder.create().show();
    }

    @Override
    public void showRepeatMonthly() {
        countdownText.setTextColor(0xFF1B1D1F);
        countdownIcon.setImageResource(R.drawable.schedule_countdown_status);
    }

    @Override
    public void showLocation(String location) {
        timeRow.setVisibility(View.VISIBLE);
        timeDivider.setVisibility(View.VISIBLE);
        timeText.setText(location);
    }

    @Override
    public void openEditor(Intent intent) {
        // setClass retargets the caller's intent to the editor. Request code 133 makes
        // onActivityResult refresh the entry when the editor returns RESULT_OK.
        intent.setClass(this, ScheduleActivity.class);
        startActivityForResult(intent, 133);
        overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
    }

    @Override
    public void showConfirmDialog(String title, String content, final String[] options, int index) {
        ListDialog.Builder builder = new ListDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        // The list and alarmIndex are used only when there are options. Otherwise the dialog shows
        // just the title and message.
        if (options != null && options.length > 0) {
            alarmIndex = index;
            builder.setItems(options, index, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Like repeatIndex, this holds the preselected index until a row is tapped.
                    alarmIndex = which;
                }
            });
        }
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no options, the presenter receives −1 instead of an index. For example, a
                // null array leads to onDelete(−1).
                if (options == null || options.length <= 0) {
                    presenter.onDelete(-1);
                    return;
                }
                presenter.onDelete(alarmIndex);
            }
        });
        builder.setNegativeButton(R.string.preview_dialog_cancel, null);
        builder.create().show();
    }

    @Override
    public void hideEditMenu() {
        // Hides the complete row and its divider, then the bottom spacer, so no edit entries
        // remain visible.
        markDoneRow.setVisibility(View.GONE);
        markDoneDivider.setVisibility(View.GONE);
        hideExtraRow();
    }

    @Override
    public void showLoading() {
        // The save button is shown here and is not hidden anywhere else in this class.
        saveButton.setVisibility(View.VISIBLE);
    }

    public class ScheduleUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared against the single action registered in onCreate. Matching
            // intents are passed to the presenter whole.
            if (intent.getAction().equals("com.telsatec.compass.action.schedule.update")) {
                presenter.onNewIntent(intent);
            }
        }
    }
}
