/*
 * Shows a list of choices, each row with an icon, a label and a status text whose wording, color
 * and background follow the item's optional flag. Rows are inflated once per holder and rebound
 * per position. The bound position is stored as the row view's tag, which the holder's click
 * handler reads back and passes to the registered ItemClickListener.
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

import app.weather.TypeInfo;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<TypeInfo> choices = new ArrayList<>();
    public Context context;

    public ItemClickListener itemClickListener;

    public final LayoutInflater inflater;

    public ChoiceAdapter(Context context, List<TypeInfo> choices) {

        this.context = context;
        inflater = LayoutInflater.from(context);

        this.choices = choices;
    }

    public void setItemClickListener(ItemClickListener listener) {

        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.item_choice, parent, false);
        // The holder constructor casts this tag to int, so it must be set before the holder is
        // created.
        v.setTag(viewType);


        return new ChoiceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChoiceViewHolder vh = (ChoiceViewHolder) holder;
        // Rebinding overwrites the view-type tag with the position, so later clicks report the
        // row's current bound position.
        vh.itemView.setTag(position);

        TypeInfo item = choices.get(position);

        // item.order is passed as a drawable resource id.
        vh.iconView.setImageResource(item.order);
        vh.labelView.setText(item.label);

        // Optional items show the added-state text, color and background; the others show the add
        // text with the day background.
        if(item.optional){

            vh.statusView.setText("已添加");
            vh.statusView.setTextColor(context.getResources().getColor(R.color.solarTermTextColor));
            vh.statusView.setBackgroundResource(R.drawable.shape_corner_added_bg);
        }
        else{

            vh.statusView.setText("添加");
            vh.statusView.setTextColor(context.getResources().getColor(R.color.main_colo1r));
            vh.statusView.setBackgroundResource(R.drawable.shape_corner_day_bg);
        }
    }

    @Override
    public int getItemCount() {
        return choices.size();
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iconView;
        public TextView labelView;
        public TextView statusView;

        public ChoiceViewHolder(View v) {
            super(v);

            int type = (int) v.getTag();

            iconView = (ImageView) v.findViewById(R.id.icon_view);
            labelView = (TextView) v.findViewById(R.id.label);
            statusView = (TextView) v.findViewById(R.id.add_status);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = (Integer)v.getTag();

            // Clicks are dropped when no listener is set or the tagged position is past the end of
            // the list.
            if(itemClickListener != null && choices.size() > position) {

                itemClickListener.onItemClick(position);
            }

        }

    }

    public interface ItemClickListener {

        void onItemClick(int position);
    }
}
