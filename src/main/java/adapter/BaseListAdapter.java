package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of rows in titled groups (G the group key, V a row). The rows are the adapter's items; the
 * group titles are drawn over them by a GroupItemDecoration.
 */
public abstract class BaseListAdapter<G, V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater mInflater;
    protected Context mContext;
    private final List<V> rows = new ArrayList<>();
    private final List<String> rowTitles = new ArrayList<>();

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** groups maps each group to its rows, in order; titles gives each group's title by position. */
    public void resetGroups(LinkedHashMap<G, List<V>> groups, List<G> titles) {
        rows.clear();
        rowTitles.clear();
        int g = 0;
        for (Map.Entry<G, List<V>> entry : groups.entrySet()) {
            G title = titles != null && g < titles.size() ? titles.get(g) : entry.getKey();
            boolean first = true;
            for (V row : entry.getValue()) {
                rows.add(row);
                rowTitles.add(first && title != null ? title.toString() : null);
                first = false;
            }
            g++;
        }
        notifyDataSetChanged();
    }

    /** The title of the group that starts at this row, or null when the row does not start one. */
    public String getGroupTitle(int position) {
        return position >= 0 && position < rowTitles.size() ? rowTitles.get(position) : null;
    }

    public V getItem(int position) {
        return rows.get(position);
    }

    public abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, V item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, rows.get(position), position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
