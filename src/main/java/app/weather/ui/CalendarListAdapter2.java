/*
 * Lists calendar display options as ToggleItem rows and writes the user's changes to
 * CalendarPreferences. Row 0 shows a two-button choice backed by isMonFirstdayItem instead of a
 * switch, and every other row shows an on/off switch. bindItem attaches fresh click listeners on
 * each bind, which save the change and then send a broadcast. A tap on the row itself goes to
 * OnCalendarToggleListener.
 */
package app.weather.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import app.skin.SkinManager;

import com.telsatec.compass.CalendarListManagerActivity;

import settings.CalendarPreferences;

import java.util.ArrayList;
import java.util.List;

public class CalendarListAdapter2 extends RecyclerView.Adapter<CalendarListAdapter2.CalendarViewHolder> {
    public Context context;
    public List<CalendarListManagerActivity.ToggleItem> items;
    public CalendarPreferences prefs;

    /**
     * Receives row taps. While it is null, row taps do nothing.
     */
    public OnCalendarToggleListener listener;

    public interface OnCalendarToggleListener {
        void onItemToggle(CalendarListManagerActivity.ToggleItem item);
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout layout;
        public TextView onButton;
        public TextView offButton;
        public ImageView checkBox;
        public TextView titleText;

        public CalendarViewHolder(View view) {
            super(view);
            ((Integer) view.getTag()).intValue();
            this.checkBox = (ImageView) view.findViewById(R.id.switch_img);
            this.titleText = (TextView) view.findViewById(R.id.title);
            FrameLayout bg = (FrameLayout) view.findViewById(R.id.line);
            this.layout = (RelativeLayout) view.findViewById(R.id.week_firstday_layout);
            this.onButton = (TextView) view.findViewById(R.id.mon_text);
            this.offButton = (TextView) view.findViewById(R.id.sun_text);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tag holds the position set in onBindViewHolder. The size check skips a tap whose
            // position is no longer in the list.
            int pos = ((Integer) view.getTag()).intValue();
            if (listener != null
                    && items.size() > pos) {
                CalendarListManagerActivity.ToggleItem toggleItem = items.get(pos);
                listener.onItemToggle(toggleItem);
            }
        }
    }

    /**
     * A null list is replaced by an empty one, so getItemCount and bindItem never see null.
     */
    public CalendarListAdapter2(Context context, List<CalendarListManagerActivity.ToggleItem>
            list) {
        this.context = context;
        this.items = list;
        if (list == null) {
            this.items = new ArrayList<>();
        }
        this.prefs = new CalendarPreferences(context);
    }

    /**
     * Sets the title, switch image, row-0 layout and first-day button styles for one position,
     * then attaches the three click handlers that change them.
     */
    public final void bindItem(CalendarViewHolder holder, int position) {
        CalendarListManagerActivity.ToggleItem toggleItem = this.items.get(position);
        holder.titleText.setText(toggleItem.label);
        if (toggleItem.checked) {
            holder.checkBox.setBackgroundResource(R.drawable.switch_on);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.switch_off);
        }
        // Row 0 hides the switch and shows the first-day layout, and every other row does the
        // opposite. Both branches set both views because holders are reused across positions.
        if (position == 0) {
            holder.checkBox.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
        }
        // Highlights the button that matches the saved preference: it gets its drawable and white
        // text (-1 is 0xFFFFFFFF). The other button loses its background and takes the skin's
        // text_color.
        if (this.prefs.isMonFirstdayItem()) {
            holder.onButton.setBackgroundResource(R.drawable.switch_open_bg);
            holder.offButton.setBackground(null);
            holder.onButton.setTextColor(-1);
            holder.offButton.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
        } else {
            holder.offButton.setBackgroundResource(R.drawable.switch_close_bg);
            holder.onButton.setBackground(null);
            holder.offButton.setTextColor(-1);
            holder.onButton.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
        }
        // These listeners are re-created on every bind and capture this holder and item, so a
        // recycled holder acts only on the item it currently shows.
        holder.onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the preference first, then restyles both buttons the same way the bind
                // path does for true. It then sends the update action twice: once as an implicit
                // broadcast and once addressed by ComponentName to the widget receiver class.
                CalendarListAdapter2.this.prefs.setMonFirstdayItem(true);
                holder.onButton.setBackgroundResource(R.drawable.switch_open_bg);
                holder.offButton.setBackground(null);
                holder.onButton.setTextColor(-1);
                holder.offButton.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
                Intent intent = new Intent("com.telsatec.compass.action.calendar.firstday.update");
                CalendarListAdapter2.this.context.sendBroadcast(intent);

                Intent updateWidgetIntent = new Intent("com.telsatec.compass.action.calendar.firstday.update");
                updateWidgetIntent.setComponent(new ComponentName(context,
                        "com.telsatec.compass.receiver.WidgetReceiver"));
                CalendarListAdapter2.this.context.sendBroadcast(updateWidgetIntent);

            }
        });
        holder.offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the handler above with the preference set to false and the close
                // drawable on offButton.
                CalendarListAdapter2.this.prefs.setMonFirstdayItem(false);
                holder.offButton.setBackgroundResource(R.drawable.switch_close_bg);
                holder.onButton.setBackground(null);
                holder.offButton.setTextColor(-1);
                holder.onButton.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
                Intent intent = new Intent("com.telsatec.compass.action.calendar.firstday.update");
                CalendarListAdapter2.this.context.sendBroadcast(intent);

                Intent updateWidgetIntent = new Intent("com.telsatec.compass.action.calendar.firstday.update");
                updateWidgetIntent.setComponent(new ComponentName(context,
                        "com.telsatec.compass.receiver.WidgetReceiver"));
                CalendarListAdapter2.this.context.sendBroadcast(updateWidgetIntent);


            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // XOR with true flips the flag, so true becomes false. The new value is written
                // back to the shared item, so a later rebind shows it.
                boolean checked = toggleItem.checked ^ true;
                toggleItem.checked = checked;
                if (checked) {
                    holder.checkBox.setBackgroundResource(R.drawable.switch_on);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.switch_off);
                }
                // Each known key maps to one preference setter. An unknown key changes only the
                // in-memory flag, but the list-update broadcast below is still sent.
                if (toggleItem.key.equals("schedule")) {
                    CalendarListAdapter2.this.prefs.setShowSchedule(toggleItem.checked);
                } else if (toggleItem.key.equals("birthday")) {
                    CalendarListAdapter2.this.prefs.setShowBirthday(toggleItem.checked);
                } else if (toggleItem.key.equals("memo")) {
                    CalendarListAdapter2.this.prefs.setShowMemorial(toggleItem.checked);
                } else if (toggleItem.key.equals("huangli")) {
                    CalendarListAdapter2.this.prefs.setShowHuangli(toggleItem.checked);
                } else if (toggleItem.key.equals("xz")) {
                    CalendarListAdapter2.this.prefs.setShowXingzuo(toggleItem.checked);
                } else if (toggleItem.key.equals("holiday")) {
                    CalendarListAdapter2.this.prefs.setShowJieri(toggleItem.checked);
                }
                CalendarListAdapter2.this.context.sendBroadcast(new Intent("com.telsatec.compass.action.calendar.list.update"));
            }
        });
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        // The row click handler reads this position back. It overwrites the view type stored when
        // the view was created.
        holder.itemView.setTag(Integer.valueOf(position));
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type, so onCreateViewHolder always tags new views with 0.
        return 0;
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_list_option, parent, false);
        view.setTag(Integer.valueOf(viewType));
        return new CalendarViewHolder(view);
    }

}
