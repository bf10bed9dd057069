/*
 * Shows SavedItem records as ranking-style rows in a RecyclerView. onCreateViewHolder inflates one
 * row layout, and the holder keeps its four text views. onBindViewHolder fills them from the
 * record at that position, styles the badge from the record's color value and, in theme mode 0,
 * stripes alternate rows.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ThemeResources;
import app.util.WeatherTextHelper;
import app.weather.SavedItem;

import java.util.ArrayList;
import java.util.List;

import com.telsatec.compass.R;
public class CalendarEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public final LayoutInflater inflater;
    public List<SavedItem> items = new ArrayList<>();
    public ThemeResources prefs;

    public class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView badgeText;
        public TextView dayText;
        public TextView titleText;
        public TextView subtitleText;

        public EventViewHolder(View view) {
            super(view);
            ((Integer) view.getTag()).intValue();
            RelativeLayout backgroundLayout = (RelativeLayout) view.findViewById(R.id.aqi_rank_item);
            this.dayText = (TextView) view.findViewById(R.id.rank);
            this.titleText = (TextView) view.findViewById(R.id.city_name);
            this.subtitleText = (TextView) view.findViewById(R.id.city_province);
            this.badgeText = (TextView) view.findViewById(R.id.aqi_grade_text);
        }
    }

    /**
     * The list is used as given and must not be null, because getItemCount calls size on it.
     * itemHeight is not stored.
     */
    public CalendarEventAdapter(Context context, List<SavedItem> list, int itemHeight) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = list;
        this.prefs = new ThemeResources(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventViewHolder evHolder = (EventViewHolder) holder;
        // The position replaces the view-type tag that onCreateViewHolder put on the view.
        holder.itemView.setTag(Integer.valueOf(position));
        SavedItem record = this.items.get(position);
        if (record != null) {
            evHolder.dayText.setText("" + record.category);
            evHolder.titleText.setText(record.content);
            evHolder.subtitleText.setText(record.name);
            // A non-negative color is shown as its number on a background from
            // WeatherTextHelper.getHumidityIconRes. A negative one blanks the badge and makes it
            // transparent (color 0).
            if (record.color >= 0) {
                evHolder.badgeText.setText(String.valueOf(record.color));
                evHolder.badgeText.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(record.color));
            } else {
                evHolder.badgeText.setText("");
                evHolder.badgeText.setBackgroundColor(0);
            }
            // Only theme mode 0 stripes rows: odd positions get item_selected_color and even ones
            // are cleared, so position 3 is highlighted and position 4 is not. Other modes leave
            // the row background untouched.
            if (this.prefs.getThemeMode(this.context) == 0) {
                if (position % 2 == 1) {
                    holder.itemView.setBackgroundColor(this.context.getResources().getColor(R.color.item_selected_color));
                } else {
                    holder.itemView.setBackgroundColor(0);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_aqi_ranking, parent, false);
        // The holder constructor reads this tag while the view is being built.
        view.setTag(Integer.valueOf(viewType));
        return new EventViewHolder(view);
    }
}
