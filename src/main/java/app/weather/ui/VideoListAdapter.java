/*
 * Lists video items, each with a title that carries a yyyyMMdd date suffix and an embedded player.
 * Each bind sizes the player from the screen width and gives it a new cover controller, the item's
 * URL and a background image. The two date formats and the calendar are fields, so each bind
 * reuses and overwrites them.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.StringUtils;
import app.weather.VideoItem;

import com.telsatec.compass.video.player.lib.controller.DefaultCoverController;
import com.telsatec.compass.video.player.lib.view.VideoPlayerTrackView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.telsatec.compass.R;
/**
 * 融媒体播报列表Adapter
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {
    public Context context;
    public List<VideoItem> videos;
    /**
     * sdf formats the yyyyMMdd suffix on titles, and isoDateFormat parses each item's yyyy-MM-dd date.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", (Locale.CHINA));
    public SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * This is shared across binds. If an item's date fails to parse, the title shows no date.
     */
    public Calendar calendar = Calendar.getInstance();

    public VideoListAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
        // A null list becomes an empty one, so getItemCount always has a list to measure.
        if (this.videos == null) this.videos = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        view.setTag(viewType);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        holder.itemView.setTag(position);
        bindVideo(holder, position);
    }

    public final void bindVideo(VideoHolder videoHolder, int position) {
        VideoItem item = videos.get(position);
        // A null item returns early, so the holder keeps whatever it showed for its previous row.
        if (item == null) return;
        String dateText = "";
        try {
            // If parsing fails, dateText stays empty and the calendar keeps its value from the
            // last successful bind.
            calendar.setTime(isoDateFormat.parse(item.date));
            dateText = sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String title = item.title;
        // Titles over 10 characters drop their first 6, so a 12-character title shows its last 6
        // inside 《》. Shorter or blank titles use the fixed 《天气播报》.
        if (!StringUtils.isBlank(title) && title.length() > 10) {
            videoHolder.titleText.setText("《" + title.substring(6) + "》" + dateText);
        } else
            videoHolder.titleText.setText("《天气播报》" + dateText);
        String path = item.url;

        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives a
        // height of 1080 × 8 / 18 = 480.
        int height = (AppUtils.getScreenWidth(context) * 8) / 18;
        ViewGroup.LayoutParams params = videoHolder.player.getLayoutParams();
        // This changes the existing params object in place rather than assigning a new one.
        params.height = height;
        // A new controller is built on every bind and replaces the one a recycled holder was
        // using.
        DefaultCoverController controller = new DefaultCoverController(context);
        videoHolder.player.setVideoCoverController(controller, false);
        videoHolder.player.setGlobaEnable(true);  //设置小窗口跟随
        videoHolder.player.setDataSource(path, "", "");
        videoHolder.player.setPlayerWorking(true);
        //更换播放器背景
        if (videoHolder.player.getCoverController() != null) {
            View view = ((DefaultCoverController) videoHolder.player.getCoverController()).mVideoCover;
            view.setBackgroundResource(R.drawable.video);
        }
    }

    //每个元素的 holder
    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;
        public VideoPlayerTrackView player;

        public VideoHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();
            RelativeLayout titleLayout = (RelativeLayout) itemView.findViewById(R.id.voide_layout);
            titleText = (TextView) itemView.findViewById(R.id.voide_title);
            player = (VideoPlayerTrackView) itemView.findViewById(R.id.video_track);
        }

        @Override
        public void onClick(View view) {
            int viewType = (int) view.getTag();
        }

    }
}
