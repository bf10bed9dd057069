/*
 * Refreshes the default city's weather off the main thread and reports the outcome to a listener.
 * doInBackground records the refresh time, loads the default report from WeatherStorage, refreshes
 * it by location or by city, and broadcasts an update within the app's own package; onPostExecute
 * then hands the boolean result and the refreshed report to the listener on the main thread.
 */
package app.weather;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import settings.WeatherPreferences;
import weather.WeatherStorage;

public class WeatherUpdateTask extends AsyncTask<Object, Void, Boolean> {

    /**
     * 天气结果接口
     */
    public interface WeatherUpdateListener {
        /**
         * 更新完成
         *
         * @param result      结果
         * @param baseWeather 返回城市信息
         */
        void onUpdateFinished(Boolean result, WeatherReport baseWeather);

        /**
         * 获取更新结果失败
         */
        void onUpdateFailed();
    }

    public Context context;
    public WeatherUpdateListener listener;
    public WeatherReport weatherReport;

    public WeatherUpdateTask(Context context, WeatherUpdateListener listener) {
        this.context = context;
        this.listener = listener;
        new WeatherPreferences(context);
    }


    /**
     * 更新weather
     *
     * @param params ignored
     * @return true if was successful
     */
    @Override
    public final Boolean doInBackground(Object... params) {
        Context context = this.context;
        if (context != null) {
            try {
                // A one-second pause before any work; an interrupt only prints the trace and the
                // refresh goes on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                // The time is saved before the refresh, so even a failed refresh counts as the
                // last update for isUpdateDue and scheduleAlarm.
                WeatherAlarmUtils.saveLastUpdateTime(context, System.currentTimeMillis());
                weatherReport = WeatherStorage.getDefaultCity(context);
                //refresh后在此更新
                if (weatherReport != null) {
                    // A null isLocation would throw on unboxing here; the catch below turns that
                    // into a false result.
                    if (weatherReport.getIsLocation()) {
                        weatherReport = WeatherStorage.refreshLocatedWeather(context, weatherReport);
                    } else {
                        weatherReport = WeatherStorage.refreshCityWeatherDetails(context, weatherReport);
                    }
                    if (weatherReport != null) {
                        Intent intent = new Intent("com.telsatec.compass.action.weather.update");
                        intent.putExtra("cityid", weatherReport.getCityId());
                        // setPackage limits delivery to receivers in this app's package.
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }

                }
                return weatherReport != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;

    }

    @Override
    public final void onPostExecute(Boolean result) {
        if(result != null){
            if (listener != null) {
                // A false result also arrives here, and weatherReport may then be null.
                listener.onUpdateFinished(result, weatherReport);
            }
        } else {
            if(listener != null)
                listener.onUpdateFailed();
        }
        super.onPostExecute(result);
    }



}
