/*
 * Inflates one row per Shortcut and binds its title and subtitle. Each row's click handler reads
 * the listener field at tap time, so a listener set after binding still gets taps.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import java.util.List;

import app.weather.Shortcut;

/**
 * The upcoming festivals of HolidayManager.getHolidayList, one row each: the name (title) and its
 * date (subtitle). A tap hands both to the listener.
 */
public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.Holder> {

    public interface HolidayItemListener {
        /**
         * Receives the title as code and the subtitle as packageName, as onBindViewHolder passes
         * them.
         */
        void onItemClick(String code, String packageName);
    }

    private final LayoutInflater inflater;
    private final List<Shortcut> items;
    private HolidayItemListener listener;

    public HolidayAdapter(Context context, List<Shortcut> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItemListener(HolidayItemListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.public_holiday_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so that the click handler created below can capture this row's item.
        final Shortcut item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getSubtitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the title and subtitle of the item captured at bind time, not of an
                    // item looked up by position at the tap.
                    listener.onItemClick(item.getTitle(), item.getSubtitle());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // items must be non-null, because its size is read without a check.
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.holiday_title);
            date = view.findViewById(R.id.holiday_date);
        }
    }
}
