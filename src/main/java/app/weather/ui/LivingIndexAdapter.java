/*
 * Shows living-index items, with each row holding a display name, a status text and an icon picked
 * by keywords in the name. Tapping an item that has a description opens a detail dialog. The item
 * whose name equals the limit_index_name string resource gets its status codes turned into
 * readable labels. The static showDetailDialog builds that dialog: for this item it decodes the
 * description as a JSON list of dated prompts with Gson and lists the future ones through
 * DailyForecastAdapter2, and for any other item it shows the description as plain text. The same
 * name-to-icon chain runs in both the list and the dialog.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import com.telsatec.compass.LivingIndexDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.ui.ConfirmDialog;
import app.util.DateUtil;
import app.util.StringUtils;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LivingIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Filled by copying the constructor argument, so later changes to the caller's list are not
     * seen. A null argument makes addAll throw NullPointerException.
     */
    public ArrayList<WeatherInfo.IndexItem> indexes = new ArrayList<>();

    public LivingIndexAdapter(Context context, ArrayList<WeatherInfo.IndexItem> indexes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.indexes.clear();
        this.indexes.addAll(indexes);
    }

    @Override
    public int getItemCount() {
        return indexes == null ? 0 : indexes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LivingIndexViewHolder indexViewHolder = (LivingIndexViewHolder)holder;
        holder.itemView.setTag(position);
        WeatherInfo.IndexItem item = indexes.get(position);
        // Any name containing 空气污染 is shown under the single label 空气污染指数. Other names have every
        // 强度 removed, and a null name shows as empty text.
        if (!StringUtils.isBlank(item.getName()) && item.getName().contains("空气污染")) {
            indexViewHolder.valueView.setText("空气污染指数");
        }else{
            indexViewHolder.valueView.setText(item.getName() == null ? "" : item.getName().replace("强度",""));
        }

        // A blank status shows the no-data string in place of a status.
        if (StringUtils.isBlank(item.getStatus())) {
            indexViewHolder.titleView.setText(context.getResources().getString(R.string.index_no_data));
        } else {
            String status = item.getStatus();
            if (!StringUtils.isBlank(status)){
                // Only the item named limit_index_name has its status codes mapped. The listed
                // codes become fixed resource strings. Any other code of two or more characters
                // becomes its first two characters separated by two spaces, so "AB" becomes "A
                // B". A one-character code that is not listed is shown as it is.
                if (context.getResources().getString(R.string.limit_index_name).equals(item.getName())){
                    if (status.equals("W")) {
                        status = context.getResources().getString(R.string.limit_status_none);
                    } else if (status.equals("H")) {
                        status = context.getResources().getString(R.string.limit_status_none);
                    } else if (status.equals("F")) {
                        status = context.getResources().getString(R.string.limit_status_none);
                    } else if (status.equals("S")) {
                        status = context.getResources().getString(R.string.dress_status_comfortable);
                    } else if (status.equals("D")) {
                        status = context.getResources().getString(R.string.dress_status_hot);
                    } else if (status.equals("U")) {
                        status = context.getResources().getString(R.string.limit_status_none);
                    } else if (status.equals("DT")) {
                        status = context.getResources().getString(R.string.dress_status_warm);
                    } else if (status.equals("DTA")) {
                        status = context.getResources().getString(R.string.dress_status_mild_warm);
                    } else {
                        if(status.length()>1){
                            status = status.charAt(0)+"  "+status.charAt(1);
                        }
                    }
                } else if (status.equals("0级")) {
                    status="微风";
                }
            }

            indexViewHolder.titleView.setText(status);
        }
        // A blank name leaves whatever icon the recycled view already had. The checks run from top
        // to bottom and the first match wins, so a name containing both 污染 and 空气 gets the
        // pollution icon. A name with 空气, 湿度 or 风 and no earlier keyword keeps its old icon, and a
        // name with no keyword at all gets icon_shushidu.
        if (!StringUtils.isBlank(item.getName())) {
            if (item.getName().contains("洗车")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_xiche);
            } else if (item.getName().contains("感冒")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_ganmao);
            } else if (item.getName().contains("紫外线")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_ziwaixian);
            } else if (item.getName().contains("限行")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_xianxing);
            } else if (item.getName().contains("穿衣")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_chuanyi);
            } else if (item.getName().contains("污染")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_kongqi);
            } else if (item.getName().contains("空气") || item.getName().contains("湿度")) {
                // 空气、湿度类指数不设置图标
            } else if (item.getName().contains("日出")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_tips_chenglian);
            }else if (item.getName().contains("日落")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_tips_chenglian);
            }  else if (item.getName().contains("风")) {
                // 风类指数不设置图标
            } else if (item.getName().contains("运动")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_yundong);
            } else if (item.getName().contains("晨练")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_chanlian);
            } else if (item.getName().contains("交通")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_lukuang);
            } else if (item.getName().contains("旅游")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_lvyou);
            } else if (item.getName().contains("化妆")) {
                indexViewHolder.iconView.setImageResource(R.drawable.life_huazhuang_icon);
            } else if (item.getName().contains("钓鱼")) {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_diaoyu);
            } else {
                indexViewHolder.iconView.setImageResource(R.drawable.icon_shushidu);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cardView = inflater.inflate(R.layout.item_living_index, parent, false);
        // The view type is stored as a tag so that the holder's constructor can read it back.
        cardView.setTag(viewType);
        return new LivingIndexViewHolder(cardView);
    }

    public class LivingIndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView valueView;
        public ImageView iconView;

        public LivingIndexViewHolder(View v) {
            super(v);
            int viewType = (Integer)v.getTag();
            titleView = (TextView)v.findViewById(R.id.title);
            valueView = (TextView)v.findViewById(R.id.name);
            iconView = (ImageView)v.findViewById(R.id.icon);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position tag set at bind time finds the item. Tapping an item with a blank
            // description does nothing.
            int position = (Integer)v.getTag();
            WeatherInfo.IndexItem item = indexes.get(position);
            if (!StringUtils.isBlank(item.getDesc())) {
                showDetailDialog(context, item);
            }
        }
    }

    /**
     * 显示生活指数详情对话框
     */
    public static void showDetailDialog(final Context context, final WeatherInfo.IndexItem item) {
        // Built fresh for each call to parse prompt dates in year-month-day form. A date that
        // fails to parse drops that prompt from the list.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final List<WeatherReport.WeatherPrompt> days=new ArrayList<>();
        final ConfirmDialog dialog = new ConfirmDialog(context, R.style.dialog_start_privacy);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_living_index,null);
        dialog.setContentView(contentView);
        // The dialog closes on a touch outside it, or through the close button wired below.
        dialog.setCanceledOnTouchOutside(true);

        TextView titleView =(TextView)contentView.findViewById(R.id.status);
        TextView nameView =(TextView)contentView.findViewById(R.id.name);
        TextView descView =(TextView)contentView.findViewById(R.id.desc);
        ImageView closeButton=(ImageView)contentView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        String title=item.getStatus();
        String name=item.getName();
        String desc=item.getDesc();
        // The dialog shows the name as it is, without the label changes the list rows make.
        nameView.setText(name);

        RecyclerView forecastListView =(RecyclerView) contentView.findViewById(R.id.dailyForecastView);
        // A one-column grid that lists one prompt per row.
        forecastListView.setLayoutManager(new GridLayoutManager(context, 1));
        forecastListView.setHasFixedSize(true);

        // The limit index replaces the description text with the dated prompt list.
        if(!StringUtils.isBlank(name)&&name.equals(context.getResources().getString(R.string.limit_index_name))){
            forecastListView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.GONE);
            // Uses the same two-character split as the list rows, but "W" is left whole. For
            // example, "AB" becomes "A  B" before it goes to getIndexText.
            if(!StringUtils.isBlank(title)&&!title.equals("W")&&title.length()>1){
                title=title.charAt(0)+"  "+title.charAt(1);
            }


            List<WeatherReport.WeatherPrompt> promptList=null;
            Gson gson=new Gson();
            // The description must be a JSON array of prompt objects. A null description gives a
            // null list, and malformed JSON makes Gson throw JsonSyntaxException, which is not
            // caught here.
            promptList=gson.fromJson(desc,new TypeToken<List<WeatherReport.WeatherPrompt>>(){}.getType());

            if(promptList!=null&&promptList.size()>0){
                days.clear();
                // Prompts whose dates cannot be parsed are skipped. A prompt is kept only when
                // daysBetween from now is positive, so today's and past prompts are dropped. For
                // example, of prompts for yesterday, today, tomorrow and the day after, two
                // remain.
                for(int i=0;i<promptList.size();i++){
                    WeatherReport.WeatherPrompt prompt=promptList.get(i);
                    Date date=null;
                    try {
                        date = dateFormat.parse(prompt.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date == null) {
                        continue;
                    }
                    Calendar mDate=Calendar.getInstance();
                    mDate.setTime(date);
                    int day= DateUtil.daysBetween(Calendar.getInstance(),mDate);
                    if(day>0){
                        days.add(prompt);
                    }
                }
                // When no prompts remain, no adapter is set and the visible list stays empty.
                // DailyForecastAdapter2 also shows at most six rows.
                if(days.size()>0)
                    forecastListView.setAdapter(new DailyForecastAdapter2(context, days));
            }
            // The title is converted even when no forecast rows are shown.
            titleView.setText(LivingIndexDialog.getIndexText(context,title));
        }else {
            // Every other index shows its raw status and its description as plain text.
            forecastListView.setVisibility(View.GONE);
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
            titleView.setText(title);
        }


        // This chain mirrors the one in onBindViewHolder and must be edited in step with it. A
        // blank name leaves the icon from the layout, and 空气, 湿度 or 风 names with no earlier
        // keyword set no icon.
        ImageView iconView=(ImageView)contentView.findViewById(R.id.dialog_icon);
        if (!StringUtils.isBlank(item.getName())) {
            if (item.getName().contains("洗车")) {
                iconView.setImageResource(R.drawable.icon_xiche);
            } else if (item.getName().contains("感冒")) {
                iconView.setImageResource(R.drawable.icon_ganmao);
            } else if (item.getName().contains("紫外线")) {
                iconView.setImageResource(R.drawable.icon_ziwaixian);
            } else if (item.getName().contains("限行")) {
                iconView.setImageResource(R.drawable.icon_xianxing);
            } else if (item.getName().contains("穿衣")) {
                iconView.setImageResource(R.drawable.icon_chuanyi);
            } else if (item.getName().contains("污染")) {
                iconView.setImageResource(R.drawable.icon_kongqi);
            } else if (item.getName().contains("空气") || item.getName().contains("湿度")) {
                // 空气、湿度类指数不设置图标
            }else if (item.getName().contains("日出")) {
                iconView.setImageResource(R.drawable.icon_tips_chenglian);
            } else if (item.getName().contains("日落")) {
                iconView.setImageResource(R.drawable.icon_tips_chenglian);
            }  else if (item.getName().contains("风")) {
                // 风类指数不设置图标
            } else if (item.getName().contains("运动")) {
                iconView.setImageResource(R.drawable.icon_yundong);
            } else if (item.getName().contains("晨练")) {
                iconView.setImageResource(R.drawable.icon_chanlian);
            } else if (item.getName().contains("交通")) {
                iconView.setImageResource(R.drawable.icon_lukuang);
            } else if (item.getName().contains("旅游")) {
                iconView.setImageResource(R.drawable.icon_lvyou);
            } else if (item.getName().contains("化妆")) {
                iconView.setImageResource(R.drawable.life_huazhuang_icon);
            } else if (item.getName().contains("钓鱼")) {
                iconView.setImageResource(R.drawable.icon_diaoyu);
            } else {
                iconView.setImageResource(R.drawable.icon_shushidu);
            }
        }
        // Shown only after the content, texts and adapter are all set.
        dialog.show();
    }
}
