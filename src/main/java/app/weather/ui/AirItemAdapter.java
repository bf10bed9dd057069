/*
 * Binds one row per monitoring point. onBindViewHolder picks three fields of the point by the mode
 * string and shows them as value, level text and level colour, so it must stay in step with how
 * the points are filled.
 */
package app.weather.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import java.util.List;

import app.util.StringUtils;
import app.weather.ContactInfo;

/**
 * Rows of the AQI screen's monitoring points: the area, and the value and level of the pollutant
 * the tabs chose (setMode: aqi, pm25, pm10, so2, no2, co). WeatherAqiFragment fills each point
 * into a ContactInfo: area in address; aqi/level/colour in jobTitle/middleName/mobile; pm25 in
 * firstName/nickname; pm10 in email/website; so2 in department/birthdayText/city; no2 in
 * lastName/note/country; co in company/street/postalCode.
 */
public class AirItemAdapter extends RecyclerView.Adapter<AirItemAdapter.AirHolder> {
    public Context context;
    public List<ContactInfo> points;
    /**
     * Any mode other than the five named in onBindViewHolder falls back to the aqi fields.
     */
    public String mode = "aqi";

    public AirItemAdapter(Context context, List<ContactInfo> points) {
        this.context = context;
        this.points = points;
    }

    /**
     * Changes no rows by itself; the caller must refresh the adapter before bound rows show the
     * new pollutant.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public AirHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AirHolder(LayoutInflater.from(context).inflate(R.layout.item_air_point, parent, false));
    }

    @Override
    public void onBindViewHolder(AirHolder holder, int position) {
        ContactInfo point = points.get(position);
        String value, level, color;
        // pm25 and pm10 carry no colour, so their rows keep the default text colour.
        if ("pm25".equals(mode)) {
            value = point.getFirstName(); level = point.getNickname(); color = null;
        } else if ("pm10".equals(mode)) {
            value = point.getEmail(); level = point.getWebsite(); color = null;
        } else if ("so2".equals(mode)) {
            value = point.getDepartment(); level = point.getBirthdayText(); color = point.getCity();
        } else if ("no2".equals(mode)) {
            value = point.getLastName(); level = point.getNote(); color = point.getCountry();
        } else if ("co".equals(mode)) {
            value = point.getCompany(); level = point.getStreet(); color = point.getPostalCode();
        } else {
            value = point.getJobTitle(); level = point.getMiddleName(); color = point.getMobile();
        }
        holder.area.setText(point.getAddress());
        holder.aqi.setText(value);
        holder.pm25.setText(level);
        // The pm10 view is always cleared, because every mode shows its value in aqi and its level
        // in pm25.
        holder.pm10.setText("");
        // The colour captured at creation is restored first, because a recycled holder may still
        // carry the colour of a point bound earlier.
        holder.pm25.setTextColor(holder.pm25Colors);
        // Example: a color of "#FF0000" turns the level red, while a blank or unreadable string
        // leaves the default.
        if (!StringUtils.isBlank(color)) {
            try {
                holder.pm25.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                // an unreadable colour keeps the default text colour
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return points == null ? 0 : points.size();
    }

    public static class AirHolder extends RecyclerView.ViewHolder {
        public final TextView area;
        public final TextView aqi;
        public final TextView pm25;
        public final TextView pm10;
        private final ColorStateList pm25Colors;

        public AirHolder(View view) {
            super(view);
            area = view.findViewById(R.id.air_point_area);
            aqi = view.findViewById(R.id.air_point_aqi);
            pm25 = view.findViewById(R.id.air_point_pm25);
            pm10 = view.findViewById(R.id.air_point_pm10);
            // Captured once from the inflated layout, so onBindViewHolder can restore the default
            // after tinting.
            pm25Colors = pm25.getTextColors();
        }
    }
}
