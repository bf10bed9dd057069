package missedalarm;

import android.content.Context;

import app.reminder.ScheduleGrouper;
import app.schedule3.ScheduleDao;
import settings.MissedAlarmStore;

/**
 * Reads the schedule ids the alarm engine stored as missed (MissedAlarmStore), shows those
 * schedules grouped by day, and clears the store when the screen is left.
 */
public class MissedAlarmPresenterImpl implements MissedAlarmPresenter {
    public final Context context;
    public final MissedAlarmView view;

    public MissedAlarmPresenterImpl(Context context, MissedAlarmView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadAlarms() {
        ScheduleDao dao = new ScheduleDao(context);
        view.showAlarms(ScheduleGrouper.groupSchedules(context,
                dao.getByIds(new MissedAlarmStore(context).getScheduleIds())));
    }

    @Override
    public void onViewClosed() {
        new MissedAlarmStore(context).clearAll();
    }
}
