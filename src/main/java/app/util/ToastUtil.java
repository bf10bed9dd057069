/*
 * Shows messages through a single static toast reference, so a new toast replaces the one still
 * showing instead of queuing behind it.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static Toast toast;
    public static void showToast(Context context, String msg){
        showToastFor(context, msg, Toast.LENGTH_SHORT);
    }
    public static void showToastFor(Context context, String msg, int time){
        if(toast != null){
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, msg, time);
        toast.show();
    }
}
