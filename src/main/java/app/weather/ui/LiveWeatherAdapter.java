/*
 * Backs an editable list of live-weather modules, where each row shows a title and either a
 * checkbox or, in compact mode, a drag handle. Drag callbacks reorder the items list in place and
 * notify the RecyclerView, and a dismissal removes a row. A drag that moved rows and ended at
 * position 0 refreshes every row and reports the new order. Tapping a checkbox flips the item's
 * enabled flag and saves it in WeatherPreferences by the item's key, while tapping the row passes
 * the item to the LiveListener.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import app.weather.ViewHolderListener;
import com.telsatec.compass.WeatherLiveManagerActivity.LiveItem;
import settings.WeatherPreferences;

import java.util.ArrayList;
import java.util.List;

public class LiveWeatherAdapter extends RecyclerView.Adapter<LiveWeatherAdapter.LiveViewHolder> implements ItemTouchListener
{

    public WeatherPreferences settings;
    /**
     * Holds the list reference passed in, so reorders and removals made here are seen by the
     * list's owner.
     */
    public List<LiveItem> items;
    public LiveListener listener;
    /**
     * Set by every onItemMoved call and cleared by a dismissal or by onDragFinished, so only a
     * drag that moved something reaches the refresh branch.
     */
    public boolean moved = false;
    /**
     * Chooses between the drag handle (true) and the checkbox (false) in bindItem; rows show the
     * change only after they are rebound.
     */
    public boolean compactMode = false;

    public LiveWeatherAdapter(Context context, List<LiveItem> items, ViewHolderListener listener)
    {
        this.items = items;
        // A null list is replaced by an empty one, so getItemCount and the list calls need no null
        // checks.
        if (items == null) {
            this.items = new ArrayList<>();
        }
        settings = new WeatherPreferences(context);
    }

    @Override
    public void onItemDismissed(int position) {
        moved = false;

        //Remove item from adapter
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // The flag is set even when both positions match, so a drag that returns to its start
        // still counts as moved.
        moved = true;
        if (fromPosition != toPosition)
        {
            moveItem(fromPosition, toPosition);

            notifyItemMoved(fromPosition, toPosition);
        }

        return true;
    }

    @Override
    public void onDragFinished(int position) {

        // Only a drag that moved rows and ended at position 0 refreshes all rows and reports the
        // order with updateServer true; any other drop position leaves moved set.
        if (moved && position == 0) {
            moved = false;

            try {
                // An exception from the range refresh is caught so the order-changed callback
                // below still runs.
                notifyItemRangeChanged(0, items.size());
            } catch (Exception e) {
            }
            // listener is used without a null check, so setListener must be called before such a
            // drag can end.
            listener.onOrderChanged(true);
        }
    }

    public final void bindItem(final LiveViewHolder holder, int position) {
        final LiveItem item = items.get(position);
        holder.titleText.setText(item.title);
        if (compactMode) {
            holder.toggleIcon.setVisibility(View.GONE);
            holder.handleIcon.setVisibility(View.VISIBLE);
        } else {
            holder.handleIcon.setVisibility(View.GONE);
            holder.toggleIcon.setVisibility(View.VISIBLE);

            if (item.enabled) {
                holder.toggleIcon.setBackgroundResource(R.drawable.ic_checkbox_selected);
            } else {
                holder.toggleIcon.setBackgroundResource(R.drawable.ic_checkbox_unselect);
            }
        }

        // The handler captures this item and holder and is replaced on each bind, so a recycled
        // holder toggles the item it was last bound to.
        holder.toggleIcon.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The flag and icon change first; the chain below saves the flag only when
                        // the key matches one of the listed names, and any other key is never
                        // saved.
                        item.enabled = !item.enabled;

                        if (item.enabled) {
                            holder.toggleIcon.setBackgroundResource(R.drawable.ic_checkbox_selected);
                        } else {
                            holder.toggleIcon.setBackgroundResource(R.drawable.ic_checkbox_unselect);
                        }

                        // Persist the new visibility of the toggled module
                        if (item.key.equals("dress")) {
                            settings.setLiveShowDress(item.enabled);
                        } else if (item.key.equals("wind")) {
                            settings.setLiveShowWind(item.enabled);
                        } else if (item.key.equals("aqi")) {
                            settings.setLiveShowAqi(item.enabled);
                        } else if (item.key.equals("humidity")) {
                            settings.setLiveShowHumidity(item.enabled);
                        } else if (item.key.equals("sunUp")) {
                            settings.setLiveShowSunUp(item.enabled);
                        } else if (item.key.equals("sunDown")) {
                            settings.setLiveShowSunDown(item.enabled);
                        } else if (item.key.equals("limit")) {
                            settings.setLiveShowLimit(item.enabled);
                        } else if (item.key.equals("ultraviolet")) {
                            settings.setLiveShowUltraviolet(item.enabled);
                        } else if (item.key.equals("coldRisk")) {
                            settings.setLiveShowColdRisk(item.enabled);
                        } else if (item.key.equals("comfort")) {
                            settings.setLiveShowComfort(item.enabled);
                        } else if (item.key.equals("wash_car")) {
                            settings.setLiveShowWashCar(item.enabled);
                        } else if (item.key.equals("sport")) {
                            settings.setLiveShowSport(item.enabled);
                        } else if (item.key.equals("traffic")) {
                            settings.setLiveShowTraffic(item.enabled);
                        } else if (item.key.equals("tour")) {
                            settings.setLiveShowTour(item.enabled);
                        } else if (item.key.equals("air_pollution")) {
                            settings.setLiveShowAirPollution(item.enabled);
                        } else if (item.key.equals("makeup")) {
                            settings.setLiveShowMakeup(item.enabled);
                        } else if (item.key.equals("fish")) {
                            settings.setLiveShowFish(item.enabled);
                        }
                    }
                }
        );
    }

    /**
     * Removes the item and then reinserts it, so newPos indexes the list after removal: moving 0
     * to 2 in [A,B,C,D] gives [B,C,D] and then [B,C,A,D].
     */
    public final void moveItem(int oldPos, int newPos)
    {
        if (oldPos == newPos) {
            return;
        }

        LiveItem feed = items.remove(oldPos);
        items.add(newPos, feed);
    }

    @Override
    public void onBindViewHolder(final LiveViewHolder holder, int position)
    {
        // The tag records the position this row was bound at.
        holder.itemView.setTag(Integer.valueOf(position));

        bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }


    @Override
    public LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.simple_list_item_editable_weather_module, parent, false);
        // The LiveViewHolder constructor casts this tag to Integer, so it must be set before the
        // holder is built; onBindViewHolder later overwrites it with the position.
        view.setTag(Integer.valueOf(viewType));

        return new LiveViewHolder(view);
    }

    public void setListener(LiveListener listener) {
        this.listener = listener;
    }


    public class LiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ImageView toggleIcon;
        public ImageView handleIcon;
        public TextView titleText;

        public LiveViewHolder(View itemView)
        {

            super(itemView);

            int viewType = ((Integer) itemView.getTag()).intValue();
            toggleIcon = (ImageView) itemView.findViewById(R.id.iconToggle);
            handleIcon = (ImageView) itemView.findViewById(R.id.iconHandle);
            titleText = (TextView)itemView.findViewById(R.id.title);

            FrameLayout background = (FrameLayout) itemView.findViewById(R.id.background);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Takes the adapter position rather than the view's tag, so the index follows moves
            // and removals made since the row was bound.
            int position = getAdapterPosition();

            // The checks skip clicks with no current adapter position or an index past the end,
            // for example while rows are being dismissed.
            if ((listener != null) && position != RecyclerView.NO_POSITION && items.size() > position) {
                LiveItem item = items.get(position);

                listener.onItemClick(item);
            }
        }
    }


    /**
     * Callbacks to the object given to setListener: onItemClick gets the tapped row's item, and
     * onOrderChanged runs after a drag that moved rows and ended at position 0.
     */
    public interface LiveListener {
        public void onItemClick(LiveItem item);
        public boolean onOrderChanged(boolean updateServer);
    }
}
