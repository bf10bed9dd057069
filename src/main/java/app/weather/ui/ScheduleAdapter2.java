/*
 * Binds each ChatMessage to a card. The stored icon index picks a drawable from
 * WScheduleListAdapter.icons, the time in milliseconds is formatted with DateUtil.dateFormat, and
 * the text is shown as stored.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import java.util.Calendar;
import java.util.List;

import app.util.DateUtil;
import app.weather.ChatMessage;

/**
 * The stored weather diary entries as cards (icon, date, text); tapping one hands it to the
 * listener.
 */
public class ScheduleAdapter2 extends RecyclerView.Adapter<ScheduleAdapter2.EntryHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, ChatMessage item);
    }

    public Context context;
    public List<ChatMessage> items;
    public ItemClickListener listener;

    public ScheduleAdapter2(Context context, List<ChatMessage> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    public class EntryHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView date;
        public TextView text;

        public EntryHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.weatherIconID);
            date = view.findViewById(R.id.dateTextID);
            text = view.findViewById(R.id.ws_item_text);
        }
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(context).inflate(R.layout.item_w_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        final ChatMessage item = items.get(position);
        int icon = item.getIconPosition();
        // An index outside the array falls back to the first icon; for example, an index of 12
        // with ten icons shows icons[0].
        holder.icon.setImageResource(WScheduleListAdapter.icons[icon >= 0 && icon < WScheduleListAdapter.icons.length ? icon : 0]);
        Calendar calendar = Calendar.getInstance();
        // getTime must be epoch milliseconds; the Calendar only carries the value to a Date for
        // formatting.
        calendar.setTimeInMillis(item.getTime());
        holder.date.setText(DateUtil.dateFormat.format(calendar.getTime()));
        holder.text.setText(item.getText());
        // The lambda captures the item bound now, while the listener is read at tap time, so a
        // listener set later still gets taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, item);
        });
    }

    @Override
    public int getItemCount() {
        // items must be non-null, because its size is read without a check.
        return items.size();
    }
}
