/*
 * Lists weather page sections, each with an on/off switch, and in edit mode a drag handle for
 * reordering them. Toggling a switch writes that section's flag to WeatherPreferences and
 * broadcasts an update action; saveOrder writes the current order as a comma string and broadcasts
 * an order action. Drags start from the handle through ViewHolderListener, reordering arrives
 * through the ItemTouchListener methods, and row clicks go to the SortListener using the position
 * stored in each row's tag.
 */
package app.weather.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import com.telsatec.compass.WeatherListManagerActivity;

import app.weather.ViewHolderListener;
import settings.WeatherPreferences;

import java.util.ArrayList;
import java.util.List;

public class WeatherListAdapter2 extends RecyclerView.Adapter<WeatherListAdapter2.ItemViewHolder> implements ItemTouchListener {

    public List<WeatherListManagerActivity.WeatherListItem> cities;
    public Context context;

    public ViewHolderListener callback;
    public SortListener sortListener;

    /**
     * Set by any move; onDragFinished reports a finished sort only while it is true.
     */
    public boolean sorting = false;
    public boolean editable = false;

    public WeatherPreferences settingsStore;

    public WeatherListAdapter2(Context context, List<WeatherListManagerActivity.WeatherListItem> cities, ViewHolderListener callback) {

        this.context = context;
        this.callback = callback;
        this.cities = cities;

        if(cities == null){
            this.cities = new ArrayList<>();
        }

        this.settingsStore = new WeatherPreferences(context);
    }

    @Override
    public int getItemViewType(int position) {

        // Single view type; the value is put into the row tag before the holder is built.
        return 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_switch, parent, false);
        // The holder constructor casts this tag to int, so it must be set before the holder is
        // constructed; binding later replaces it with the position.
        v.setTag(Integer.valueOf(viewType));


        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        // onClick reads this position tag back.
        holder.itemView.setTag(position);
        bindCity(holder, position);
    }

    @Override
    public void onItemDismissed(int position) {

        sorting = false;

        cities.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their position tags shift down, e.g. removing
        // index 2 of 5 leaves 4 rows and rebinds indices 2 and 3.
        notifyItemRangeChanged(position, cities.size() - position);
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {

        sorting = true;
        if (fromPosition != toPosition) {
            moveCity(fromPosition, toPosition);
            // notifyItemMoved does not rebind, so position tags stay stale until onDragFinished
            // refreshes all rows.
            notifyItemMoved(fromPosition, toPosition);
        }

        return true;
    }

    @Override
    public void onDragFinished(int position) {

        // A sort counts as finished only when the reported drag position is 0.
        if(sorting && position == 0) {

            sorting = false;
            try {

                notifyItemRangeChanged(0, cities.size());
            } catch (Exception e) {
            }

            sortListener.onSortFinished(true);
        }
    }

    public final void moveCity(int from, int to) {

        if (from == to) {
            return;
        }

        final WeatherListManagerActivity.WeatherListItem city = cities.remove(from);
        cities.add(to, city);
    }

    public final void bindCity(final ItemViewHolder holder, int position) {

        final WeatherListManagerActivity.WeatherListItem item = cities.get(position);

        holder.titleView.setText(item.title);

        // Edit mode swaps the switch for the drag handle; outside it the switch shows the item's
        // enabled state.
        if(editable){

            holder.checkBox.setVisibility(View.GONE);
            holder.dragIcon.setVisibility(View.VISIBLE);
        }
        else {

            holder.dragIcon.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);

            if(item.enabled) {

                holder.checkBox.setBackgroundResource(R.drawable.switch_on);
            }
            else{

                holder.checkBox.setBackgroundResource(R.drawable.switch_off);
            }
        }

        // pressing the handle starts a drag
        holder.dragIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getActionMasked();
                if(action == MotionEvent.ACTION_DOWN){

                    // Handing the holder to the callback on touch down lets it start a drag;
                    // returning false leaves the event for other handlers.
                    callback.onViewHolderAction(holder);
                }

                return false;
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is flipped on the shared list item, so saveOrder and later binds see
                // the new state.
                item.enabled = !item.enabled;

                if(item.enabled) {

                    holder.checkBox.setBackgroundResource(R.drawable.switch_on);
                }
                else{

                    holder.checkBox.setBackgroundResource(R.drawable.switch_off);
                }

                // Each known key maps to one preference setter; an unmatched key only changes the
                // in-memory flag before the broadcast.
                if(item.key.equals("24_hour")){

                    settingsStore.setShow24HourItem(item.enabled);
                }
                else if(item.key.equals("15_day")){

                    settingsStore.setShow15DayItem(item.enabled);
                }
                else if(item.key.equals("month_view")){

                    settingsStore.setShowMonthViewItem(item.enabled);
                }
                else if(item.key.equals("aqi")){

                    settingsStore.setShowAqiItem(item.enabled);
                }
                else if(item.key.equals("live")){

                    settingsStore.setShowLiveItem(item.enabled);
                }
                else if(item.key.equals("voide")){

                    settingsStore.setShowVideoItem(item.enabled);
                }
                else if(item.key.equals("mon")){

                    settingsStore.setShowMonItem(item.enabled);
                }

                // Sent on every toggle so receivers can rebuild the page from the updated
                // preferences.
                context.sendBroadcast(new Intent("com.telsatec.compass.action.weather.list.update"));
            }
        });

    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView titleView;
        public ImageView dragIcon;
        public ImageView checkBox;

        public ItemViewHolder(View v) {
            super(v);

            int type = (int) v.getTag();

            checkBox = (ImageView) v.findViewById(R.id.switch_img);
            dragIcon = (ImageView)v.findViewById(R.id.drag);
            titleView = (TextView)v.findViewById(R.id.title);

            FrameLayout smartLayout = (FrameLayout) v.findViewById(R.id.line);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = (Integer)v.getTag();

            // Clicks past the end of the list or with no listener set do nothing.
            if(sortListener != null && cities.size() > position) {

                WeatherListManagerActivity.WeatherListItem city = cities.get(position);
                sortListener.onCityClick(city);
            }
        }

    }

    public void setSortListener(SortListener listener) {
        this.sortListener = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void saveOrder() {

        // The string always begins with "0," followed by each item's type and a comma, e.g. types
        // 3, 1, 2 give "0,3,1,2,".
        String cityItemOrder = "0,";

        for(int i = 0; i < getItemCount(); i++){

            WeatherListManagerActivity.WeatherListItem city = cities.get(i);

            cityItemOrder = cityItemOrder + city.type + ",";
        }

        if(settingsStore == null){

            settingsStore = new WeatherPreferences(context);
        }

        settingsStore.setWeatherListItemOrder(cityItemOrder);

        context.sendBroadcast(new Intent("com.telsatec.compass.action.weather.list.order"));
    }

    public interface SortListener {

        boolean onSortFinished(boolean updated);

        void onCityClick(WeatherListManagerActivity.WeatherListItem item);
    }
}
