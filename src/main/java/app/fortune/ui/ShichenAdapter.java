/*
 * Renders HourInfo records as rows, each with a title, a time label, a status badge, two value
 * fields and a two-line detail text. The row at highlightPosition gets a background colour from
 * the skin. The constructor stores the list and the highlighted index. onBindViewHolder builds
 * every text from the HourInfo getters on each bind, and it explicitly resets the background of
 * rows that are not highlighted.
 */
package app.fortune.ui;

import com.telsatec.compass.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.skin.SkinManager;

import app.util.StringUtils;
import app.util.ThemeResources;

import almanac2.HourInfo;

public class ShichenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this list with its argument; getItemCount treats null as empty.
     */
    public List<HourInfo> items = new ArrayList<>();
    /**
     * Index of the row drawn with the skin highlight colour; a value outside 0 to size-1
     * highlights no row.
     */
    public int highlightPosition;
    public LayoutInflater inflater;

    public ShichenAdapter(Context context, int highlightPosition, List<HourInfo> adapterData) {
        this.highlightPosition = highlightPosition;
        this.items = adapterData;
        this.inflater = LayoutInflater.from(context);
        new ThemeResources(context);
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ShichenViewHolder viewHolder = (ShichenViewHolder) holder;
        holder.itemView.setTag(position);

        HourInfo bean = items.get(position);
        if (bean != null) {
            viewHolder.titleView.setText(bean.getBranchName() + "  " + bean.getJoyDirection() + bean.getFortuneDirection());
            // The time label is the clash value followed by the literal "时".
            viewHolder.timeView.setText(bean.getClash() + "时");

            String str = bean.getWealthDirection();
            viewHolder.statusView.setText(str);

            // Only an exact match with "吉" selects the alternate circle background; blank text and
            // any other value get the default one.
            if (!StringUtils.isBlank(str) && str.equals("吉")) {
                viewHolder.statusView.setBackgroundResource(R.drawable.fortune_circle_bg1);
            } else {
                viewHolder.statusView.setBackgroundResource(R.drawable.fortune_circle_bg);
            }

            // A blank value shows the placeholder "暂无" instead of empty text; the second value
            // below follows the same rule.
            if (StringUtils.isBlank(bean.getYi())) {
                viewHolder.firstValueView.setText("暂无");
            } else {
                viewHolder.firstValueView.setText(bean.getYi());
            }

            if (StringUtils.isBlank(bean.getJi())) {
                viewHolder.secondValueView.setText("暂无");
            } else {
                viewHolder.secondValueView.setText(bean.getJi());
            }

            // Five fields are joined into two lines at the newline, each preceded by its fixed
            // label and a hyphen and separated by two spaces.
            String detailStr = "财神-" + bean.getStartTime() + "  喜神-" + bean.getEndTime() + "  福神-" + bean.getLuckyDirection() + "\n" +
                    "阳贵-" + bean.getAncientHour() + "  阴贵-" + bean.getProse();
            viewHolder.detailView.setText(detailStr);

            // Rows that are not highlighted are set to transparent, because a recycled row may
            // still carry the highlight colour from an earlier position.
            if (position == highlightPosition) {
                viewHolder.rootLayout.setBackgroundColor(SkinManager.getInstance().getColor("shichen_item_bg_color", R.color.shichen_item_bg_color));
            } else {
                viewHolder.rootLayout.setBackgroundColor(0x00000000);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.shichen_list_item_layout, parent, false);
        view.setTag(viewType);
        return new ShichenViewHolder(view);
    }

    public class ShichenViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootLayout;

        public TextView timeView;
        public TextView statusView;
        public TextView titleView;
        public TextView firstValueView;
        public TextView secondValueView;
        public TextView detailView;

        public ShichenViewHolder(View itemView) {
            super(itemView);
            ((Integer) itemView.getTag()).intValue();

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.shichen_root_layout);
            timeView = (TextView) itemView.findViewById(R.id.shichen_time_txt);
            statusView = (TextView) itemView.findViewById(R.id.shichen_status_txt);
            titleView = (TextView) itemView.findViewById(R.id.shichen_title_txt);
            firstValueView = (TextView) itemView.findViewById(R.id.shichen_value_first);
            secondValueView = (TextView) itemView.findViewById(R.id.shichen_value_second);
            detailView = (TextView) itemView.findViewById(R.id.shichen_detail_txt);
        }
    }
}
