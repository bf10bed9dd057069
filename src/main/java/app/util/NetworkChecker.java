/*
 * Checks connectivity two ways: a background GET whose outcome is posted to a Handler, and a
 * synchronous query of the active network. checkConnectionAsync starts one thread per call. The
 * thread resets the shared static checkResult to 2, sets it to 1 on a 2xx response, and sends it
 * as the message's what value.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkChecker {
    /**
     * Set to 2 as each check starts and to 1 on its success.
     */
    public static int checkResult = 2;
    public static void checkConnectionAsync(final String url, final Handler handler){
        Thread thread = new Thread(new Runnable() {
            public void run() {
                checkResult = 2;
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    builder.url(HttpHelper.toServer(url));
                    Response response = client.newCall(builder.build()).execute();
                    if (response.isSuccessful()) {
                        checkResult = 1;
                    }
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent on every path, exceptions included, so the handler receives 1 for a 2xx
                // response and 2 otherwise.
                Message message = new Message();
                message.what = checkResult;
                handler.sendMessage(message);

            }
        });
        thread.start();
    }

    /**
     * True only when an active network exists and reports itself available; whether a server is
     * reachable is left to checkConnectionAsync.
     */
    public static boolean isNetworkAvailable(Context mContext) {

        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }
}
