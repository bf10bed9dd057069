/*
 * Lists days as headers followed by their events in a RecyclerView, with three row kinds: day
 * headers, ScheduleItem events and any other item, drawn with the birthday layout. getItem maps a
 * flat position to a day or an event by walking the days, and getItemViewType, the binders and
 * findDatePosition all go through it. While a holder is built, each row view's tag holds its view
 * type; after binding it holds the position. The click handlers forward that position to the
 * ItemClickListener.
 */
package app.reminder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import calendar.model.CalendarItem;
import calendar.model.LunarEventItem;
import calendar.model.ScheduleItem;
import app.skin.SkinManager;
import app.util.DateUtil;
import app.weather.CalendarDay;

public class ScheduleListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<CalendarDay> days;
    public ItemClickListener listener;
    /**
     * Month and day pattern for header text, shared by all header rows.
     */
    public SimpleDateFormat headerFormat = new SimpleDateFormat("MM月dd日");

    public interface ItemClickListener {
        void onItemClick(int i);

        boolean onItemLongClick(int i);
    }

    /**
     * Only the views for the row's type are stored; fields for other types stay null, so each
     * binder must touch only the fields of its own type.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView detailView;
        public TextView labelView;
        public TextView noteView;
        public RelativeLayout container;
        public TextView headerView;
        public TextView titleView;

        public ItemHolder(View view) {
            super(view);
            // The tag still holds the view type here, set by onCreateViewHolder just before
            // construction.
            int viewType = ((Integer) view.getTag()).intValue();
            if (viewType == 0) {
                this.headerView = (TextView) view.findViewById(R.id.group_text);
            } else if (viewType == 1) {
                this.container = (RelativeLayout) view.findViewById(R.id.item_layout);
                this.labelView = (TextView) view.findViewById(R.id.summary);
                this.titleView = (TextView) view.findViewById(R.id.title);
                TextView textView = (TextView) view.findViewById(R.id.from_desc_text);
                TextView textView2 = (TextView) view.findViewById(R.id.alarm_desc_text);
                TextView endView = (TextView) view.findViewById(R.id.end);
                ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                this.noteView = (TextView) view.findViewById(R.id.schedule_type);
            } else {
                this.labelView = (TextView) view.findViewById(R.id.summary);
                this.detailView = (TextView) view.findViewById(R.id.bithday_name);
                this.titleView = (TextView) view.findViewById(R.id.title);
                view.findViewById(R.id.dash_line);
            }
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(((Integer) view.getTag()).intValue());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                return listener.onItemLongClick(((Integer) view.getTag()).intValue());
            }
            return false;
        }
    }

    public ScheduleListAdapter(Context context, List<CalendarDay> list) {
        this.context = context;
        this.days = list;
        // A null list becomes an empty one so counting and lookups work from the start.
        if (this.days == null) {
            this.days = new ArrayList();
        }
    }

    // one header row per day plus one row per event of that day
    public int countItems(List<CalendarDay> list) {
        // Example: three days holding 1, 0 and 2 events give 3 + 3 = 6 rows.
        int size = list.size();
        for (CalendarDay calendarDay : list) {
            size += calendarDay.events.size();
        }
        return size;
    }

    /**
     * Scans header rows from the top and returns the first whose date DateUtil.isSameDay matches,
     * or -1 when no header matches, including for an empty list. Every step calls getItem, so the
     * cost grows with the number of days times the number of rows.
     */
    public int findDatePosition(Calendar calendar) {
        int itemCount = getItemCount();
        Calendar.getInstance();
        int position = 0;
        boolean found = false;
        for (int index = 0; index < itemCount; index++) {
            if (getItemViewType(index) == 0 && DateUtil.isSameDay(calendar, ((CalendarDay) getItem(index)).date)) {
                found = true;
                position = index;
                break;
            }
        }
        if (found) {
            return position;
        }
        return -1;
    }

    /**
     * One position per day and one per event, with null past the end. Example with a day holding
     * one event followed by a second day: positions 0, 1 and 2 give the first day, its event and
     * the second day.
     */
    public Object getItem(int i) {
        int remaining = i;
        for (int index = 0; index < this.days.size(); index++) {
            CalendarDay calendarDay = this.days.get(index);
            if (remaining == 0) {
                return calendarDay;
            }
            remaining--;
            if (remaining < calendarDay.events.size()) {
                return calendarDay.events.get(remaining);
            }
            remaining -= calendarDay.events.size();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return countItems(this.days);
    }

    @Override
    public int getItemViewType(int i) {
        // The order of the tests decides the type: days first, then ScheduleItem. Every other
        // item, and null past the end, falls to type 2 and uses the birthday layout.
        if (getItem(i) instanceof CalendarDay) {
            return 0;
        }
        if (getItem(i) instanceof ScheduleItem) {
            return 1;
        }
        return 2;
    }

    /**
     * Skips null; otherwise the item is cast to CalendarItem without a check, so every type 2 item
     * must be one.
     */
    public final void bindAllDayItem(ItemHolder itemHolder, int i) {
        if (getItem(i) != null) {
            CalendarItem calendarItem = (CalendarItem) getItem(i);
            itemHolder.labelView.setText("全天");
            itemHolder.titleView.setText(calendarItem.getSubtitle());
            itemHolder.detailView.setText(calendarItem.getTitle());
        }
    }

    /**
     * Header text is the formatted date followed by DateUtil's relative day text in parentheses. A
     * non-negative daysBetween from now to the day picks the normal skin colour, and a negative
     * one picks the past colour.
     */
    public final void bindHeaderItem(ItemHolder itemHolder, int i) {
        CalendarDay calendarDay = (CalendarDay) getItem(i);
        int daysBetween = DateUtil.daysBetween(Calendar.getInstance(), calendarDay.date);
        String relativeDayText = DateUtil.getRelativeDayText(this.context, calendarDay.date);
        itemHolder.headerView.setText(this.headerFormat.format(calendarDay.date.getTime()) + "  (" + relativeDayText + ")");
        if (daysBetween >= 0) {
            itemHolder.headerView.setTextColor(SkinManager.getInstance().getColor("schedule_title_text_color", R.color.schedule_title_text_color));
        } else {
            itemHolder.headerView.setTextColor(SkinManager.getInstance().getColor("schedule_title_past_text_color", R.color.schedule_title_past_text_color));
        }
    }

    /**
     * Because holders are recycled, every branch sets the container's visibility. The
     * LunarEventItem test comes first, so such items stay hidden even if they would also pass the
     * ScheduleItem test.
     */
    public final void bindScheduleItem(ItemHolder itemHolder, int i) {
        getItemViewType(i - 1);
        Object item = getItem(i);
        if (item != null && (item instanceof LunarEventItem)) {
            itemHolder.container.setVisibility(View.GONE);
        } else if (item == null || !(item instanceof ScheduleItem)) {
            itemHolder.container.setVisibility(View.GONE);
        } else {
            ScheduleItem scheduleItem = (ScheduleItem) item;
            if (scheduleItem != null) {
                itemHolder.container.setVisibility(View.VISIBLE);
                itemHolder.titleView.setText(scheduleItem.getTitle());
                itemHolder.labelView.setText(scheduleItem.getSubtitle());
                // The subtitle colour here is a fixed resource, not a skin colour.
                itemHolder.labelView.setTextColor(this.context.getResources().getColor(R.color.schedule_circle_color));
                scheduleItem.getRepeatRule();
                // The schedule type note is always hidden.
                itemHolder.noteView.setVisibility(View.GONE);
            } else {
                itemHolder.container.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemHolder itemHolder = (ItemHolder) viewHolder;
        // The position tag is written before binding so clicks report it; the switch then repeats
        // the type lookup and dispatches to the matching binder.
        itemHolder.itemView.setTag(Integer.valueOf(i));
        switch (getItemViewType(i)) {
            case 0:
                bindHeaderItem(itemHolder, i);
                return;
            case 1:
                bindScheduleItem(itemHolder, i);
                return;
            case 2:
                bindAllDayItem(itemHolder, i);
                return;
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        // Inflates one layout per type. getItemViewType returns only 0, 1 or 2, so every type it
        // produces gets a layout.
        switch (i) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_schedule_list_header, viewGroup, false);
                break;
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_schedule_list_schedule, viewGroup, false);
                break;
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_schedule_list_birthday, viewGroup, false);
                break;
        }
        view.setTag(Integer.valueOf(i));
        return new ItemHolder(view);
    }
}
