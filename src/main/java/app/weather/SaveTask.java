/*
 * Writes a list of weather strings to storage on an AsyncTask through
 * WeatherStorage.updateCityWeather, stamped with the current time, and passes the WeatherReport it
 * returns to a callback.
 */
package app.weather;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;
import weather.WeatherStorage;

public class SaveTask extends AsyncTask<Object, Void, Boolean> {

    private Context context;
    private SaveCallback callback;
    private WeatherReport result;

    public interface SaveCallback {
        void onSuccess(Boolean result, WeatherReport data);

        void onError();
    }

    public SaveTask(Context context, SaveCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final Boolean doInBackground(Object... params) {

        try {
            // A null or empty list skips the write, so result stays null and false is returned.
            final List<String> data = (List<String>) params[0];

            // 存到数据库
            if (data != null && data.size() > 0) {
                try {
                    result = WeatherStorage.updateCityWeather(context, data, System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // doInBackground returns only true or false, so with a callback set this reaches
        // onSuccess, passing the report or null.
        if (result != null && callback != null) {
            callback.onSuccess(result, this.result);
        } else if (callback != null) {
            callback.onError();
        }
        super.onPostExecute(result);
    }
}
