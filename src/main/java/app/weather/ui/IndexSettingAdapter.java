/*
 * Backs the hourly-forecast settings list, where each row is a titled switch that can also be
 * reordered by dragging. In normal mode, tapping the switch flips the item's enabled flag, changes
 * its image and writes the WeatherPreferences value chosen by the item key. In editing mode the
 * switch is hidden and a drag handle is shown instead. The ItemTouchListener drag callbacks
 * reorder the items list in place, and the modified flag carries state from onItemMoved to
 * onDragFinished. The SettingListener passed to setListener receives row taps, refresh requests
 * after toggles that change the display, and a toggle call after some drags end.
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

import com.telsatec.compass.WeatherHourlyManagerActivity;

import app.weather.ViewHolderListener;

import settings.WeatherPreferences;

import java.util.ArrayList;
import java.util.List;

public class IndexSettingAdapter extends RecyclerView.Adapter<IndexSettingAdapter.IndexSettingViewHolder> implements ItemTouchListener {
    public Context context;
    /**
     * Keeps the caller's list by reference when it is not null, so moves and removals here also
     * change the caller's list.
     */
    public List<WeatherHourlyManagerActivity.SettingItem> items;
    public WeatherPreferences settings;
    public SettingListener listener;
    /**
     * Set by every onItemMoved call. It is cleared by a dismissal, or when a drag that ends at
     * position 0 is handled.
     */
    public boolean modified = false;
    /**
     * Read only while a row is being bound, so after changing it the rows must be rebound to swap
     * between switch and drag handle.
     */
    public boolean editing = false;

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public IndexSettingAdapter(Context context, List<WeatherHourlyManagerActivity.SettingItem> items, ViewHolderListener listener) {
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        settings = new WeatherPreferences(context);
    }

    public void setListener(SettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemDismissed(int position) {
        // Removing an item shifts the later positions down by one, and notifyItemRemoved keeps
        // RecyclerView's animation in step with the list.
        modified = false;
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        modified = true;
        // When the positions are equal, the list is left alone, but the adapter is still marked
        // modified and the move is reported as handled.
        if (fromPosition != toPosition) {
            moveItem(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onDragFinished(int position) {
        if (modified) {
            // Only a drag that ends on the first row rebinds every row and calls onToggle(true).
            // Drags that end elsewhere leave modified set until a later event. Rebinding rewrites
            // the position tag of each row, which the row click handler reads.
            if (position == 0) {
                modified = false;
                try {
                    // Any exception from the rebind request is swallowed, so the onToggle call
                    // still runs.
                    notifyItemRangeChanged(0, items.size());
                } catch (Exception e) {

                }
                listener.onToggle(true);
            }
        }
    }

    public final void bindItem(final IndexSettingViewHolder holder, final int position) {
        final WeatherHourlyManagerActivity.SettingItem item = items.get(position);
        holder.titleView.setText(item.title);

        // Editing mode shows only the drag handle. Normal mode shows the switch with the image
        // that matches the item's current flag.
        if (editing) {
            holder.toggleView.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.VISIBLE);
        } else {
            holder.dragHandle.setVisibility(View.GONE);
            holder.toggleView.setVisibility(View.VISIBLE);
            if (item.enabled)
                holder.toggleView.setBackgroundResource(R.drawable.switch_on);
            else holder.toggleView.setBackgroundResource(R.drawable.switch_off);
        }

        // The listener is attached in both modes, but a view marked GONE gets no clicks, so in
        // practice it fires only in normal mode.
        holder.toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler captures the item object, not its position, so a tap stays tied to
                // this item even if rows have moved since binding.
                item.enabled = !item.enabled;
                if (item.enabled) {
                    holder.toggleView.setBackgroundResource(R.drawable.switch_on);
                } else {
                    holder.toggleView.setBackgroundResource(R.drawable.switch_off);

                }
                // Each known key writes one preference. A key that matches none of these branches
                // only flips the in-memory flag and the image, and nothing is saved.
                if (item.key.equals("icon")) {
                    settings.setHourlyShowIcon(item.enabled);
                } else if (item.key.equals("condition")) {
                    settings.setHourlyShowCondition(item.enabled);
                } else if (item.key.equals("temp")) {
                    settings.setHourlyShowTemp(item.enabled);
                    // temp and temp_view are kept mutually exclusive in preferences. Turning one
                    // on clears the other's stored value and shows a toast, while only the stored
                    // value of the other item is changed here.
                    if(item.enabled){
                        if(settings.getHourlyShowTempView()){
                            settings.setHourlyShowTempView(false);
                            Toast.makeText(context,"天气温度跟温度曲线只能显示一个",Toast.LENGTH_LONG).show();
                        }
                    }

                    // A refresh is requested whether the switch was turned on or off.
                    if (listener != null) {
                        listener.onRefresh(true);
                    }
                } else if (item.key.equals("temp_view")) {
                    settings.setHourlyShowTempView(item.enabled);
                    if(item.enabled) {
                        if (settings.getHourlyShowTemp()) {
                            settings.setHourlyShowTemp(false);
                            Toast.makeText(context,"天气温度跟温度曲线只能显示一个",Toast.LENGTH_LONG).show();
                        }
                    }
                    if (listener != null) {
                        listener.onRefresh(true);
                    }
                } else if (item.key.equals("humidity")) {
                    settings.setHourlyShowHumidity(item.enabled);
                } else if (item.key.equals("wind")) {
                    settings.setHourlyShowWind(item.enabled);
                } else if (item.key.equals("aqi")) {
                    settings.setHourlyShowAqi(item.enabled);
                } else if (item.key.equals("pressure")) {
                    settings.setHourlyShowPressure(item.enabled);
                } else if (item.key.equals("pm25")) {
                    settings.setHourlyShowPm25(item.enabled);
                } else if (item.key.equals("trend_icon")) {
                    // The two trend keys are always written as opposites, so turning one style on
                    // turns the other off in preferences.
                    settings.setHoulryStyleShowIcon(item.enabled);
                    settings.setHoulryStyleShowCondition(!item.enabled);
                    if (listener != null) {
                        listener.onRefresh(true);
                    }
                } else if (item.key.equals("trend_condition")) {
                    settings.setHoulryStyleShowCondition(item.enabled);
                    settings.setHoulryStyleShowIcon(!item.enabled);
                    if (listener != null) {
                        listener.onRefresh(true);
                    }
                }
            }
        });
    }


    public final void moveItem(int sourceIndex, int targetIndex) {
        // Removes the item first, then inserts it at the target index in the shortened list. For
        // example, moving index 0 to index 2 in [A,B,C,D] gives [B,C,A,D].
        if (sourceIndex == targetIndex) return;
        final WeatherHourlyManagerActivity.SettingItem sourceItem = items.remove(sourceIndex);
        items.add(targetIndex, sourceItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(IndexSettingViewHolder holder, final int position) {
        // The holder's click handler reads this position tag to find the tapped item.
        holder.itemView.setTag(position);
        bindItem(holder, position);
    }

    @Override
    public IndexSettingViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_switch, parent, false);
        cardView.setTag(viewType);
        return new IndexSettingViewHolder(cardView);
    }

    public class IndexSettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView = null;
        public ImageView dragHandle = null;
        public ImageView toggleView = null;

        public IndexSettingViewHolder(View v) {
            super(v);
            int viewType = (Integer) v.getTag();

            toggleView = (ImageView) v.findViewById(R.id.switch_img);
            dragHandle = (ImageView) v.findViewById(R.id.drag);
            titleView = (TextView) v.findViewById(R.id.title);

            FrameLayout itemLayout = (FrameLayout) v.findViewById(R.id.line);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position comes from the tag written at bind time. The size check skips a tag that
            // now points past the end of the list, and a null listener makes taps do nothing.
            int position = (Integer) v.getTag();
            if (listener != null && items.size() > position) {
                WeatherHourlyManagerActivity.SettingItem item = items.get(position);
                listener.onItemClick(item);
            }
        }
    }

    /**
     * Callbacks this adapter sends to its host screen: row taps, requests to redraw the hourly
     * view, and the toggle call made after a drag ends on the first row.
     */
    public interface SettingListener {
        void onItemClick(WeatherHourlyManagerActivity.SettingItem item);

        void onRefresh(boolean invalidate);

        /**
         * This adapter does not use the boolean result.
         */
        boolean onToggle(boolean enabled);
    }
}
