/*
 * Adds a city to the weather store in the background, then reads back its weather. doInBackground
 * takes the city name, an alias, the city ID and a location flag. It inserts a WeatherReport as
 * either the located city or a collected city, then fetches the stored report for that ID. The
 * result code goes to onPostExecute, which calls the callback: 0 success, 1 insertion error or
 * null or empty ID, 2 duplicate city or bad parameters, 3 nothing fetched for a known ID.
 */
package app.weather;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.util.ProgressTask;
import app.util.StringUtils;
import weather.WeatherStorage;
import com.telsatec.compass.R;

public class SaveReminderTask extends ProgressTask<Object, Void, Integer> {

    public interface Callback {
        void onSuccess(Boolean hasReminder, WeatherReport reminder);

        void onError(Integer errorCode);
    }

    private Callback callback;
    private Context context2;
    /**
     * Filled by doInBackground and passed to onSuccess. It stays null when insertion fails or the
     * fetch finds nothing.
     */
    private WeatherReport reminder = null;

    public SaveReminderTask(Context context, boolean showDialog, Callback callback) {
        //showDialog 表示是否要显示对话框
        super(context);
        context2 = context;
        this.callback = callback;
        setIndeterminate(true);
        setCancelable(Boolean.FALSE);
        setMessage(R.string.progress_saving);
        // showDialog decides whether the indeterminate "saving" progress dialog is shown.
        setShowDialog(showDialog);

    }

    @Override
    public final void showProgress() {
        super.showProgress();
    }


    //插入到数据库中
    @Override
    public final Integer doInBackground(Object... params) {
        try {
            String cityName = (String) params[0];
            String specialAlias = (String) params[1];
            String cityId = (String) params[2];
            // Unboxes params[3]; a missing or non-Boolean value throws and is reported as 2, like
            // a wrong type in any slot.
            boolean isLocation = (boolean) params[3];
            List<String> list = new ArrayList<String>();
            // The duplicate check applies only to collected cities with a non-blank ID, so a
            // located city is always inserted.
            if (!isLocation && !StringUtils.isBlank(cityId) && WeatherStorage.hasCity(context2, cityId)) {
                //城市重复,插入失败
                return 2;
            } else {
                //先插入
                list.add(cityId);
                // Stamped with the current time and the location flag, which also selects the add
                // and fetch calls below.
                WeatherReport reminderInfo = new WeatherReport();
                reminderInfo.setCityName(cityName);
                reminderInfo.setCityId(cityId);
                reminderInfo.setCurrentDateTime(System.currentTimeMillis());
                reminderInfo.setIsLocation(isLocation);
                try {
                    if (isLocation) {
                        // When add returns false nothing is fetched, so reminder stays null and
                        // the code becomes 1 or 3.
                        if( WeatherStorage.addLocationCity(context2, reminderInfo)){
                            //再查询
                            reminder = WeatherStorage.fetchLocatedWeather(context2, list, System.currentTimeMillis());
                        }
                    } else {
                        if( WeatherStorage.addCollectedCity(context2, reminderInfo)){
                            //再查询
                            reminder = WeatherStorage.fetchSavedWeather(context2, list, System.currentTimeMillis());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return 1;
                }
                //查询情况
                if (reminder != null) {
                    //查询成功
                    return 0;
                } else {
                    //查询失败
                    if (cityId == null || cityId.equals("")) {
                        // E.g. a failed fetch with cityId "" returns 1, and with "abc" returns 3.
                        return 1;
                    } else {
                        return 3;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //插入失败
            return 2;
        }

    }

    @Override
    public final void onPostExecute(Integer result) {
        //这里传来的result如果为空，说明发生了异常
        if (result != null && result == 0) {
            // Only result 0 reaches onSuccess, with true and the fetched reminder. Codes 1–3 (and
            // a null result) reach onError with that code.
            if (callback != null) {
                callback.onSuccess(true, reminder);
            }
        } else {
            if (callback != null) {
                callback.onError(result);
            }
        }
        // Base handling runs only after the callback has been notified.
        super.onPostExecute(result);
    }
}
