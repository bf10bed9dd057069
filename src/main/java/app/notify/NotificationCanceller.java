/*
 * Wraps a Context to clear every notification this app has posted, through
 * NotificationManager.cancelAll. The notificationIds list starts empty, and cancelAll does not
 * read it.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class NotificationCanceller extends ContextWrapper {
  public List<Integer> notificationIds;

  public NotificationCanceller(Context base) {
    super(base);

    notificationIds = new ArrayList<>();
    notificationIds.clear();
  }


  public void cancelAll() {
    NotificationManager notificationManager =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    notificationManager.cancelAll();

  }
}
