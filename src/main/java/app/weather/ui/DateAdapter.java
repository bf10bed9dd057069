/*
 * Shows a list of ReminderEvent entries in a RecyclerView, one item_date_grid cell per event, with
 * the title, the date formatted with Chinese year, month and day characters, and colors that
 * depend on whether the event is done. onCreateViewHolder passes the view type through the view's
 * tag because the holder constructor reads it. onBindViewHolder then replaces that tag with the
 * bound position, and the holder's click handler uses it to look up the event and hand its title
 * and time to the listener.
 */
package app.weather.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.skin.SkinManager;
import app.weather.ReminderEvent;

import com.telsatec.compass.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {
    public Context context;

    public List<ReminderEvent> items;
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
    public OnDateClickListener listener;

    public DateAdapter(Context context, List<ReminderEvent> events) {
        this.context = context;
        this.items = events;
        // A null list becomes an empty one, so getItemCount and bindItem never dereference null.
        if (items == null) items = new ArrayList<>();
    }

    public interface OnDateClickListener {
        void onItemClick(String title, Calendar date);
    }

    public void setListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DateViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_date_grid, viewGroup, false);
        // The holder constructor casts this tag to int, so it must be set before the holder is
        // built. getItemViewType always returns 0, so the tag stays 0 until onBindViewHolder
        // overwrites it.
        v.setTag(i);
        return new DateViewHolder(v);
    }

    public final void bindItem(DateAdapter.DateViewHolder viewHolder, int i) {
        ReminderEvent item = items.get(i);
        viewHolder.titleText.setText(item.getTitle());
        // Formatting works on a clone, so the event's own Calendar is left as it is.
        Calendar calendar = (Calendar) item.getTime().clone();
        viewHolder.dateText.setText(sdf.format(calendar.getTime()));
        viewHolder.timeText.setText(item.title);

        // Both branches set the background and all three text colors, so a recycled holder never
        // keeps the look of the item it showed before.
        if (item.isDone()) {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.white));
            // Only positions 0, 2, 21 and 23 get the drawables named for the left, top-right,
            // bottom-left and bottom-right corners. Every other done item, including any position
            // past 23, gets the plain corner drawable.
            if (i == 0) {
                viewHolder.container.setBackgroundResource(R.drawable.jieqi_item_bg_left_corner);
            } else if (i == 2) {
                viewHolder.container.setBackgroundResource(R.drawable.jieqi_item_bg_top_right_corner);
            } else if (i == 21) {
                viewHolder.container.setBackgroundResource(R.drawable.jieqi_item_bg_bottom_left_corner);
            } else if (i == 23) {
                viewHolder.container.setBackgroundResource(R.drawable.jieqi_item_bg_bottom_right_corner);
            } else {
                viewHolder.container.setBackgroundResource(R.drawable.jieqi_item_bg_corner);
            }
        } else {
            viewHolder.container.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.titleText.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
            viewHolder.dateText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
            viewHolder.timeText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
        }
    }

    @Override
    public void onBindViewHolder(DateAdapter.DateViewHolder viewHolder, int i) {
        // The click handler reads this tag, so it holds the position from the latest bind.
        viewHolder.itemView.setTag(i); // 传递当前点击的item索引
        bindItem(viewHolder, i);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout container;
        public TextView titleText;//标题文字
        public TextView dateText;
        public TextView timeText;

        public DateViewHolder(View v) {
            super(v);
            int viewType = (int) v.getTag();
            container = v.findViewById(R.id.item);
            ImageView iconView = v.findViewById(R.id.icon);
            titleText = v.findViewById(R.id.title);
            dateText = v.findViewById(R.id.date);
            timeText = v.findViewById(R.id.time);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) { // 点击事件
            int position = (int) v.getTag();
            // The size check ignores a click whose tagged position is no longer in items, for
            // example after the list shrank without a rebind.
            if (listener != null && items.size() > position) {
                ReminderEvent event = items.get(position);
                // Passes getTime() as returned, without the clone that bindItem makes.
                listener.onItemClick(event.getTitle(), event.getTime());
            }
        }
    }
}
