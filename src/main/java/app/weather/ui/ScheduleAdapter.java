/*
 * Lists CalendarItem entries, styling ScheduleItem and LunarEventItem rows differently and opening
 * the matching screen on tap. onBindViewHolder chooses bindEvent or bindMemorial by runtime type
 * and blanks the row for anything else. Both types use one layout, though getItemViewType still
 * reports them as 3 and 8. The click handler reads the position from the tag set at bind time and
 * looks the entry up again.
 */
package app.weather.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import app.reminder.ScheduleNavigator;
import app.skin.SkinManager;

import calendar.model.CalendarItem;
import calendar.model.LunarEventItem;
import calendar.model.ScheduleItem;

import com.telsatec.compass.birthday.activity.EditBirthdayActivity;
import com.telsatec.compass.birthday.activity.EditMemorialActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {
    public Context context;
    public List<CalendarItem> events;
    /**
     * Its time in milliseconds is passed to ScheduleNavigator when a schedule row is tapped.
     */
    public Calendar calendar;

    public class ScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView detailText;
        public FrameLayout frame;
        public TextView titleText;

        public ScheduleViewHolder(View view) {
            super(view);
            ((Integer) view.getTag()).intValue();
            this.detailText = (TextView) view.findViewById(R.id.summary);
            this.frame = (FrameLayout) view.findViewById(R.id.circle);
            this.titleText = (TextView) view.findViewById(R.id.title);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            CalendarItem record;
            int pos = ((Integer) view.getTag()).intValue();
            // Skips a position that no longer exists after the list shrinks. A null entry or
            // another subtype does nothing.
            if (events != null && events.size() > pos) {
                record = events.get(pos);
                if (record != null && (record instanceof ScheduleItem)) {
                    ScheduleItem entry = (ScheduleItem) record;
                    // Passes the item's time, location and end time, plus this adapter's calendar
                    // time in milliseconds.
                    ScheduleNavigator.openByIdOrCode(ScheduleAdapter.this.context, entry.getTimeMillis(), entry.getLocation(), entry.getEndMillis(), ScheduleAdapter.this.calendar.getTimeInMillis());
                } else if (record != null && (record instanceof LunarEventItem)) {
                    LunarEventItem lunarEntry = (LunarEventItem) record;
                    // Anniversaries open the memorial editor and other lunar events open the
                    // birthday editor. Both get the item's time millis under "id", with
                    // isFromScheduleDetail set to true and openMainActivity set to false.
                    Intent intent = lunarEntry.isAnniversary() ? new Intent(ScheduleAdapter.this.context, EditMemorialActivity.class) : new Intent(ScheduleAdapter.this.context, EditBirthdayActivity.class);
                    intent.putExtra("id", lunarEntry.getTimeMillis());
                    intent.putExtra("isFromScheduleDetail", true);
                    intent.putExtra("openMainActivity", false);
                    ScheduleAdapter.this.context.startActivity(intent);
                    ((Activity) ScheduleAdapter.this.context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                }
            }
        }
    }

    /**
     * A null list is replaced by an empty one, so size and get calls never meet null.
     */
    public ScheduleAdapter(Context context, Calendar calendar, List<CalendarItem> events) {
        this.context = context;
        this.calendar = calendar;
        this.events = events;
        if (events == null) {
            this.events = new ArrayList<>();
        }
    }

    /**
     * Fetches and type-checks the item again, so a position holding something other than a
     * LunarEventItem leaves the holder unchanged.
     */
    public final void bindMemorial(ScheduleViewHolder holder, int position) {
        LunarEventItem anniversary;
        CalendarItem event = this.events.get(position);
        if (event != null && (event instanceof LunarEventItem))
            anniversary = (LunarEventItem) event;
        else
            anniversary = null;

        if (anniversary != null) {
            // Anniversaries get a fixed suffix on the title and the memo circle and colour. Other
            // lunar events keep the plain title and use the birthday circle and colour. The
            // subtitle is shown in both cases.
            if (anniversary.isAnniversary()) {
                holder.titleText.setText(anniversary.getTitle() + "纪念日");
                holder.frame.setBackgroundResource(R.drawable.shape_memo_circle);
                holder.detailText.setTextColor(this.context.getResources().getColor(R.color.memo_circle_color));
            } else {
                holder.titleText.setText(anniversary.getTitle());
                holder.frame.setBackgroundResource(R.drawable.shape_birthday_circle);
                holder.detailText.setTextColor(this.context.getResources().getColor(R.color.birthday_circle_color));
            }
            holder.detailText.setText(anniversary.getSubtitle());
        }
    }

    /**
     * Checks the type the same way as bindMemorial, so a position that is not a ScheduleItem
     * leaves the holder unchanged.
     */
    public final void bindEvent(ScheduleViewHolder holder, int position) {
        ScheduleItem scheduleEvent;
        CalendarItem event = this.events.get(position);
        if (event != null && (event instanceof ScheduleItem))
            scheduleEvent = (ScheduleItem) event;
        else
            scheduleEvent = null;

        if (scheduleEvent != null) {
            holder.titleText.setText(scheduleEvent.getTitle());
            holder.detailText.setText(scheduleEvent.getSubtitle());
            // All-day events use the skin's text_color for the title, and timed ones use
            // main_text_color.
            if (scheduleEvent.isAllDay()) {
                holder.titleText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
            } else {
                holder.titleText.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
            }
            holder.frame.setBackgroundResource(R.drawable.shape_schedule_circle);
            holder.detailText.setTextColor(this.context.getResources().getColor(R.color.schedule_circle_color));
        }
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        holder.itemView.setTag(Integer.valueOf(position));
        CalendarItem event = this.events.get(position);
        // Chooses the binder by runtime type. A null entry or any other CalendarItem subtype
        // clears the row, because a reused holder may still show an earlier item.
        if (event != null && (event instanceof ScheduleItem))
            bindEvent(holder, position);
        else if (event != null && (event instanceof LunarEventItem))
            bindMemorial(holder, position);
        else {
            holder.titleText.setText("");
            holder.detailText.setText("");
            // Resource 0 removes the background drawable.
            holder.frame.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return this.events.size();
    }

    @Override
    public int getItemViewType(int position) {
        CalendarItem event = this.events.get(position);
        // A LunarEventItem gives 8. A ScheduleItem, a null or any other entry gives 3.
        int viewType = 3;
        if (event != null && (event instanceof LunarEventItem))
            viewType = 8;
        return viewType;
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false);
        // Tagged with the view type for the holder constructor; onBindViewHolder later replaces it
        // with the position.
        view.setTag(Integer.valueOf(viewType));
        return new ScheduleViewHolder(view);
    }
}
