/*
 * Lists the calls the schedule detail screen makes on its presenter: lifecycle steps, new intents,
 * and user actions such as edit, delete, mark complete, repeat choice, share and export.
 */
package app.schedule2;

import android.content.Intent;

/**
 * What the schedule detail screen asks of its presenter (SchedulePresenter).
 */
public interface DetailPresenter {

    void onResume();

    void onComplete();

    void onDestroy();

    void onBack();

    void onDelete(int option);

    void onMarkComplete();

    void onDeleteRequest();

    void onExport();

    void onRefresh();

    void onEdit();

    void onRepeatChoice(int choice);

    void onStop();

    void onPause();

    void onNewIntent(Intent intent);

    void onShare();

    void onEditDone();
}
