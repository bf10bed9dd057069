/*
 * Shows days and their events as one flat RecyclerView list, each day row followed by its event
 * rows. getItem maps a position back to a CalendarDay or a ScheduleItem by walking the day list,
 * and counting, view typing and binding all rely on that walk. Day rows are typed 0 and left
 * unbound, while event rows are typed 1 and filled by bindScheduleItem. After binding, each row
 * view's tag carries its position, which the holder's click handlers pass to the
 * GroupClickListener.
 */
package app.reminder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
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
import java.util.List;

import calendar.model.ScheduleItem;
import app.util.StringUtils;
import app.weather.CalendarDay;

public class ScheduleGroupAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<CalendarDay> groups;
    public GroupClickListener listener;

    /**
     * Receives flat positions, not day or event indexes; resolve them with getItem.
     */
    public interface GroupClickListener {
        void onItemClick(int i);

        boolean onItemLongClick(int i);
    }

    /**
     * Both click handlers read the row position from the tag written by onBindViewHolder. With no
     * listener set, a click does nothing and a long click reports false.
     */
    public class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView detailView;
        public TextView endView;
        public TextView extraView;
        public RelativeLayout[] groupLayouts;
        public ImageView[] iconViews;
        public View divider;
        public TextView subtitleView;
        public TextView titleView;
        public ImageView[] badgeViews;
        private ColorStateList subtitleColors;

        /**
         * The tag holds the view type while the holder is built and the row position once it is
         * bound. Views are looked up only for type 1, the event rows; day rows are type 0.
         */
        public GroupHolder(View view) {
            super(view);
            this.groupLayouts = new RelativeLayout[3];
            this.iconViews = new ImageView[3];
            this.badgeViews = new ImageView[3];
            int viewType = ((Integer) view.getTag()).intValue();
            if (viewType == 1) {
                this.subtitleView = (TextView) view.findViewById(R.id.summary);
                // The subtitle's original colours are kept so bindScheduleItem can restore them
                // after a recycled row has shown an all-day item.
                this.subtitleColors = this.subtitleView.getTextColors();
                this.titleView = (TextView) view.findViewById(R.id.title);
                this.extraView = (TextView) view.findViewById(R.id.alarm_desc_text);
                this.detailView = (TextView) view.findViewById(R.id.from_desc_text);
                this.endView = (TextView) view.findViewById(R.id.end);
                this.divider = view.findViewById(R.id.dash_line);
                ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                view.findViewById(R.id.followers_layout);
                this.groupLayouts[0] = (RelativeLayout) view.findViewById(R.id.follower0);
                this.groupLayouts[1] = (RelativeLayout) view.findViewById(R.id.follower1);
                this.groupLayouts[2] = (RelativeLayout) view.findViewById(R.id.follower2);
                this.iconViews[0] = (ImageView) view.findViewById(R.id.icon0);
                this.iconViews[1] = (ImageView) view.findViewById(R.id.icon1);
                this.iconViews[2] = (ImageView) view.findViewById(R.id.icon2);
                this.badgeViews[0] = (ImageView) view.findViewById(R.id.vip0);
                this.badgeViews[1] = (ImageView) view.findViewById(R.id.vip1);
                this.badgeViews[2] = (ImageView) view.findViewById(R.id.vip2);
                TextView textView = (TextView) view.findViewById(R.id.follower_text);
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

    /**
     * A null list becomes an empty one so counting and lookups work before setGroups is called.
     */
    public ScheduleGroupAdapter(Context context, List<CalendarDay> list) {
        new SimpleDateFormat("MM月dd日");
        this.context = context;
        this.groups = list;
        if (this.groups == null) {
            this.groups = new ArrayList();
        }
    }

    // one row per day plus one row per event of that day
    public int countItems(List<CalendarDay> list) {
        // Example: days holding 2 and 0 events give 2 + 2 + 0 = 4 rows.
        int size = list.size();
        for (CalendarDay calendarDay : list) {
            size += calendarDay.events.size();
        }
        return size;
    }

    /**
     * Replaces the day list and redraws every row; the list is kept exactly as given.
     */
    public void setGroups(List<CalendarDay> list) {
        this.groups = list;
        notifyDataSetChanged();
    }

    /**
     * Walks the days, spending one position on the day itself and then one per event. Example with
     * day A holding two events and day B none: position 3 drops to 2 past A, is not below A's 2
     * events and drops to 0, so B is returned. Positions past the end return null. The walk is
     * linear in the number of days and runs on every view-type lookup.
     */
    public Object getItem(int i) {
        int remaining = i;
        for (int index = 0; index < this.groups.size(); index++) {
            CalendarDay calendarDay = this.groups.get(index);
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
        return countItems(this.groups);
    }

    @Override
    public int getItemViewType(int i) {
        // Anything that is not a CalendarDay, including null past the end, counts as an event row.
        return getItem(i) instanceof CalendarDay ? 0 : 1;
    }

    /**
     * An event row is never at position 0, because a non-empty list starts with a day row, so i -
     * 1 is valid. The divider is hidden directly under a day and shown between two events.
     */
    public final void bindScheduleItem(GroupHolder groupHolder, int i) {
        if (getItemViewType(i - 1) == 0) {
            groupHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            groupHolder.divider.setVisibility(View.VISIBLE);
        }
        ScheduleItem scheduleItem = (ScheduleItem) getItem(i);
        groupHolder.subtitleView.setText(scheduleItem.getSubtitle());
        groupHolder.titleView.setText(scheduleItem.getTitle());
        // Both branches set the title and subtitle colours because the holder is reused;
        // non-all-day rows get back the subtitle colours captured in the holder.
        if (scheduleItem.isAllDay()) {
            groupHolder.titleView.setTextColor(-1299673454);
            groupHolder.subtitleView.setTextColor(-1299673454);
        } else {
            groupHolder.titleView.setTextColor(-15000289);
            groupHolder.subtitleView.setTextColor(groupHolder.subtitleColors);
        }
        groupHolder.endView.setText(scheduleItem.getEndText());
        // With a start text and a non-zero colour index, two spaces are prepended and the first is
        // drawn as that drawable; getColorIndex is used as a drawable resource id.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (!StringUtils.isBlank(scheduleItem.getStartText())) {
            if (scheduleItem.getColorIndex() != 0) {
                spannableStringBuilder.append("  ");
                Drawable drawable = this.context.getResources().getDrawable(scheduleItem.getColorIndex());
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannableStringBuilder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            spannableStringBuilder.append(scheduleItem.getStartText());
        }
        // The detail line is hidden when nothing was built, which includes a blank start text.
        if (StringUtils.isBlank(spannableStringBuilder.toString())) {
            groupHolder.detailView.setVisibility(View.GONE);
        } else {
            groupHolder.detailView.setVisibility(View.VISIBLE);
            groupHolder.detailView.setText(spannableStringBuilder);
        }
        // The builder is reused for the extra line; the separator is added only when the detail
        // line is visible beside it.
        spannableStringBuilder.clear();
        if (scheduleItem.getGuestCount() > 0) {
            if (groupHolder.detailView.getVisibility() == View.VISIBLE) {
                spannableStringBuilder.append(" | ");
            }
            spannableStringBuilder.append("  ");
        }
        // With no guests the builder stays empty and the extra line is hidden.
        if (StringUtils.isBlank(spannableStringBuilder.toString())) {
            groupHolder.extraView.setVisibility(View.GONE);
            return;
        }
        groupHolder.extraView.setVisibility(View.VISIBLE);
        groupHolder.extraView.setText(spannableStringBuilder);
    }

    public void setListener(GroupClickListener groupClickListener) {
        this.listener = groupClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        GroupHolder groupHolder = (GroupHolder) viewHolder;
        // Replaces the view-type tag from onCreateViewHolder with the position, which the click
        // handlers read; day rows get only this step.
        viewHolder.itemView.setTag(Integer.valueOf(i));
        if (getItemViewType(i) == 1) {
            bindScheduleItem(groupHolder, i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One layout serves both types. The type goes into the tag before the holder is built
        // because the holder's constructor reads it to decide which views to look up.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_schedule_group, viewGroup, false);
        view.setTag(Integer.valueOf(i));
        return new GroupHolder(view);
    }
}
