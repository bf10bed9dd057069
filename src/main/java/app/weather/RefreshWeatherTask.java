/*
 * Refreshes the default city's weather, then the current city's, through WeatherStorage on a
 * background thread, and on success broadcasts an update within the app before calling back. The
 * arguments passed to execute are ignored. The refreshed default report is kept in weatherData and
 * handed to RefreshCallback.onSuccess on the main thread.
 */
package app.weather;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import settings.WeatherPreferences;
import weather.WeatherStorage;

/**
 * 异步刷新天气信息的任务类
 * 负责更新当前默认城市的天气数据并发送更新广播
 */
public class RefreshWeatherTask extends AsyncTask<Object, Void, Boolean> {

    /**
     * 刷新结果回调接口
     */
    public interface RefreshCallback {
        void onFailure();

        void onSuccess(Boolean isRefreshed, WeatherReport weatherReport);
    }

    public Context context;
    public RefreshCallback callback;
    public WeatherReport weatherData;

    /**
     * 构造函数
     *
     * @param context  上下文对象
     * @param callback 刷新结果回调接口
     */
    public RefreshWeatherTask(Context context, RefreshCallback callback) {
        this.context = context;
        this.callback = callback;
        new WeatherPreferences(context);
    }

    /**
     * 在后台线程中执行天气数据刷新操作
     *
     * @param params 输入参数
     * @return 刷新是否成功
     */
    @Override
    public final Boolean doInBackground(Object... params) {

        if (this.context == null) {
            return Boolean.FALSE;
        }

        try {
            boolean isChange = false;
            Context context = this.context;
            // Whether the default city is location based decides which WeatherStorage refresh
            // runs, the same split LoadWeatherTask makes.
            this.weatherData = WeatherStorage.getDefaultCity(context);
            if (this.weatherData != null) {
                if (this.weatherData.getIsLocation()) {

                    this.weatherData = WeatherStorage.refreshLocatedWeather(context, this.weatherData);
                } else {
                    this.weatherData = WeatherStorage.refreshCityWeatherDetails(context, this.weatherData);
                }
            }

            // isChange is true only when the refreshed default report exists and is location
            // based; it is then passed to getCurrentCity.
            if (this.weatherData != null && weatherData.getIsLocation())
                isChange = true;
            WeatherReport weatherReport = WeatherStorage.getCurrentCity(context, isChange);
            if (weatherReport != null) {
                WeatherStorage.refreshCityWeatherDetails(context, weatherReport);
            }

            if (this.weatherData != null) {
                // setPackage limits delivery to receivers in this app's own package, and the extra
                // carries the refreshed city id.
                Intent intent = new Intent("com.telsatec.compass.action.weather.update");
                intent.putExtra("cityid", this.weatherData.getCityId());
                intent.setPackage(this.context.getPackageName());
                this.context.sendBroadcast(intent);
            }


            // A missing default city or a refresh that yields null skips the broadcast and returns
            // false.
            if (this.weatherData != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Boolean.FALSE;
    }

    /**
     * 在主线程中处理后台任务结果
     *
     * @param result 后台任务执行结果
     */
    @Override
    public final void onPostExecute(Boolean result) {
        // Every path of doInBackground returns true or false, never null, so a failed refresh
        // reaches onSuccess with false.
        if (result != null) {
            if (this.callback != null) {
                this.callback.onSuccess(result, this.weatherData);
            }
        } else if (this.callback != null) {
            this.callback.onFailure();
        }

        super.onPostExecute(result);
    }

}
