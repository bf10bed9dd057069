package app.weather.ui;

import android.content.Context;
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
 * Rows of the AQI screen's monitoring points. WeatherAqiFragment fills each point into a
 * ContactInfo: the area in address, AQI in jobTitle, its level in middleName and the level's
 * colour in mobile, PM2.5 in firstName and PM10 in email.
 */
public class AirItemAdapter extends RecyclerView.Adapter<AirItemAdapter.AirHolder> {
    public Context context;
    public List<ContactInfo> points;

    public AirItemAdapter(Context context, List<ContactInfo> points) {
        this.context = context;
        this.points = points;
    }

    @Override
    public AirHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AirHolder(LayoutInflater.from(context).inflate(R.layout.item_air_point, parent, false));
    }

    @Override
    public void onBindViewHolder(AirHolder holder, int position) {
        ContactInfo point = points.get(position);
        holder.area.setText(point.getAddress());
        holder.aqi.setText(point.getJobTitle() + " " + (point.getMiddleName() == null ? "" : point.getMiddleName()));
        if (!StringUtils.isBlank(point.getMobile())) {
            try {
                holder.aqi.setTextColor(Color.parseColor(point.getMobile()));
            } catch (IllegalArgumentException e) {
                // an unreadable colour leaves the text colour as it is
            }
        }
        holder.pm25.setText(point.getFirstName());
        holder.pm10.setText(point.getEmail());
    }

    @Override
    public int getItemCount() {
        return points == null ? 0 : points.size();
    }

    public static class AirHolder extends RecyclerView.ViewHolder {
        public final TextView area;
        public final TextView aqi;
        public final TextView pm25;
        public final TextView pm10;

        public AirHolder(View view) {
            super(view);
            area = view.findViewById(R.id.air_point_area);
            aqi = view.findViewById(R.id.air_point_aqi);
            pm25 = view.findViewById(R.id.air_point_pm25);
            pm10 = view.findViewById(R.id.air_point_pm10);
        }
    }
}
