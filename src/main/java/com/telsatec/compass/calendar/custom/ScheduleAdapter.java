/*
 * Fills a RecyclerView with one day's calendar entries, using a separate row layout for each kind
 * of entry, and opens a matching screen when a row is tapped. getItemViewType maps every item to
 * one of four type codes (3, 8, 15 or 16). onCreateViewHolder inflates the layout for that code
 * and stores the code in the row view's tag, so the holder constructor can look up only the child
 * views that layout has. onBindViewHolder then overwrites the tag with the adapter position and
 * passes the item, by its class, to a fill method. The click handler reads that position back to
 * choose the item.
 */
package com.telsatec.compass.calendar.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import app.reminder.ScheduleNavigator;

import com.telsatec.compass.birthday.activity.BirthdayDetailActivity;
import com.telsatec.compass.birthday.activity.MemoDetailActivity;
import com.telsatec.compass.calslq.activity.SLQSearchActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.DateUtil;
import app.util.StringUtils;

import calendar.model.CalendarItem;
import calendar.model.LunarEventItem;
import calendar.model.ScheduleItem;
import calendar.model.FestivalItem;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.RecyclerViewViewHolder> {

    /**
     * Holds the caller's list reference, not a copy, so changes the caller makes show up after a
     * notify call; it is never null after construction.
     */
    public List<CalendarItem> mList;

    public OnRecyclerViewListener onRecyclerViewListener;

    public Context mContext;

    /**
     * Day the list describes; its millis are passed to the schedule navigator and it drives the
     * relative-day text on cycle rows.
     */
    public Calendar mCurrentDate;

    /**
     * Null inputs are replaced with an empty list and the current time, so later methods can skip
     * null checks on these fields.
     */
    public ScheduleAdapter(Context context, Calendar currentDate, List<CalendarItem> list) {
        mContext = context;
        mCurrentDate = currentDate;
        mList = list;
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (mCurrentDate == null) {
            mCurrentDate = Calendar.getInstance();
        }
    }

    /**
     * 打开日程
     */
    private void openSchedule(Context context, ScheduleItem scheduleItem) {
        // A time value of -1 means the item cannot be opened, so the tap is ignored.
        if (scheduleItem.getTimeMillis() == -1L) {
            return;
        }
        // An item that carries its schedule object opens it for editing directly; otherwise the
        // navigator gets the item's time, location and end millis plus the adapter's date.
        if (scheduleItem.getSchedule() != null) {
            ScheduleNavigator.openScheduleEdit(context, scheduleItem.getSchedule());
        } else {
            ScheduleNavigator.openByIdOrCode(mContext, scheduleItem.getTimeMillis(),
                    scheduleItem.getLocation(), scheduleItem.getEndMillis(),
                    mCurrentDate.getTimeInMillis()
            );
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 8: 生日/纪念日, 15: 倒数日, 16: 生理期, 3: 日程
        CalendarItem item = mList.get(position);
        // The class test comes before the category tests, so a LunarEventItem is always type 8
        // whatever its category; any other item falls through to its category, with 3 as the
        // default.
        if (null != item && item instanceof LunarEventItem) {
            return 8;
        }
        if (item.getCategory() == 15) {
            return 15;
        }
        if (item.getCategory() == 16) {
            return 16;
        }
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {
        // 记录条目位置
        holder.itemView.setTag(position);

        CalendarItem item = mList.get(position);
        if (null != item && item instanceof ScheduleItem) {
            // A ScheduleItem of type 15 or 16 gets the countdown fill instead of the schedule
            // fill.
            if (getItemViewType(position) == 3) {
                getScheduleView(holder, position);
            } else {
                getCountdownView(holder, position);
            }
        } else if (null != item && item instanceof LunarEventItem) {
            getBirthdayView(holder, position);
        } else if (null != item && item instanceof FestivalItem) {
            // Only category 16 festival items get content here, because getSlqData ignores other
            // categories.
            getSlqData(holder, position);
        }
    }

    private void getScheduleView(RecyclerViewViewHolder holder, int position) {
        CalendarItem item = mList.get(position);
        ScheduleItem scheduleItem = null;
        if (null != item && item instanceof ScheduleItem) {
            scheduleItem = (ScheduleItem) item;
        }
        if (scheduleItem != null) {
            // The connector line is hidden on the last row only, for example at position 4 of a
            // 5-item list.
            if (position + 1 == mList.size()) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.circle.setBackgroundResource(R.drawable.shape_schedule_circle);
            holder.title.setText(scheduleItem.getTitle());
            holder.summary.setText(scheduleItem.getSubtitle());
            holder.summary.setTextColor(mContext.getResources().getColor(R.color.schedule_circle_color));
        }
    }

    private void getBirthdayView(RecyclerViewViewHolder holder, int position) {
        CalendarItem item = mList.get(position);
        LunarEventItem birthdayItem = null;
        if (null != item && item instanceof LunarEventItem) {
            birthdayItem = (LunarEventItem) item;
        }

        if (birthdayItem != null) {
            if (position + 1 == mList.size()) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            // Anniversaries use the memo circle and color, and every other lunar event uses the
            // birthday ones.
            if (null != birthdayItem && birthdayItem.isAnniversary()) {
                holder.circle.setBackgroundResource(R.drawable.shape_memo_circle);
                holder.summary.setTextColor(mContext.getResources().getColor(R.color.memo_circle_color));
            } else {
                holder.circle.setBackgroundResource(R.drawable.shape_birthday_circle);
                holder.summary.setTextColor(mContext.getResources().getColor(R.color.birthday_circle_color));
            }
            holder.summary.setText(birthdayItem.getSubtitle());
            // bithdayName is set only in holders built for type 8 or 15, so it is null for other
            // layouts.
            if (holder.bithdayName != null) {
                holder.bithdayName.setText(birthdayItem.getTitle());
            }
        }
    }

    private void getSlqData(RecyclerViewViewHolder holder, int position) {
        CalendarItem item = mList.get(position);
        if (item.getCategory() == 16) {
            if (position + 1 == mList.size()) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            // The summary shows the adapter's date as relative-day text, not a date taken from the
            // item.
            String timeDesc = DateUtil.getRelativeDayText(mContext, mCurrentDate);
            holder.summary.setText(timeDesc);
            String desc = item.getTitle();
            holder.slqDescText.setText(desc);
            holder.circle.setBackgroundResource(R.drawable.shape_slq_circle);
            // mutate() gives this view its own copy of the drawable, so the setColor calls below
            // do not recolor other views that loaded the same resource. It must come after
            // setBackgroundResource, because that call installs a fresh drawable.
            holder.circle.getBackground().mutate();
            if (!StringUtils.isBlank(desc)) {
                // The keywords are tested in order and the first match wins. If none matches, the
                // circle keeps the resource's own color, and the text colors are not reset, so a
                // recycled holder keeps the ones from its last binding.
                if (desc.contains("月经")) {
                    // This cast assumes shape_slq_circle inflates to a GradientDrawable.
                    GradientDrawable bg = (GradientDrawable) holder.circle.getBackground();
                    if (bg != null) {
                        bg.setColor(mContext.getResources().getColor(R.color.sql_yjq_text_color));
                    }
                    holder.summary.setTextColor(mContext.getResources().getColor(R.color.sql_yjq_text_color));
                    holder.slqDescText.setTextColor(mContext.getResources().getColor(R.color.sql_yjq_text_color));
                } else if (desc.contains("易孕")) {
                    GradientDrawable bg = (GradientDrawable) holder.circle.getBackground();
                    if (bg != null) {
                        bg.setColor(mContext.getResources().getColor(R.color.sql_wxq_text_color));
                    }
                    holder.summary.setTextColor(mContext.getResources().getColor(R.color.sql_wxq_text_color));
                    holder.slqDescText.setTextColor(mContext.getResources().getColor(R.color.sql_wxq_text_color));
                } else if (desc.contains("安全")) {
                    GradientDrawable bg = (GradientDrawable) holder.circle.getBackground();
                    if (bg != null) {
                        bg.setColor(mContext.getResources().getColor(R.color.sql_anqq_text_color));
                    }
                    holder.summary.setTextColor(mContext.getResources().getColor(R.color.sql_anqq_text_color));
                    holder.slqDescText.setTextColor(mContext.getResources().getColor(R.color.sql_anqq_text_color));
                } else if (desc.contains("排卵")) {
                    GradientDrawable bg = (GradientDrawable) holder.circle.getBackground();
                    if (bg != null) {
                        bg.setColor(mContext.getResources().getColor(R.color.sql_prq_text_color));
                    }
                    holder.summary.setTextColor(mContext.getResources().getColor(R.color.sql_prq_text_color));
                    holder.slqDescText.setTextColor(mContext.getResources().getColor(R.color.sql_prq_text_color));
                }
            }
        }
    }

    /**
     * Fills only the summary and the name, and leaves the connector line as the layout or the last
     * binding set it.
     */
    private void getCountdownView(RecyclerViewViewHolder holder, int position) {
        CalendarItem item = mList.get(position);
        ScheduleItem countdownItem = null;
        if (null != item && item instanceof ScheduleItem) {
            countdownItem = (ScheduleItem) item;
        }

        if (countdownItem != null) {
            holder.summary.setText(countdownItem.getSubtitle());
            if (holder.bithdayName != null) {
                holder.bithdayName.setText(countdownItem.getTitle());
            }
        }
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewViewHolder hold = null;
        View itemView = null;
        // 根据viewType选择不同的布局
        if (viewType == 3) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_schedule, parent, false);
        } else if (viewType == 8 || viewType == 15) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_birthday, parent, false);
        } else if (viewType == 16) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_cycle, parent, false);
        }
        // The holder constructor reads this tag to decide which child views to look up, so it must
        // be set before the holder is created.
        itemView.setTag(viewType);

        //将创建的View注册点击事件
        hold = new RecyclerViewViewHolder(itemView);
        return hold;
    }

    /**
     * Callback shape for reporting a tapped position to an outside listener.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    /**
     * Looks up circle, summary and the top_view line for every layout. Only the text view matching
     * the view type is looked up, and the other optional fields stay null. The holder handles
     * clicks on its own row.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public TextView summary;
        public TextView bithdayName;
        public TextView slqDescText;
        public FrameLayout circle;
        public FrameLayout line;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            // Reads the view type from the tag, which works only when the view comes from
            // onCreateViewHolder with that tag already set.
            int viewType = (int) itemView.getTag();
            circle = itemView.findViewById(R.id.grid_circle);
            summary = itemView.findViewById(R.id.summary);

            line = itemView.findViewById(R.id.top_view);

            if (viewType == 3) {
                title = itemView.findViewById(R.id.title);
            } else if (viewType == 8 || viewType == 15) {
                bithdayName = itemView.findViewById(R.id.bithday_name);
            } else if (viewType == 16) {
                slqDescText = itemView.findViewById(R.id.txtSlqDesc);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // By now the tag holds the bound position, because onBindViewHolder replaced the
            // view-type tag before the row could be tapped.
            int position = (int) v.getTag();
            if (mList != null) {
                // Guards against the list having shrunk since this row was bound, which would make
                // the stored position stale.
                if (mList.size() <= position) {
                    return;
                }
                CalendarItem calendarItem = mList.get(position);
                if (null != calendarItem && calendarItem instanceof ScheduleItem) {
                    ScheduleItem scheduleItem = (ScheduleItem) calendarItem;
                    openSchedule(mContext, scheduleItem);
                } else if (null != calendarItem && calendarItem instanceof LunarEventItem) {
                    LunarEventItem lunarEventItem = (LunarEventItem) calendarItem;
                    Intent intent;
                    // As in getBirthdayView, anniversaries open the memo detail screen and other
                    // lunar events open the birthday detail screen. The item's time value is
                    // passed under the "id" key.
                    if (lunarEventItem.isAnniversary()) {
                        intent = new Intent(mContext, MemoDetailActivity.class);
                    } else {
                        intent = new Intent(mContext, BirthdayDetailActivity.class);
                    }
                    intent.putExtra("id", lunarEventItem.getTimeMillis());
                    intent.putExtra("isFromScheduleDetail", true);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                } else if (null != calendarItem && calendarItem instanceof FestivalItem) {
                    // Festival rows open the search screen without any extras, so the tapped item
                    // does not affect what that screen shows.
                    Intent intent = new Intent(mContext, SLQSearchActivity.class);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                }
            }
        }
    }
}
