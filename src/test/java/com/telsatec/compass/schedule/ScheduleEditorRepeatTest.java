/*
 * Checks that choices made on the schedule editor's secondary screens come back to the editor and
 * end up in the saved schedule. Each test starts the editor with a starttime extra, types a title,
 * opens a picker, picks grid position 2 and confirms, then saves and reads the first schedule
 * ScheduleDao lists. The repeat picker is a popup read from CustomBottomDialog, while the category
 * picker is a separate activity whose result is handed back to the editor directly.
 */
package com.telsatec.compass.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telsatec.compass.R;
import com.telsatec.compass.scheduledata.entities.Schedule;
import com.telsatec.compass.view.CustomBottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.schedule3.ScheduleDao;

@RunWith(RobolectricTestRunner.class)
public class ScheduleEditorRepeatTest {

    /** The repeat picked in the editor's picker comes back to the editor and is saved with the schedule. */
    @Test
    public void pickedWeeklyRepeatIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        // starttime is the current time in milliseconds, and no id is passed, so the editor is not
        // opened on an existing schedule.
        Intent edit = new Intent(app, ScheduleActivity.class).putExtra("starttime", System.currentTimeMillis());
        ScheduleActivity editor = Robolectric.buildActivity(ScheduleActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.schedule_title_input)).setText("晨跑");
        editor.findViewById(R.id.item_repeat).performClick();

        View picker = CustomBottomDialog.getPopupWindow().getContentView();
        // Position 2 of the repeat grid is saved as repeat type 7.
        shadowOf((GridView) picker.findViewById(R.id.gv_repeat_option)).performItemClick(2);
        picker.findViewById(R.id.tv_confirm).performClick();
        editor.findViewById(R.id.save_btn).performClick();

        Schedule saved = new ScheduleDao(app).listAll().get(0);
        assertEquals("晨跑", saved.getTitle());
        assertEquals(7, saved.getRepeatType());
    }

    /** The category picked on the category screen comes back to the editor, shows, and is saved. */
    @Test
    public void pickedCategoryComesBackAndIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        Intent edit = new Intent(app, ScheduleActivity.class).putExtra("starttime", System.currentTimeMillis());
        ScheduleActivity editor = Robolectric.buildActivity(ScheduleActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.schedule_title_input)).setText("周会");
        editor.findViewById(R.id.item_cat).performClick();

        // The category click starts the category screen; that intent is used to build it, and
        // below it is also passed as the request to receiveResult.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        ScheduleCategoryActivity categories = Robolectric.buildActivity(ScheduleCategoryActivity.class, pick).setup().get();
        shadowOf((GridView) categories.findViewById(R.id.category_grid)).performItemClick(2);
        categories.findViewById(R.id.title_save).performClick();
        // Robolectric does not pass results between activities by itself, so the category screen's
        // result code and intent are fed to the editor here.
        shadowOf(editor).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        // Grid position 2 is the category 工作, which the category row's entry text shows before
        // saving.
        assertEquals("工作", ((TextView) editor.findViewById(R.id.item_cat).findViewById(R.id.item_entry)).getText().toString());
        editor.findViewById(R.id.save_btn).performClick();

        assertEquals("工作", new ScheduleDao(app).listAll().get(0).getExtensionCategory());
    }
}
