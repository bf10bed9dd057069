/*
 * Displays a settings list of RecommendApp entries. Entries whose app type is "title_type" become
 * section headings; all others are setting rows configured by app id as theme, widget, version,
 * font or a plain arrow row. Both kinds use the same item_setting layout, and getItemViewType only
 * feeds the view-type split. Each position is stored in the row's tag, so the holder's click
 * handler can report the position and entry to a listener set through setListener. The font row
 * saves the chosen size, re-highlights the three choices and offers a restart through
 * showRestartDialog.
 */
package app.weather.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ConfirmDialog;
import app.util.AppUtils;
import app.util.ThemeResources;
import app.weather.RecommendApp;
import settings.WeatherPreferences;

import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List<RecommendApp> items;
    public ThemeResources themeHelper;
    public WeatherPreferences settings;
    public OnSettingClickListener listener;

    // 定义点击事件接口
    public interface OnSettingClickListener {
        void onSettingSelected(int position, RecommendApp item);
    }

    // 构造函数
    public SettingsAdapter(Context context, List<RecommendApp> items) {
        this.context = context;
        this.items = items;
        // A null list becomes an empty one, so size and get never run on null.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.themeHelper = new ThemeResources(this.context);
        this.settings = new WeatherPreferences(this.context);
    }

    // 根据位置获取视图类型
    @Override
    public int getItemViewType(int position) {
        // getAppType must not be null or equals throws; every type other than "title_type" maps to
        // 1.
        if (items.get(position).getAppType().equals("title_type")) {
            return 0;
        }
        return 1;
    }

    // 视图持有者类
    public class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText, subtitleText,  detailText, versionText;
        public ImageView badgeIcon;
        public ImageView arrowIcon;
        public FrameLayout dividerView;
        public LinearLayout fontOptions;

        public TextView smallFontText;
        public TextView mediumFontText;
        public TextView largeFontText;

        public SettingViewHolder(View itemV) {
            super(itemV);

            titleText = (TextView) itemV.findViewById(R.id.tv_main_title);
            subtitleText = (TextView)itemV.findViewById(R.id.tv_sub_title);
            ImageView iconImageView = (ImageView) itemV.findViewById(R.id.icon);
            dividerView = (FrameLayout)itemV.findViewById(R.id.divider);

            detailText = (TextView)itemV.findViewById(R.id.tv_detail);
            badgeIcon = (ImageView)itemV.findViewById(R.id.set_ad);

            arrowIcon = (ImageView)itemV.findViewById(R.id.arrow);
            versionText = (TextView) itemV.findViewById(R.id.version);

            fontOptions = (LinearLayout)itemV.findViewById(R.id.ll_font_options);
            smallFontText = (TextView) itemV.findViewById(R.id.tv_font_small);
            mediumFontText = (TextView) itemV.findViewById(R.id.tv_font_medium);
            largeFontText = (TextView) itemV.findViewById(R.id.tv_font_large);

            itemV.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is the position set in onBindViewHolder; the size check skips positions
            // beyond the current list.
            int pos = (int)v.getTag();
            if (listener != null && items.size() > pos) {
                listener.onSettingSelected(pos, items.get(pos));
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 显示是否重启的对话框
    public final void showRestartDialog() {
        // Builds a modal confirm dialog; confirming restarts MainActivity and cancelling only
        // dismisses it.
        final ConfirmDialog restartDialog = new ConfirmDialog(context, R.style.InputDialog);
        View confirmView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_restart, null);
        restartDialog.setContentView(confirmView);
        // Touches outside do not close the dialog, so only the two buttons end it.
        restartDialog.setCanceledOnTouchOutside(false);
        ((TextView) confirmView.findViewById(R.id.tv_submit)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restartDialog.dismiss();
                // NEW_TASK with CLEAR_TASK clears the existing task and starts MainActivity as its
                // new root; NEW_TASK also lets a non-activity context start it, and the extra
                // tells the activity a configuration change caused the restart.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("isConfigurationChanged", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
                // Only a request to the runtime; collection is not guaranteed.
                System.gc();
            }
        });
        ((TextView) confirmView.findViewById(R.id.canc)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restartDialog.dismiss();
            }
        });
        restartDialog.show();
    }

    // 绑定视图持有者数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final SettingViewHolder item = (SettingViewHolder)holder;
        // Set before the early return, so heading rows also carry their position for the click
        // handler.
        holder.itemView.setTag(position);

        final RecommendApp theItem = items.get(position);

        // 根据项类型设置不同的视图
        if (theItem.getAppType().equals("title_type")) {
            // Heading rows set only their text and return, so none of the visibility or color
            // setup below applies to them.
            item.titleText.setText(theItem.getAppName());
            return;
        }

        // The last row hides its divider; every other row shows one.
        if (position == items.size() - 1) {
            item.dividerView.setVisibility(View.GONE);
        } else {
            item.dividerView.setVisibility(View.VISIBLE);
        }
        // Hidden by default so a recycled row keeps no stale detail; only the theme and widget
        // branches show it again.
        item.detailText.setVisibility(View.GONE);
        if (theItem.getAppId().equals("change_theme")) {
            item.badgeIcon.setVisibility(View.GONE);
            item.versionText.setVisibility(View.GONE);
            item.fontOptions.setVisibility(View.GONE);
            item.arrowIcon.setVisibility(View.VISIBLE);
            item.detailText.setVisibility(View.VISIBLE);
            // The follow-system preference wins; otherwise theme mode 0 shows light mode and any
            // other mode shows dark mode.
            if (settings.getSysTheme()) {
                item.detailText.setText("跟随系统");
            } else if(themeHelper.getThemeMode(context) == 0){
                item.detailText.setText("浅色模式");
            }else {
                item.detailText.setText("深色模式");
            }
        } else if (theItem.getAppId().equals("widget")) {
            item.badgeIcon.setVisibility(View.GONE);
            item.versionText.setVisibility(View.GONE);
            item.fontOptions.setVisibility(View.GONE);
            item.arrowIcon.setVisibility(View.VISIBLE);
            item.detailText.setVisibility(View.VISIBLE);
            item.detailText.setText(theItem.getDescription());
        } else if (theItem.getAppId().equals("version")) {
            item.arrowIcon.setVisibility(View.GONE);
            item.badgeIcon.setVisibility(View.GONE);
            item.versionText.setVisibility(View.VISIBLE);
            item.versionText.setText(AppUtils.getVersionName(context));
            item.fontOptions.setVisibility(View.GONE);
        }else if(theItem.getAppId().equals("font")){
            item.arrowIcon.setVisibility(View.GONE);
            item.badgeIcon.setVisibility(View.GONE);
            item.versionText.setVisibility(View.GONE);
            item.fontOptions.setVisibility(View.VISIBLE);
            // Stored size 0, 1 or 2 selects small, medium or large.
            int fontSize = settings.getFontSizeBig();
            applyFontHighlight(item, fontSize);
            // Listeners are set again on every bind and capture this holder; a click saves the
            // size, updates the highlight at once, then asks to restart.
            item.smallFontText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    settings.setFontSizeBig(0);
                    applyFontHighlight(item, 0);
                    showRestartDialog();
                }
            });
            item.mediumFontText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    settings.setFontSizeBig(1);
                    applyFontHighlight(item, 1);
                    showRestartDialog();
                }
            });
            item.largeFontText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    settings.setFontSizeBig(2);
                    applyFontHighlight(item, 2);
                    showRestartDialog();
                }
            });
        } else {
            item.arrowIcon.setVisibility(View.VISIBLE);
            item.badgeIcon.setVisibility(View.GONE);
            item.versionText.setVisibility(View.GONE);
            item.fontOptions.setVisibility(View.GONE);
        }
        // 设置文本内容
        String adText = theItem.getAppName();
        // The two-character sequence backslash n in a name becomes a real line break, so "A\nB" as
        // stored text shows on two lines.
        item.subtitleText.setText(adText.replace("\\n", "\n"));

        // Colors come from the theme helper on every bind, so rows follow the current theme after
        // recycling.
        item.subtitleText.setTextColor(themeHelper.getLinkColor(context));
        item.dividerView.setBackgroundColor(themeHelper.getTextColor(context));
        item.detailText.setTextColor(themeHelper.getAccentColor(context));
        item.versionText.setTextColor(themeHelper.getAccentColor(context));
    }

    /**
     * Resets all three choices to the accent color, then gives the selected one the ripple
     * background and white text; any value other than 0 or 1 highlights large, e.g. 2 or 5.
     */
    public final void applyFontHighlight(SettingViewHolder item, int fontSize) {
        item.smallFontText.setTextColor(themeHelper.getAccentColor(context));
        item.mediumFontText.setTextColor(themeHelper.getAccentColor(context));
        item.largeFontText.setTextColor(themeHelper.getAccentColor(context));
        if (fontSize == 0) {
            item.smallFontText.setBackground(context.getResources().getDrawable(R.drawable.accent_circular_ripple_bg));
            item.mediumFontText.setBackground(null);
            item.largeFontText.setBackground(null);
            item.smallFontText.setTextColor(Color.WHITE);
        } else if (fontSize == 1) {
            item.smallFontText.setBackground(null);
            item.mediumFontText.setBackground(context.getResources().getDrawable(R.drawable.accent_circular_ripple_bg));
            item.largeFontText.setBackground(null);
            item.mediumFontText.setTextColor(Color.WHITE);
        } else {
            item.smallFontText.setBackground(null);
            item.mediumFontText.setBackground(null);
            item.largeFontText.setBackground(context.getResources().getDrawable(R.drawable.accent_circular_ripple_bg));
            item.largeFontText.setTextColor(Color.WHITE);
        }
    }

    public void setListener(OnSettingClickListener listener) {
        this.listener = listener;
    }

    // 创建视图持有者
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 加载自定义布局
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting, parent, false);

        // The position written by onBindViewHolder replaces this tag before any click reads it.
        view.setTag(viewType);

        // 创建ViewHolder实例
        return new SettingViewHolder(view);
    }
}
