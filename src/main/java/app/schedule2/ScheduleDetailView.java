/*
 * Screen operations that SchedulePresenter drives: it registers itself through setPresenter, then
 * pushes title, time, location, reminders, repeat and completion state, toasts, alerts and option
 * dialogs. It ends the screen through setActivityResult and finish. The option arrays passed to
 * showOptions and showConfirmDialog are indexed the same way the presenter's onRepeatChoice and
 * onDelete read their choice arguments.
 */
package app.schedule2;

import android.content.Intent;

import java.util.List;

public interface ScheduleDetailView {
    void hideRepeatRule();
    void setPresenter(DetailPresenter presenter);
    void clearEditState();
    void showContent();
    void hideEditMenu();
    void setTitleBar(String title);
    void showTitle(String title);
    void showLoading();
    void openEditor(Intent intent);
    void finish();
    void showTime(String timeText);
    void showToast(String message);
    void showAlert(String title, String message);
    void showOptions(String[] options, int defaultIndex);

    void showReminders(List<LabelValue> pairs);

    void showRepeatRule();
    void showRepeatText(String text);
    void hideCompleteButton();
    void showCompleteMarked();
    void setActivityResult(int resultCode, Intent data);

    void showDeleteButton(); // Used for edit icon action
    void showRepeatSummary(String text); // Used for updateContent
    void showEmptyLocation(); // Used for empty location case
    void showLocation(String location);
    void showRepeatMonthly();
    void showRepeatWeekly();
    void showNoRepeat();

    void showConfirmDialog(String title, String message, String[] options, int defaultIndex);
}
