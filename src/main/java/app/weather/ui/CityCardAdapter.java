/*
 * Builds and shows the list of stored weather cities as cards, and supports removing them,
 * dragging them into a new order and saving that order. loadCities reads every stored
 * WeatherReport and turns each into a ScheduleInfo through buildCityItem, which packs display text
 * into its fields; onBindViewHolder then renders those fields. The drag callbacks onItemMoved and
 * onDragFinished reorder the in-memory list, and saveOrder writes the final order back. The cities
 * list, cityCount and cityCode are shared by binding, the removal click handler and loading, and
 * reloadCities re-syncs all of them with storage.
 */
package app.weather.ui;

import com.telsatec.compass.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.view.AlwaysMarqueeTextView;

import app.weather.ItemTouchViewHolder;
import app.weather.ScheduleInfo;
import app.weather.SortOrderPrefs;
import app.weather.ViewHolderListener;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import weather.WeatherStorage;
import app.weather.WeatherReport;
import app.weather.DailyWeather;
import app.util.CityNameResolver;
import app.util.DateUtil;
import app.util.StringUtils;
import androidx.core.view.ViewCompat;
import app.util.WeatherTextHelper;
import settings.LocationPreferences;
import settings.WeatherPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CityCardAdapter extends RecyclerView.Adapter implements ItemTouchListener {

    public List<ScheduleInfo> cities = new ArrayList<>();
    public Context context;

    public CardListener listener;

    /**
     * Count of stored cities at the last load, decremented on each removal; onBindViewHolder picks
     * its rendering branch by whether it is below 9.
     */
    public int cityCount = 0;

    /**
     * Set while a drag is reordering rows; onDragFinished acts only when it is true.
     */
    public boolean sorting = false;
    public boolean editable = false;

    /**
     * When true, the first row is pinned: moves from or to position 0 are ignored.
     */
    public boolean swipeEnabled = true;

    public LocationPreferences settingsStore;
    public WeatherPreferences weatherStore;
    /**
     * City id read from LocationPreferences at load; a blank value or "0" changes which rows get
     * the removable background.
     */
    public String cityCode = "";

    /**
     * Loads the city list from storage immediately, so getItemCount is valid as soon as the
     * adapter exists.
     */
    public CityCardAdapter(Context context, ViewHolderListener callback, boolean canSwipe) {

        this.context = context;
        this.swipeEnabled = canSwipe;

        loadCities(context, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_card, parent, false);
        return new CardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final CardViewHolder vh = (CardViewHolder) holder;
        final ScheduleInfo item = cities.get(position);

        // The drag handler reads the position back from this tag.
        holder.itemView.setTag(position);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Gives each card an elevation of 20 pixels so it casts a shadow on API 21 and later.
            ViewCompat.setElevation(holder.itemView, 20);
        }

        // The alert icon is shown only for the located city, which carries the enabled flag.
        if(item.isEnabled()){

            vh.alertIcon.setVisibility(View.VISIBLE);
        }
        else{

            vh.alertIcon.setVisibility(View.GONE);
        }

        vh.removeIcon.setVisibility(View.GONE);

        // Created here if loading has not already set it.
        if(weatherStore == null){

            weatherStore = new WeatherPreferences(this.context);
        }

        // With a stored city id, the located city's row gets a transparent background and the
        // location icon, and other rows get the removal drawable; without one, only the first row
        // is transparent.
        if(!StringUtils.isBlank(cityCode) && !cityCode.equals("0")){

            if(item.isEnabled()){

                vh.rowBackground.setBackgroundColor(0);
                vh.alertIcon.setBackgroundResource(R.drawable.location_icon1);
            }
            else{

                vh.rowBackground.setBackgroundResource(R.drawable.weather_deleted_bt);
            }

        }
        else{

            if (position == 0){

                vh.rowBackground.setBackgroundColor(0);
            }
            else{

                vh.rowBackground.setBackgroundResource(R.drawable.weather_deleted_bt);
            }

        }

        // Whatever branch ran above, the located city always ends with a transparent background.
        if(item.isEnabled()) {

            vh.rowBackground.setBackgroundColor(0);
        }

        // The removal background is only visible in edit mode; setEditable rebinds all rows to
        // apply a change.
        if(editable){

            vh.rowBackground.setVisibility(View.VISIBLE);
        }
        else {

            vh.rowBackground.setVisibility(View.GONE);
        }

        vh.rowBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // the last remaining city cannot be removed
                if(cities != null && cities.size() == 1){

                    Toast.makeText(context, context.getResources()
                            .getString(R.string.city_keep_one), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(listener != null){

                    // The listener is told before stored weather is deleted and before the list
                    // itself changes.
                    listener.onDataChanged(true);
                }

                // Deletes stored weather for this city id; the enabled flag tells storage whether
                // it is the located city.
                WeatherStorage.removeCityWeather(context, item.getTitle(), item.isEnabled());

                if(item.isEnabled()){

                    // Removing the located city also clears the whole "location" preferences file.
                    context.getSharedPreferences("location",Context.MODE_PRIVATE).edit().clear().apply();
                }

                // The row's current adapter position is read at click time. The size check skips
                // the list update if the rows have since shrunk below it.
                int current = vh.getAdapterPosition();
                if(cities !=null && current != RecyclerView.NO_POSITION && cities.size() > current) {

                    cities.remove(current);

                    cityCount--;

                    // A full refresh is used because every remaining row's position tag and
                    // background depend on its position.
                    notifyDataSetChanged();
                }
            }
        });

        // Two rendering paths: below 9 stored cities the badge needs a positive value, a fixed
        // substring is stripped from its text, and the icon needs a non-blank remark; at 9 or more
        // a badge value of 0 still shows and the icon only checks repeatType.
        if(cityCount < 9){

            if(cities.size() > 0) {

                vh.titleView.setText(item.getSubtitle());

                if (StringUtils.isBlank(item.getCategory())) {

                    vh.cityNameView.setText(context.getResources()
                            .getString(R.string.city_unnamed));
                } else {

                    vh.cityNameView.setText(item.getCategory());    //天气描述
                }

                vh.tempView.setText(item.getTime());
                vh.dateView.setText(item.getLocation());

                if (item.getNotifyId() > 0) {
                    // The badge shows the numeric value followed by its range text from
                    // WeatherTextHelper, over a background chosen from the same value.
                    vh.badgeView.setText(item.getNotifyId() + " " + WeatherTextHelper.getTemperatureRangeText(context, item.getNotifyId()).replace("污染", ""));
                    vh.badgeView.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(item.getNotifyId()));
                }
                else{

                    vh.badgeView.setText("");
                    vh.badgeView.setBackgroundColor(0);
                }

                if (item.getRepeatType() >= 0 && !StringUtils.isBlank(item.getRemark())) {
                    // remark holds the raw icon code stored by buildCityItem; it is parsed to an
                    // int to look up the icon.
                    vh.iconView.setImageResource(WeatherCodes.getIconResource(Integer.parseInt(item.getRemark())));
                }
            }

        }
        else {

            vh.titleView.setText(item.getSubtitle());

            if (StringUtils.isBlank(item.getCategory())) {

                vh.cityNameView.setText(context.getResources()
                        .getString(R.string.city_unnamed));
            } else {

                vh.cityNameView.setText(item.getCategory());
            }

            vh.tempView.setText(item.getTime());
            vh.dateView.setText(item.getLocation());

            if (item.getNotifyId() >= 0) {
                vh.badgeView.setText(item.getNotifyId() + " " + WeatherTextHelper.getTemperatureRangeText(context, item.getNotifyId()));
                vh.badgeView.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(item.getNotifyId()));
            }
            else{

                vh.badgeView.setText("");
                vh.badgeView.setBackgroundColor(0);
            }

            if (item.getRepeatType() >= 0) {
                vh.iconView.setImageResource(WeatherCodes.getIconResource(Integer.parseInt(item.getRemark())));
            }
        }
    }

    @Override
    public int getItemCount() {
        return cities == null? 0 : cities.size();
    }

    @Override
    public void onItemDismissed(int position) {
        // A dismissed row ends any sort in progress; only the in-memory list changes here, storage
        // is untouched.
        sorting = false;
        cities.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {

        // with swiping enabled the first row stays in place
        if(swipeEnabled) {

            // Returning true without moving reports the event as handled while leaving both rows
            // in place, and clearing sorting keeps onDragFinished from reporting a sort.
            if (fromPosition == 0 || toPosition == 0) {

                sorting = false;
                return true;
            }
        }

        sorting = true;

        // moveCity shifts the list the same way notifyItemMoved shifts the rows, e.g. moving 3 to
        // 1 removes index 3 and reinserts it at 1, pushing the old rows 1 and 2 down.
        if (fromPosition != toPosition) {
            moveCity(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }

        return true;
    }

    @Override
    public void onDragFinished(int position) {

        if(sorting) {

            // The sort is finished only when the reported drag position is 0; then all rows are
            // rebound so their position tags match the new order, and the listener is told.
            if(position == 0) {

                sorting = false;

                try {

                    notifyItemRangeChanged(0, cities.size());

                } catch (Exception e) {

                }

                listener.onSortFinished(true);
            }
        }
    }

    /**
     * uid becomes the item's timestamp, which saveOrder later replaces with the 1-based row order.
     * Fields are reused: subtitle holds the city name, category the weather text, time the
     * temperature range, location the current temperature, remark the icon code, repeatType the
     * icon resource or -1, notifyId the badge value, title the city id and enabled whether it is
     * the located city.
     */
    public final ScheduleInfo buildCityItem(Context context, int uid, WeatherReport city) {

        String cityName;

        ScheduleInfo item = new ScheduleInfo();

        if(city.getIsLocation()){

            // For the located city the shown name comes from CityNameResolver instead of the
            // report.
            cityName = CityNameResolver.resolveCityName(context);
            item.setSubtitle(cityName);
        }
        else{

            item.setSubtitle(city.getCityName());
        }

        item.setTimestamp(uid);

        // With no daily forecasts the category is the unnamed placeholder, and time, location and
        // icon stay unset.
        if(city.getForecastConditions().size() == 0){
            item.setCategory(context.getResources().getString(R.string.city_unnamed));
        }
        else{

            if(city != null) {
                WeatherInfo w = city.getCurrentConditions();
                if (w != null) {
                    if (!StringUtils.isBlank(w.getIcon())) {

                        item.setRemark(w.getIcon());
                        item.setRepeatType(WeatherCodes.getIconResource(Integer.valueOf(w.getIcon())));
                    }
                }

                boolean isTodayDaily = false;

                //set temperature range
                List<DailyWeather> dailyFC = city.getForecastConditions();
                for (int i = 0; i < dailyFC.size(); i++) {

                    DailyWeather forecast = dailyFC.get(i);

                    String value = forecast.getDate();
                    if (StringUtils.isBlank(value)) {
                        continue;
                    }

                    // Dates are expected as year-month-day, and the month is reduced by 1 because
                    // Calendar months start at 0; dates with fewer than three parts are skipped.
                    if (value.contains("-")) {

                        String[] data = value.split("-");
                        if (data.length > 2) {

                            Calendar forecastDate = Calendar.getInstance();

                            forecastDate.set(Calendar.YEAR, Integer.parseInt(data[0]));
                            forecastDate.set(Calendar.MONTH, Integer.parseInt(data[1]) - 1);
                            forecastDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data[2]));

                            int days = DateUtil.daysBetween(forecastDate, Calendar.getInstance());
                            // The first entry dated today sets the range as night temperature, " ~
                            // ", day temperature and the Celsius unit, and ends the search.
                            if (days == 0) {

                                item.setTime(forecast.getTempNight() + " ~ " + forecast.getTempDay()
                                        + context.getResources().getString(R.string.temp_unit_celsius));
                                isTodayDaily = true;
                                break;
                            }
                        }
                    }
                }

                // With no forecast for today, repeatType -1 makes onBindViewHolder skip the icon.
                if (!isTodayDaily) {
                    item.setCategory(context.getResources().getString(R.string.city_unnamed));
                    item.setRepeatType(-1);
                }

                // When current conditions exist, their weather text replaces any category set
                // above, including the placeholder.
                if (w != null) {
                    item.setLocation(w.getTemp());
                    item.setCategory(w.getWeather());
                    if (!StringUtils.isBlank(w.getValue())) {

                        item.setNotifyId(Integer.parseInt(w.getValue()));
                    }
                }
            }

        }

        item.setTitle(city.getCityId());

        item.setEnabled(city.getIsLocation());

        item.setParent(city);

        return item;
    }

    /**
     * Re-reads preferences, the stored city id and all stored cities, and rebuilds the list in
     * storage order. It changes the list without notifying the adapter; reloadCities adds the
     * notify.
     */
    public final void loadCities(final Context context, boolean addNew) {

        settingsStore = new LocationPreferences(context);
        weatherStore = new WeatherPreferences(context);

        if(settingsStore != null){

            cityCode = settingsStore.getCityId();
        }

        List<WeatherReport> cities = WeatherStorage.getAllCities(context);
        if(cities == null) {

            cities = new ArrayList<>();
        }

        // cityCount is taken from storage before the items are built, so it matches the list size
        // after loading.
        cityCount = cities.size();

        this.cities.clear();

        if(cities.size() > 0){

            if(weatherStore != null
                    && !StringUtils.isBlank(weatherStore.getDefaultWeather())){

                weatherStore.getDefaultWeather();
            }

            for (WeatherReport city : cities) {

                // Every item starts with timestamp 0 until saveOrder numbers it.
                ScheduleInfo item = buildCityItem(context, 0, city);

                this.cities.add(item);
            }
        }
    }

    /**
     * Returns early on equal indexes, so a no-op never removes and re-adds an item.
     */
    public final void moveCity(int from, int to) {

        if (from == to) {
            return;
        }

        final ScheduleInfo city = cities.remove(from);
        cities.add(to, city);
    }

    public void setListener(CardListener listener) {

        this.listener = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void reloadCities(final Context context) {

        loadCities(context, false);
        notifyDataSetChanged();
    }

    public void saveOrder() {

        // Existing orders are cleared first so ids no longer in the list keep no stale value; e.g.
        // three rows get 1, 2 and 3 stored under their city ids.
        int total = getItemCount();

        SortOrderPrefs.clearOrders(context);

        for(int i = 0; i < total; i++){

            ScheduleInfo item = cities.get(i);

            long uid = i + 1;
            item.setTimestamp(uid);

            SortOrderPrefs.setOrderValue(context, item.getTitle(), uid);
        }
    }

    public interface CardListener {

        boolean onSortFinished(boolean updated);
        boolean onItemDragged(int position);
        boolean onDataChanged(boolean updated);

        void onItemClick(String cityId, int position);
    }

    /**
     * The row view is the click target; its tag holds the bound position, which onItemSelected
     * reports to the listener when a drag starts.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchViewHolder {

        public AlwaysMarqueeTextView titleView;
        public TextView cityNameView;
        public TextView dateView;
        public TextView tempView;
        public ImageView iconView, alertIcon;
        public ImageView rowBackground;
        public ImageView removeIcon;
        public TextView badgeView;

        public CardViewHolder(View v) {
            super(v);

            RelativeLayout content = (RelativeLayout) v.findViewById(R.id.rl_date);
            RelativeLayout weatherInfo = (RelativeLayout) v.findViewById(R.id.rl);

            titleView = (AlwaysMarqueeTextView) v.findViewById(R.id.title);
            cityNameView = (TextView) v.findViewById(R.id.city_name);
            dateView = (TextView) v.findViewById(R.id.date);
            tempView = (TextView) v.findViewById(R.id.time);
            iconView = (ImageView) v.findViewById(R.id.icon);

            alertIcon = (ImageView) v.findViewById(R.id.alert);

            rowBackground = (ImageView) v.findViewById(R.id.city_row_background);
            removeIcon = (ImageView) v.findViewById(R.id.handle);

            badgeView = (TextView) v.findViewById(R.id.weather_badge);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onItemClear() {

            // Restores full opacity when the drag or swipe ends; onItemSelected dims the row to
            // 0.6 while it is held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                itemView.setAlpha(1f);
            }
        }

        @Override
        public void onItemSelected() {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                itemView.setAlpha(0.6f);
            }

            if(listener != null) {
                listener.onItemDragged((Integer)itemView.getTag());
            }
        }

        @Override
        public void onClick(View v) {

            // Uses the live adapter position rather than the tag, so a click after a move reports
            // the row's current index.
            int position = getAdapterPosition();

            // The checks cover a position naming a row that no longer exists.
            if(listener != null && position != RecyclerView.NO_POSITION && cities.size() > position) {

                ScheduleInfo city = cities.get(position);
                listener.onItemClick(city.getTitle(), position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }
}
