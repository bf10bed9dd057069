/*
 * Lists daily-forecast display options in a RecyclerView. Each row shows a label and either an
 * on/off switch icon or, in compact mode, a drag handle. The caller's item list is edited in place
 * as rows are dismissed or dragged through the ItemTouchListener callbacks. The moved flag records
 * that a drag reordered rows, so onDragFinished can rebind the whole range and call the listener.
 * Tapping a switch flips the item's enabled flag and writes the WeatherPreferences setting chosen
 * by the item key, and it keeps the temp_line and temp_view settings from both ending up on or
 * both off after the tap.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import com.telsatec.compass.WeatherDayManagerActivity;

import app.weather.ViewHolderListener;

import settings.WeatherPreferences;

import java.util.ArrayList;
import java.util.List;

public class DayOptionAdapter extends RecyclerView.Adapter<DayOptionAdapter.DayOptionViewHolder> implements ItemTouchListener {
    /**
     * Preference store that switch taps write to; the constructor creates it from the given
     * context.
     */
    public WeatherPreferences settings;
    /**
     * When true, bindItem shows the drag handle instead of the switch; it is read only at bind
     * time, so rows need a rebind to pick up a change.
     */
    public boolean compactMode = false;
    /**
     * The constructor keeps the passed list itself, so dismissals and moves made here change the
     * caller's list too.
     */
    public List<WeatherDayManagerActivity.WeatherDayItem> items;
    public OptionListener listener;
    public Context context;
    /**
     * Set by onItemMoved; cleared by onItemDismissed, and by onDragFinished after it has refreshed
     * the rows.
     */
    public boolean moved = false;

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same switch layout, so there is a single view type.
        return 0;
    }

    /**
     * 菜单选项项目
     */
    public class DayOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView checkIcon;
        public ImageView handleIcon;
        public TextView titleText;

        public DayOptionViewHolder(View itemView) {
            super(itemView);
            // onCreateViewHolder tags the view with its view type before building the holder, so
            // this cast always finds an Integer tag.
            int viewType = (Integer) itemView.getTag();
            checkIcon = (ImageView) itemView.findViewById(R.id.switch_img);
            // 菜单拖拽
            handleIcon = (ImageView) itemView.findViewById(R.id.drag);
            titleText = (TextView) itemView.findViewById(R.id.title);
            FrameLayout container = (FrameLayout) itemView
                    .findViewById(R.id.line);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position follows removals and moves; the checks keep the lookup
            // inside the list.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION
                    && items.size() > position) {
                WeatherDayManagerActivity.WeatherDayItem item =
                        items.get(position);
                listener.onItemClick(item);
            }
        }
    }

    /**
     * A null list is replaced by an empty one so getItemCount and the touch callbacks never meet
     * null; the OptionListener has to be supplied separately through setListener.
     */
    public DayOptionAdapter(Context context, List<WeatherDayManagerActivity.WeatherDayItem> items, ViewHolderListener viewHolderListener) {
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.settings = new WeatherPreferences(context);
    }

    @Override
    public void onItemDismissed(int position) {
        // A dismissal ends any pending drag, so onDragFinished will not run its refresh for it.
        moved = false;
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // The flag is set even when both positions are equal, but the list and RecyclerView are
        // changed only for a real move.
        moved = true;
        if (fromPosition != toPosition) {
            moveItem(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onDragFinished(int position) {
        // The full-range rebind and canChange happen only when a move occurred and the drag ended
        // at position 0; for any other end position moved stays set until a later call clears it.
        if (moved && position == 0) {
            moved = false;
            try {
                notifyItemRangeChanged(0, items.size());
            } catch (Exception e) {

            }
            listener.canChange(true);
        }
    }

    /**
     * 绑定子选项
     */
    public final void bindItem(final DayOptionViewHolder holder, int position) {
        // The click listener is replaced on every bind and captures this item and holder, so a
        // recycled holder always toggles the item it currently shows.
        final WeatherDayManagerActivity.WeatherDayItem item = items.get(position);
        holder.titleText.setText(item.label);
        if (compactMode) {
            holder.checkIcon.setVisibility(View.GONE);
            holder.handleIcon.setVisibility(View.VISIBLE);
        } else {
            holder.handleIcon.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (item.enabled) {
                holder.checkIcon.setBackgroundResource(R.drawable.switch_on);
            } else {
                holder.checkIcon.setBackgroundResource(R.drawable.switch_off);
            }
        }
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, and the icon and the preference below follow the new
                // value.
                item.enabled = !item.enabled; // 切换状态
                if (item.enabled) {
                    holder.checkIcon.setBackgroundResource(R.drawable.switch_on);
                } else {
                    holder.checkIcon.setBackgroundResource(R.drawable.switch_off);
                }
                if (item.key.equals("icon")) {
                    settings.setDayShowIcon(item.enabled);
                } else if (item.key.equals("condition")) {
                    settings.setDayShowCondition(item.enabled);
                } else if (item.key.equals("temp")) {
                    settings.setDayShowTemp(item.enabled);
                } else if (item.key.equals("temp_line")) {
                    // Example: enabling temp_line while temp_view is on turns temp_view off in
                    // preferences; disabling temp_line while temp_view is already off turns
                    // temp_line straight back on, so that tap leaves the setting unchanged.
                    settings.setDayShowTempLineView(item.enabled);
                    // 柱状图和折线图需要保持有另一项被选中
                    if (item.enabled && settings.getDayShowTempView()) {
                        settings.setDayShowTempView(false);
                        Toast.makeText(context, "天气温度柱状图或折线图只能显示一个", Toast.LENGTH_LONG).show();
                    } else if (!item.enabled && !settings.getDayShowTempView()) {
                        // 如果两项都不被选中，则重新选中当前项
                        settings.setDayShowTempLineView(true);
                        item.enabled = true;
                        holder.checkIcon.setBackgroundResource(R.drawable.switch_on);
                        Toast.makeText(context, "天气温度柱状图或折线图需显示一个", Toast.LENGTH_LONG).show();
                    }
                    // onChanged fires only for the two chart keys; every other key is saved
                    // without telling the listener.
                    if (listener != null) {
                        listener.onChanged(true);
                    }
                } else if (item.key.equals("temp_view")) {
                    settings.setDayShowTempView(item.enabled);
                    if (item.enabled && settings.getDayShowTempLineView()) {
                        settings.setDayShowTempLineView(false);
                        Toast.makeText(context, "天气温度柱状图或折线图只能显示一个", Toast.LENGTH_LONG).show();
                    } else if (!item.enabled && !settings.getDayShowTempLineView()) {
                        // 如果两项都不被选中，则重新选中当前项
                        settings.setDayShowTempView(true);
                        item.enabled = true;
                        holder.checkIcon.setBackgroundResource(R.drawable.switch_on);
                        Toast.makeText(context, "天气温度柱状图或折线图需显示一个", Toast.LENGTH_LONG).show();

                    }
                    if (listener != null) {
                        listener.onChanged(true);
                    }
                } else if (item.key.equals("wind")) {
                    settings.setDayShowWind(item.enabled);
                } else if (item.key.equals("aqi")) {
                    settings.setDayShowAqi(item.enabled);
                } else if (item.key.equals("pm25")) {
                    settings.setDayShowPm25(item.enabled);
                } else if (item.key.equals("visibility")) {
                    settings.setDayShowVisibility(item.enabled);
                }
            }
        });
    }


    /**
     * 移动item
     *
     * @param fromPosition 从
     * @param toPosition   到
     */
    public final void moveItem(int fromPosition, int toPosition) {
        // Equal positions leave the list untouched.
        if (fromPosition == toPosition) {
            return;
        }
        // Remove, then insert at toPosition in the shortened list: for A,B,C,D moving 0 to 2
        // removes A giving B,C,D, then inserts it to give B,C,A,D.
        final WeatherDayManagerActivity.WeatherDayItem model = items.remove(fromPosition);
        items.add(toPosition, model);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DayOptionViewHolder viewHolder, int i) {
        viewHolder.itemView.setTag(i);
        bindItem(viewHolder, i);
    }

    @Override
    public DayOptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_option_switch, viewGroup, false);
        // The view type is stored as the tag because the holder constructor reads it back.
        view.setTag(i);
        return new DayOptionViewHolder(view);
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    /**
     * 选项改变的监听者
     */
    public interface OptionListener {
        /**
         * Called by onDragFinished after a reorder; onItemClick gets the tapped row's item, and
         * onChanged follows a chart-setting toggle.
         */
        boolean canChange(boolean canChanged);
        void onItemClick(WeatherDayManagerActivity.WeatherDayItem item);
        void onChanged(boolean enabled);
    }
}
