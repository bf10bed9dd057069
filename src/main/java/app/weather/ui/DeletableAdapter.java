/*
 * Shows saved cities by name, with a delete button on each row while edit mode is on. setEditable
 * switches the mode and rebinds all rows. Pressing delete removes the city from ItemStore and from
 * the shown list. Row clicks are handled by the holder, which reads the row's position from the
 * view tag written at bind time and passes that city to the OnItemClickListener.
 */
package app.weather.ui;

import com.telsatec.compass.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.CityInfo2;
import app.weather.ItemStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表，编辑状态下显示删除按钮
 */
public class DeletableAdapter extends RecyclerView.Adapter<DeletableAdapter.DeletableHolder> {

    private Context context;
    private List<CityInfo2> items;
    private OnItemClickListener listener;
    private boolean editable = false;

    public DeletableAdapter(Context context, List<CityInfo2> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DeletableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_deletable, parent, false);
        // The view type goes into the tag because the holder constructor reads it there.
        // onBindViewHolder later overwrites the tag with the position, which onClick relies on.
        v.setTag(viewType);
        return new DeletableHolder(v);
    }

    @Override
    public void onBindViewHolder(DeletableHolder holder, final int position) {
        // The tag is set before the early return, so a row click always reads the current
        // position.
        holder.itemView.setTag(position);
        final CityInfo2 cityInfo = items.get(position);
        if (null == cityInfo) {
            return;
        }
        holder.label.setText(cityInfo.getCityName());
        if (editable) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the city from storage first, then from the list at the position
                    // captured at bind. notifyDataSetChanged rebinds every row, so later rows get
                    // their new positions and tags.
                    ItemStore.removeItem(context, cityInfo);
                    if (items != null && items.size() > position) {
                        items.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public class DeletableHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        public TextView label;
        public ImageView deleteButton;

        public DeletableHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();
            label = itemView.findViewById(R.id.label);
            deleteButton = itemView.findViewById(R.id.delete_btn);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // The size check stops a stale tag from reading past the end of the list after a
            // removal.
            if (listener != null && items.size() > position) {
                final CityInfo2 city = items.get(position);
                listener.onItemClick(city, position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CityInfo2 city, int position);
    }
}
