/*
 * Contract for tasks built by reflection: prepare with stored data, then run; cancel separately.
 */
package alarm2;

import android.content.Context;

public interface AlarmTask {
    void prepare(Context context, String data);

    void run(Context context);

    void cancel(Context context);
}
