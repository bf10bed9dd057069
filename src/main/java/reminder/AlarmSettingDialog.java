/*
 * The constructor ticks each offset found in the selected list, and the dialog updates the checked
 * array in place as boxes are toggled. OK collects the ticked offsets in MINUTES order. Cancel
 * does not undo changes to checked, so showing the same instance again starts from the edited
 * ticks.
 */
package reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

import alarm.ReminderOptions;
import model.RecordInfo;

/**
 * Multiple choice of the reminders of a birthday or memorial: on the day, or one to three days
 * before (minutes before, as RecordItem.getOrder holds them). The choice goes to the listener on OK.
 */
public class AlarmSettingDialog {
    /**
     * Minutes before the day: 0 for the day itself, then 1440 per day, so 4320 is three days.
     */
    public static final int[] MINUTES = {0, 1440, 2880, 4320};

    public interface OnAlarmsSetListener {
        void onAlarmsSet(ArrayList<Integer> alarms);
    }

    public Activity activity;
    public RecordInfo record;
    public boolean[] checked = new boolean[MINUTES.length];

    public AlarmSettingDialog(Activity activity, RecordInfo record, ArrayList<Integer> selected) {
        this.activity = activity;
        this.record = record;
        for (int i = 0; i < MINUTES.length; i++) {
            // Values in selected that are not in MINUTES are dropped, and a null list throws.
            checked[i] = selected.contains(MINUTES[i]);
        }
    }

    public void show(final OnAlarmsSetListener listener) {
        ReminderOptions options = new ReminderOptions();
        String[] labels = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            // Labels come from ReminderOptions for each offset and line up by index with MINUTES
            // and checked.
            labels[i] = options.getSameDayLabel(MINUTES[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(record.getLabel())
                .setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Integer> alarms = new ArrayList<Integer>();
                        for (int i = 0; i < MINUTES.length; i++) {
                            if (checked[i]) {
                                // The result never has duplicates and stays in ascending order;
                                // ticking the day and two days before gives [0, 2880].
                                alarms.add(MINUTES[i]);
                            }
                        }
                        listener.onAlarmsSet(alarms);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
