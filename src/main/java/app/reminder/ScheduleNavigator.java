/*
 * Resolves a schedule by local id or code and opens the matching screen. openByIdOrCode and
 * openOrSync look the schedule up through ScheduleDao and hand it to openSchedule. openSchedule
 * routes on the access type, either to ScheduleActivity or to FollowSchedulePreviewActivity. When
 * no local copy exists, openOrSync only reports an offline state or shows a loading dialog on an
 * Activity.
 */
package app.reminder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telsatec.compass.R;
import com.telsatec.compass.schedule.FollowSchedulePreviewActivity;
import com.telsatec.compass.schedule.ScheduleActivity;
import com.telsatec.compass.scheduledata.entities.Schedule;

import app.schedule3.ScheduleDao;
import app.util.AppUtils;
import app.util.NetworkChecker;
import app.util.StringUtils;

public class ScheduleNavigator {
    /**
     * Tries the code as a uuid first and then as an suuid; returns null when neither matches.
     */
    public static Schedule findSchedule(ScheduleDao dao, String scheduleCode) {
        Schedule schedule = dao.findByUuid(scheduleCode);
        if (schedule != null) {
            return schedule;
        }
        Schedule bySuuid = dao.findBySuuid(scheduleCode);
        if (bySuuid != null) {
            return bySuuid;
        }
        return null;
    }

    /**
     * Access types 0 and 94, and any type not listed, go to ScheduleActivity with fromType 0. Type
     * 96 opens nothing when the schedule has a non-blank extension uuid and a calendar id above 0.
     */
    public static void openSchedule(Context context, Schedule schedule, long repeatStartTime, long clickTime) {
        int accessType = schedule.getAccessType();
        if (accessType == 0) {
            schedule.getAccessType();
            startScheduleActivity(context, schedule.getId(), repeatStartTime, clickTime, 0);
            return;
        }
        if (accessType != 91) {
            if (accessType != 92) {
                switch (accessType) {
                    case 94:
                        schedule.getAccessType();
                        schedule.getAccessType();
                        startScheduleActivity(context, schedule.getId(), repeatStartTime, clickTime, 0);
                        return;
                    case 95:
                        break;
                    case 96:
                        if (!StringUtils.isBlank(schedule.getExtensionUuid()) && schedule.getCalendarId() > 0) {
                            return;
                        }
                        break;
                    default:
                        startScheduleActivity(context, schedule.getId(), repeatStartTime, clickTime, 0);
                        return;
                }
            }
            schedule.getAccessType();
        }
        // 91, 92, 95 and 96 open the read-only preview
        schedule.getAccessType();
        Intent intent = new Intent(context, FollowSchedulePreviewActivity.class);
        intent.putExtra("id", schedule.getId());
        context.startActivity(intent);
    }

    /**
     * A found schedule is opened with Long.MIN_VALUE for both times. When nothing matches, being
     * offline with a live activity shows a toast. In every other no-match case an Activity context
     * gets a progress dialog, shown only while the activity is alive, and other contexts get
     * nothing.
     */
    public static void openOrSync(Context context, String scheduleCode) {
        Schedule schedule = findSchedule(new ScheduleDao(context), scheduleCode);
        if (schedule != null) {
            openSchedule(context, schedule, Long.MIN_VALUE, Long.MIN_VALUE);
        } else if (!NetworkChecker.isNetworkAvailable(context) && AppUtils.isActivityAlive(context)) {
            Toast.makeText(context, "网络异常，日程同步失败", Toast.LENGTH_SHORT).show();
        } else if (context instanceof Activity) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("读取中...");
            progressDialog.setCanceledOnTouchOutside(false);
            if (AppUtils.isActivityAlive(context)) {
                progressDialog.show();
            }
        }
    }

    /**
     * Looks up the id first and falls back to the code as a uuid. When both miss and the code is
     * not blank, openOrSync retries the code, this time also as an suuid. An unknown id with a
     * blank code does nothing.
     */
    public static void openByIdOrCode(Context context, long id, String code, long repeatStartTime, long clickTime) {
        ScheduleDao scheduleDao = new ScheduleDao(context);
        Schedule byId = scheduleDao.getById(id);
        if (byId == null && !StringUtils.isBlank(code)) {
            byId = scheduleDao.findByUuid(code);
        }
        if (byId != null) {
            openSchedule(context, byId, repeatStartTime, clickTime);
        } else if (!StringUtils.isBlank(code)) {
            openOrSync(context, code);
        }
    }

    /**
     * Passes fromType 1, while every other path in this class passes 0.
     */
    public static void openScheduleEdit(Context context, Schedule schedule) {
        startScheduleActivity(context, schedule.getId(), Long.MIN_VALUE, Long.MIN_VALUE, 1);
    }

    /**
     * context must be an Activity: it is cast after startActivity to apply the slide transition,
     * so a plain Context fails only after the screen has already been started.
     */
    public static void startScheduleActivity(Context context, long id, long repeatStartTime, long clickTime, int fromType) {
        Intent intent = new Intent(context, ScheduleActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("fromType", fromType);
        intent.putExtra("REPEAT_START_TIME", repeatStartTime);
        intent.putExtra("EXTRA_CLICK_TIME", clickTime);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
    }
}
