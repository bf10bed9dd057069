/*
 * Shows a list of AlmanacInfo records as rows of a RecyclerView. The adapter keeps the caller's
 * list by reference, so changes to it appear only after the adapter is notified.
 * onCreateViewHolder inflates the row layout and wraps it in a Holder that looks up its four text
 * views once, and onBindViewHolder copies one record's fields into those views for each position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import java.util.List;

import almanac3.AlmanacInfo;

/**
 * The statutory holidays of a year, one row each: name, days off, the date range and the
 * make-up work days. HolidayFragment fills AlmanacInfo as name = lunarYear, range = zodiac,
 * work days = ganZhi, days off = festival.
 */
public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.Holder> {

    private final LayoutInflater inflater;
    private final List<AlmanacInfo> items;
    private String year;

    public HolidayAdapter(Context context, List<AlmanacInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching the view to the RecyclerView.
        return new Holder(inflater.inflate(R.layout.holiday_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AlmanacInfo item = items.get(position);
        holder.name.setText(item.getLunarYear());
        // The festival value goes between 放假 and 天, so a value of "3" reads 放假3天.
        holder.days.setText("放假" + item.getFestival() + "天");
        holder.range.setText(item.getZodiac());
        holder.exchange.setText(item.getGanZhi());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Being static, the holder keeps no reference to the adapter, only to its row view and the
     * four text views.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView days;
        final TextView range;
        final TextView exchange;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.holiday_name);
            days = view.findViewById(R.id.holiday_days);
            range = view.findViewById(R.id.holiday_range);
            exchange = view.findViewById(R.id.holiday_exchange);
        }
    }
}
