/*
 * Backs an editable list of weather UI modules, with each row showing a title in the theme's link
 * color over a background in the theme's text color. The row shows either a checkbox or, in
 * compact mode, a drag handle. Drag callbacks reorder the items list in place and notify the
 * RecyclerView, and a dismissal removes a row. A drag that moved rows and ended at position 0
 * triggers a full refresh and an order-changed callback. Checkbox taps flip the item's enabled
 * flag and save it in WeatherPreferences by key, while row taps pass the item to the UiListener.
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

import app.util.ThemeResources;
import app.weather.ViewHolderListener;
import com.telsatec.compass.WeatherUIManagerActivity.ModuleItem;
import settings.WeatherPreferences;

import java.util.ArrayList;
import java.util.List;

public class WeatherUiAdapter extends RecyclerView.Adapter<WeatherUiAdapter.UiViewHolder> implements ItemTouchListener
{
    /**
     * Kept so bindItem can pass it to the ThemeResources color lookups on every bind.
     */
    public Context context;
    public WeatherPreferences settings;
    /**
     * Holds the list reference passed in, so reorders and removals here change the caller's list
     * as well.
     */
    public List<ModuleItem> items;
    public ThemeResources themeColors;
    public UiListener listener;
    /**
     * Set by every onItemMoved call and cleared by a dismissal or by onDragFinished, so it records
     * whether anything moved since the last reset.
     */
    public boolean moved = false;
    public boolean compactMode = false;

    public WeatherUiAdapter(Context context, List<ModuleItem> items, ViewHolderListener listener)
    {
        this.context = context;
        this.items = items;
        // A null list becomes an empty one, so the adapter shows zero rows instead of failing.
        if (items == null) {
            this.items = new ArrayList<>();
        }

        themeColors = new ThemeResources(context);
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
        // The flag is set even when both positions are equal, so a drag back to the start still
        // counts as moved.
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

        // Only a drag that moved rows and ended at position 0 rebinds every row and reports the
        // order with updateServer true; any other drop leaves moved set.
        if (moved && position == 0) {
            moved = false;

            try {
                // An exception from the range refresh is caught so the callback below still runs.
                notifyItemRangeChanged(0, items.size());
            } catch (Exception e) {
            }
            // listener is used without a null check, so setListener must be called before such a
            // drag can end.
            listener.onOrderChanged(true);
        }
    }

    public final void bindItem(final UiViewHolder holder, int position) {
        final ModuleItem item = items.get(position);
        holder.titleText.setText(item.title);

        // The colors are looked up again on every bind, so a rebind picks up the theme's current
        // values.
        holder.titleText.setTextColor(themeColors.getLinkColor(context));

        // Compact mode shows only the handle; otherwise the checkbox reflects the item's enabled
        // state.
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
        // row toggles the item it now shows.
        holder.toggleIcon.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The flag and icon change first; the chain below saves the flag only for
                        // the listed keys, and any other key stays changed in memory only.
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
                        }
                    }
                }
        );

        // Painted after the click handler is set, using the theme's text color.
        holder.background.setBackgroundColor(themeColors.getTextColor(context));
    }

    /**
     * Removes the item and then reinserts it, so newPos indexes the shortened list: moving 3 to 1
     * in [A,B,C,D] gives [A,B,C] and then [A,D,B,C].
     */
    public final void moveItem(int oldPos, int newPos)
    {
        if (oldPos == newPos) {
            return;
        }

        ModuleItem feed = items.remove(oldPos);
        items.add(newPos, feed);
    }

    @Override
    public void onBindViewHolder(final UiViewHolder holder, int position)
    {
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
    public UiViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.simple_list_item_editable_weather_module, parent, false);
        // The UiViewHolder constructor casts this tag to Integer, so it must be set first;
        // onBindViewHolder later replaces it with the position.
        view.setTag(Integer.valueOf(viewType));

        return new UiViewHolder(view);
    }

    public void setListener(UiListener listener) {
        this.listener = listener;
    }


    public class UiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ImageView toggleIcon;
        public ImageView handleIcon;
        public TextView titleText;
        public FrameLayout background;

        public UiViewHolder(View itemView)
        {

            super(itemView);

            int viewType = ((Integer) itemView.getTag()).intValue();
            toggleIcon = (ImageView) itemView.findViewById(R.id.iconToggle);
            handleIcon = (ImageView) itemView.findViewById(R.id.iconHandle);
            titleText = (TextView)itemView.findViewById(R.id.title);
            background = (FrameLayout) itemView.findViewById(R.id.background);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the position stored by onBindViewHolder, so the index is the one the row was
            // last bound at.
            int position = (Integer) view.getTag();

            // The size check skips a stored position past the end of the list, for example after
            // rows were dismissed.
            if ((listener != null) && items.size() > position) {
                ModuleItem item = items.get(position);

                listener.onItemClick(item);
            }
        }
    }


    /**
     * Callbacks to the object given to setListener: onItemClick gets the tapped row's item, and
     * onOrderChanged runs after a drag that moved rows and ended at position 0.
     */
    public interface UiListener {
        public void onItemClick(ModuleItem item);
        public boolean onOrderChanged(boolean updateServer);
    }
}
