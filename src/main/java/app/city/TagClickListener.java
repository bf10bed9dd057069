package app.city;

import android.view.View;

import app.weather.CityEntry;

public interface TagClickListener {
    /**
     * 点击城市名称
     * @param view 点击的View
     * @param position 点击的位置
     * @param city 城市对象
     */
    void onCityClick(View view, int position, CityEntry city);

    /**
     * Also invoked from CityListAdapter's bind when a location refresh was requested.
     */
    void onLocationClick();
}
