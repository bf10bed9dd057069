/*
 * Refreshes or looks up one WeatherReport through WeatherStorage on a background thread and passes
 * the outcome to a LoadCallback. execute(report, loadByCityId) picks the path: a city-id lookup, a
 * located-weather refresh when the report is location based, or a city-details refresh otherwise.
 * The resulting report is kept in weatherData, which onPostExecute reads after doInBackground
 * ends.
 */
package app.weather;

import android.content.Context;
import android.os.AsyncTask;

import app.util.StringUtils;
import settings.WeatherPreferences;

import java.util.ArrayList;
import java.util.List;
import weather.WeatherStorage;

/**
 * 异步加载天气数据的任务类，按城市ID或定位状态获取天气信息
 */
public class LoadWeatherTask extends AsyncTask<Object, Void, Boolean> {

    /**
     * 加载回调接口
     */
    public interface LoadCallback {
        void onFailure();

        void onSuccess(Boolean isSuccess, WeatherReport data);
    }

    public Context context;
    public LoadCallback callback;
    public WeatherReport weatherData;

    /**
     * 构造函数
     *
     * @param context  上下文环境
     * @param callback 回调接口
     */
    public LoadWeatherTask(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
        new WeatherPreferences(context); // 实例未被使用，仅执行其构造逻辑
    }

    /**
     * 在后台线程中执行天气数据加载
     *
     * @param params 参数数组，参数1: WeatherReport对象，参数2: Boolean，为 true 时按城市ID获取
     * @return 加载是否成功
     */
    @Override
    public final Boolean doInBackground(Object... params) {
        if (context == null) {
            return Boolean.FALSE;
        }

        try {
            weatherData = (WeatherReport) params[0];
            Boolean loadByCityId = (Boolean) params[1];
            boolean isByLocation = false;

            if (weatherData != null) {
                isByLocation = weatherData.getIsLocation();
                try {
                    // A null second argument fails when it is unboxed here. That failure and any
                    // WeatherStorage exception land in the inner catch, which keeps the report
                    // that was passed in, so the task still reports true.
                    if (loadByCityId) {
                        // 按城市ID获取天气数据
                        if (!StringUtils.isBlank(weatherData.getCityId())) {
                            List<String> cityList = new ArrayList<>();
                            cityList.add(weatherData.getCityId());
                            weatherData = WeatherStorage.getFirstFetchedCity(context, cityList);
                        }
                    } else if (isByLocation) {
                        weatherData = WeatherStorage.refreshLocatedWeather(context, weatherData);
                    } else {
                        weatherData = WeatherStorage.refreshCityWeatherDetails(context, weatherData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Success means only that a report is held, not that a fetch took place.
            return weatherData != null;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    /**
     * 在主线程中处理加载结果
     *
     * @param result 加载结果
     */
    @Override
    public final void onPostExecute(Boolean result) {
        // doInBackground returns a non-null Boolean on every path, so a failed load arrives as
        // onSuccess with false rather than as onFailure.
        if (result != null) {
            if (callback != null) {
                callback.onSuccess(result, weatherData);
            }
        } else if (callback != null) {
            callback.onFailure();
        }
        super.onPostExecute(result);
    }
}
