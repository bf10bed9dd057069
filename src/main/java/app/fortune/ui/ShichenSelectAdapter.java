/*
 * Shows HourInfo records as selectable rows with a time label, a name and a status badge. It
 * tracks a fixed highlighted index and a selected index that starts equal to it. Tapping a row
 * updates selectedPosition, reports the position to the listener and redraws every row, so the old
 * selection loses its background. When both indexes fall on the same row, the highlight colour
 * takes precedence over the selection drawable.
 */
package app.fortune.ui;

import com.telsatec.compass.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.skin.SkinManager;

import app.util.StringUtils;

import almanac2.HourInfo;

public class ShichenSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<HourInfo> items = new ArrayList<>();
    public int highlightPosition;
    /**
     * Starts at highlightPosition and changes only when a row is clicked while a listener is set.
     */
    public int selectedPosition;
    public LayoutInflater inflater;

    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ShichenSelectAdapter(Context context, int highlightPosition, List<HourInfo> adapterData) {
        this.highlightPosition = highlightPosition;
        this.selectedPosition = highlightPosition;
        this.items = adapterData;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        holder.itemView.setTag(position);

        HourInfo bean = items.get(position);
        if (bean != null) {
            viewHolder.timeView.setText(bean.getClash() + "时");
            viewHolder.nameView.setText(bean.getBranchName());

            String str = bean.getWealthDirection();
            viewHolder.resultView.setText(str);

            // Only an exact match with "吉" selects the alternate circle; anything else gets the
            // default background.
            if (!StringUtils.isBlank(str) && str.equals("吉")) {
                viewHolder.resultView.setBackgroundResource(R.drawable.fortune_circle_bg1);
            } else {
                viewHolder.resultView.setBackgroundResource(R.drawable.fortune_circle_bg);
            }

            // Precedence is highlighted, then selected, then transparent; e.g. with highlight 3
            // and a tap on row 3, row 3 keeps the highlight colour and no row shows the selected
            // drawable.
            if (position == highlightPosition) {
                viewHolder.rootLayout.setBackgroundColor(SkinManager.getInstance().getColor("shichen_item_bg_color", R.color.shichen_item_bg_color));
            } else if (selectedPosition == position) {
                viewHolder.rootLayout.setBackground(SkinManager.getInstance().getDrawable("shichen_item_selected", R.drawable.shichen_item_selected));
            } else {
                viewHolder.rootLayout.setBackgroundColor(0x00000000);
            }
        }

        // A new click handler is attached on every bind and captures this bind's position; with no
        // listener set, taps change nothing, not even the selection.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    selectedPosition = position;
                    listener.onItemClick(position);
                    // A full refresh rebinds every row, so the previously selected row loses its
                    // drawable and the tapped row gains it.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.fortune_shichen_item_layout, parent, false);
        view.setTag(viewType);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootLayout;

        public TextView timeView;
        public TextView nameView;
        public TextView resultView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ((Integer) itemView.getTag()).intValue();

            rootLayout = (LinearLayout) itemView.findViewById(R.id.shichen_select_layout);
            timeView = (TextView) itemView.findViewById(R.id.shichen_select_time_txt);
            nameView = (TextView) itemView.findViewById(R.id.shichen_name_txt);
            resultView = (TextView) itemView.findViewById(R.id.shichen_result_txt);
        }
    }
}
