/*
 * Lists city names for selection, marking the ones already stored with a highlighted text color
 * and background. The marks are computed by updateCheckedStates into a static array shared by
 * every instance and indexed in parallel with the ids and names lists, and getView reads them
 * through isChecked.
 */
package app.weather.ui;

import com.telsatec.compass.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.weather.CityInfo2;
import app.weather.ItemStore;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class CitySelectAdapter extends BaseAdapter {

    public class SelectViewHolder {
        public TextView nameView;
        public ImageView checkIcon;
        public RelativeLayout rowLayout;
    }

    public Context context;
    public LayoutInflater inflater;
    public List<String> names = new ArrayList<String>();
    public List<String> ids = new ArrayList<String>();
    /**
     * Static, so each construction or updateCheckedStates call replaces the marks for all
     * instances.
     */
    public static boolean[] checkedStates;

    /**
     * When true no stored cities are looked up, so nothing is marked.
     */
    public boolean showAll = false;

    public CitySelectAdapter(
            Context context, List<String> names, List<String> ids,
            boolean showAll) {

        this.context = context;
        inflater = LayoutInflater.from(context);

        this.names = names;
        this.ids = ids;
        this.showAll = showAll;

        // Without an id list, the states are not recomputed and keep their previous value,
        // possibly null.
        if (ids != null) {
            updateCheckedStates(context, ids, this.showAll);
        }
    }

    public static void updateCheckedStates(
            Context context, List<String> ids, boolean showAll) {

        checkedStates = new boolean[ids.size()];

        StringBuilder sb = new StringBuilder();
        new TreeSet<String>();

        // ids of already stored cities, each wrapped in commas
        if (!showAll) {
            // Each stored entry contributes its city id; null entries are skipped.
            List<CityInfo2> histories = ItemStore.getAllItems(context);
            if (histories != null) {
                for (CityInfo2 schedule : histories) {
                    if (schedule != null) {
                        sb.append(",").append(schedule.getCityId()).append(",");
                    }
                }
            }
        }

        for (int i = 0; i < checkedStates.length; i++) {
            // Wrapping both sides in commas matches whole ids only: id "10" does not match a
            // stored ",110," entry.
            if (sb.toString().contains("," + ids.get(i) + ",")) {
                if (i < checkedStates.length) {
                    checkedStates[i] = true;
                }
            } else {
                if (i < checkedStates.length) {
                    checkedStates[i] = false;
                }
            }
        }
    }

    public int getCount() {
        return names.size();
    }

    public String getName(int position) {
        return names.get(position);
    }

    public String getId(int position) {
        return ids.get(position);
    }

    /**
     * Answers false for a null array or a position beyond the ids the marks were built from.
     */
    public boolean isChecked(int position) {
        return checkedStates != null
                && position < checkedStates.length
                && checkedStates[position];
    }

    /**
     * The position itself serves as both item and id; callers use getName and getId for the data.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position,
                        View convertView, ViewGroup parent) {

        SelectViewHolder viewHolder;

        // Rows are inflated once and recycled; the holder saved in the tag avoids repeated view
        // lookups.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_city_select, null);

            viewHolder = new SelectViewHolder();

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.alert);
            viewHolder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.theme_item);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (SelectViewHolder) convertView.getTag();
        }

        // The check icon stays hidden; selection is shown only by text color and row background.
        viewHolder.checkIcon.setVisibility(View.GONE);

        if (isChecked(position)) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.main_text_color));
            viewHolder.rowLayout.setBackgroundResource(R.drawable.item_bg_corner_selectec);
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_color));
            viewHolder.rowLayout.setBackgroundResource(R.drawable.item_bg_corner);
        }

        // Sets the text only when the position is within names, which may differ in length from
        // ids.
        if (position < names.size()) {
            viewHolder.nameView.setText(names.get(position));
        }

        return convertView;
    }
}
