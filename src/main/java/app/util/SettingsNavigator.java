/*
 * Turns a tapped settings entry into an action. handleSettingAction switches on the entry's app id
 * and then opens another screen with a slide transition, starts a mail or web page, or builds a
 * ConfirmDialog from an inflated layout. The font-size dialog writes the choice to
 * WeatherPreferences and then calls showRestartDialog, which delegates to showRestartPrompt to
 * relaunch MainActivity in a fresh task. The widget color dialog stores the color in
 * WidgetPreferences and broadcasts the change. Callers must pass an Activity as the context,
 * because most branches cast it to Activity.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatec.compass.AutoUpdateSettingActivity;
import com.telsatec.compass.CalendarListManagerActivity;
import com.telsatec.compass.DateActivity;
import com.telsatec.compass.HolidayJieQiActivity;
import com.telsatec.compass.HuangliYiJiDataActivity;
import com.telsatec.compass.JieqiActivity1;
import com.telsatec.compass.LocationSettingActivity;
import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.WarningListActivity;
import com.telsatec.compass.WeatherListManagerActivity;
import com.telsatec.compass.WebViewActivity;
import com.telsatec.compass.WidgetManagerActivity;
import com.telsatec.compass.WidgetSettingActivity;
import com.telsatec.compass.birthday.activity.BirthdayActivity;
import com.telsatec.compass.calslq.activity.SlqMonthActivity;
import com.telsatec.compass.schedule.ScheduleList;
import com.huawei.hms.jos.AppUpdateClient;

import app.weather.RecommendApp;
import settings.WeatherPreferences;
import settings.WidgetPreferences;
import app.ui.ConfirmDialog;

public class SettingsNavigator {


     public static AppUpdateClient updateClient;

    /**
     * Only delegates to showRestartPrompt; the font-size listeners use this entry point.
     */
    public static void showRestartDialog(Context context) {

        showRestartPrompt(context);

    }

    /**
     * 处理点击默认设置里面每一项点击事件
     *
     * @param context 上下文
     * @param item 被点击的设置项
     */
    public static void handleSettingAction(Context context, RecommendApp item) {
        // Created up front because the typhoon and font branches read it, and the font listeners
        // write through it later, after this method has returned.
        WeatherPreferences preferences = new WeatherPreferences(context);
        // Compared with equals on the id, so a null id throws; ids that match no branch, and
        // "version", do nothing.
        String action = item.getAppId();
        if (action.equals("haoping") ) {
            //去应用市场评分
            AppUtils.openStoreByChannel(context);
        } else if (action.equals("user")) {
            //显示webview 用户协议
            if (AppUtils.getChannel(context).equals("yingyongbao")) {
                // The channel reported by AppUtils selects which bundled agreement page is shown,
                // and every other channel gets the second asset.
                WebViewActivity.start(context, "file:///android_asset/yybAgereement.html", "用户协议");
            } else {
                WebViewActivity.start(context, "file:///android_asset/agereement.html", "用户协议");
            }

            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        } else if (action.equals("yszc")) {
            //显示webview 隐私政策
            if (AppUtils.getChannel(context).equals("yingyongbao")) {
                // Privacy pages are loaded remotely instead of from assets, and the page is again
                // chosen by channel.
                WebViewActivity.start(context, "https://www.appsite.example/compass/yybPrivacyPolicy.html", "隐私政策");
            } else {
                WebViewActivity.start(context, "https://www.appsite.example/compass/wggPrivacyPolicy.html", "隐私政策");
            }
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);


        } else if (action.equals("weathermanager")) {
            //跳转天气城市管理页
            Intent w_m = new Intent(context, WeatherListManagerActivity.class);
            // Each screen launch is followed by overridePendingTransition on the same Activity,
            // which sets the slide animation for this one transition. It must come right after
            // startActivity to apply.
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        } else if (action.equals("calmanager")) {
            //跳转日历城市管理页
            Intent w_m = new Intent(context, CalendarListManagerActivity.class);
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (action.equals("jieqi")) {
            //跳转节气页面
            Intent w_m = new Intent(context, JieqiActivity1.class);
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (action.equals("feedback")) {
            // startActivity throws when no app handles the mailto intent, so the failure is caught
            // and reported with a toast instead of crashing.
            try {
                //给开发者发邮件
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a mailto URI limits the handlers to mail apps, and the
                // subject and body are prefilled.
                intent.setData(Uri.parse("mailto:feedback@appsite.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "天气意见反馈");
                intent.putExtra(Intent.EXTRA_TEXT, "反馈内容");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "手机尚未安装邮件客户端", Toast.LENGTH_LONG).show();
            }

        } else if (action.equals("jiejiari")) {
            //编辑假日
            Intent w_m = new Intent(context, HolidayJieQiActivity.class);
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if(action.equals("auto_update")){
            Intent w_m = new Intent(context, AutoUpdateSettingActivity.class);
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if(action.equals("location_setting")){
            Intent w_m = new Intent(context, LocationSettingActivity.class);
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }else if (action.equals("widget")) {
            // Color picker dialog: each of its two labels dismisses it, saves a hex color and
            // announces the change.
            ConfirmDialog dialog;
            dialog = new ConfirmDialog(context, R.style.GGProgressDialog);
            View mview = LayoutInflater.from(context).inflate(R.layout.widget_color_item, null);
            TextView white = (TextView) mview.findViewById(R.id.widget_l);
            TextView black = (TextView) mview.findViewById(R.id.widget_b);
            white.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    new WidgetPreferences(context).setWidgetFontTextColor("#ffffff");
                    //发送广播更改字体
                    Intent update = new Intent("com.telsatec.compass.widget.font.color.update");
                    // The same intent is sent twice: first as an implicit broadcast for any
                    // registered listener, then, after setComponent names the receiver class, as
                    // an explicit broadcast to that receiver.
                    context.sendBroadcast(update);
                    update.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.WidgetReceiver"));
                    context.sendBroadcast(update);

                }
            });
            black.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    new WidgetPreferences(context).setWidgetFontTextColor("#000000");
                    //发送广播更改字体
                    Intent update = new Intent("com.telsatec.compass.widget.font.color.update");
                    context.sendBroadcast(update);
                    update.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.WidgetReceiver"));
                    context.sendBroadcast(update);
                }
            });
            dialog.setContentView(mview);
            // Tapping outside closes the dialog and leaves the stored color unchanged.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (action.equals("widgets")) {
            ///跳转小组件
            if (item.getAppName().equals("小组件")) {
                Intent w_m = new Intent(context, WidgetManagerActivity.class);
                context.startActivity(w_m);
                ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

                //插件设置
            } else if (item.getAppName().equals("插件设置")) {
                Intent w_m = new Intent(context, WidgetSettingActivity.class);
                context.startActivity(w_m);
                ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        } else if (action.equals("typhoon")) {
            // The stored value is ciphertext, and when it is blank the tap is ignored without
            // feedback.
            String typhoonUrl = preferences.getTyphoonUrl();
            if(StringUtils.isBlank(typhoonUrl)){
                return;
            }
            // The tap is also ignored silently while AppUtils reports a proxy.
            if(AppUtils.isProxyEnabled(context)){
                return;
            }

            // The URL is decrypted with the key from FileUtil just before it is handed to the web
            // view.
            WebViewActivity.start(context, AesCipher.decrypt(typhoonUrl,  FileUtil.loadKey()), "实时台风路径");
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        } else if (action.equals("fonts")) {
            //字体大小，弹窗设置选择字体
            int checked = preferences.getFontSizeBig();
            ConfirmDialog fontDialog = new ConfirmDialog(context, R.style.GGProgressDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.item_fonts, null);
            TextView f_s = (TextView) view.findViewById(R.id.font_s);
            TextView f_l = (TextView) view.findViewById(R.id.font_m);
            TextView f_o = (TextView) view.findViewById(R.id.font_b);
            // All three labels are reset to the plain color first, and then only the one matching
            // the stored size is highlighted. 0 is small and 1 is medium; any other value, such as
            // 2 or an unexpected 5, highlights large.
            f_s.setTextColor(context.getResources().getColor(R.color.default_content_txt_color2));
            f_l.setTextColor(context.getResources().getColor(R.color.default_content_txt_color2));
            f_o.setTextColor(context.getResources().getColor(R.color.default_content_txt_color2));
            if (checked == 0) {//小字体
                f_s.setTextColor(context.getResources().getColor(R.color.widget_time_font_color));
            } else if (checked == 1) {//中字体
                f_l.setTextColor(context.getResources().getColor(R.color.widget_time_font_color));
            } else {//大字体
                f_o.setTextColor(context.getResources().getColor(R.color.widget_time_font_color));
            }

            f_l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fontDialog.dismiss();
                    // Each choice stores 0, 1 or 2 and then offers the restart prompt, which
                    // relaunches MainActivity with the isConfigurationChanged extra.
                    preferences.setFontSizeBig(1);
                   showRestartDialog(context);
                }
            });
            f_s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.setFontSizeBig(0);
                    fontDialog.dismiss();
                    showRestartDialog(context);
                }
            });
            f_o.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.setFontSizeBig(2);
                    fontDialog.dismiss();
                    showRestartDialog(context);

                }
            });
            fontDialog.setContentView(view);
            fontDialog.setCanceledOnTouchOutside(true);
            fontDialog.show();

        } else if(action.equals("yiji")){
            //跳转到宜忌设置页面
            Intent w_m = new Intent(context, HuangliYiJiDataActivity.class);
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }else if(action.equals("birthday")){
            Intent w_m = new Intent(context, BirthdayActivity.class);
            // The same BirthdayActivity serves both entries, and the isBirthday extra (true here,
            // false for memorial) selects its mode.
            w_m.putExtra("isBirthday",true);
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }else if(action.equals("memorial")){
            Intent w_m = new Intent(context, BirthdayActivity.class);
            w_m.putExtra("isBirthday",false);
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        }else if(action.equals("date")){
            Intent w_m = new Intent(context, DateActivity.class);
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        }else if(action.equals("schedule")){
            Intent w_m = new Intent(context, ScheduleList.class);
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        }else if(action.equals("slq")) {
            Intent w_m = new Intent(context, SlqMonthActivity.class);
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        }else if(action.equals("warn")){
            Intent w_m = new Intent(context, WarningListActivity.class);
            context.startActivity(w_m);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }else if(action.equals("version")){

        }
    }
    /**
     * Confirmation dialog that cannot be closed by tapping outside, so the user must press one of
     * its two buttons.
     */
    public static void showRestartPrompt(Context context) {
        ConfirmDialog promptDialog = new ConfirmDialog(context,R.style.GGProgressDialog);
        View detail_SureView = LayoutInflater.from(context).inflate(R.layout.circulat_cleardata_sure, null);
        promptDialog.setContentView(detail_SureView);
        promptDialog.setCanceledOnTouchOutside(false);
        TextView yes = (TextView) detail_SureView.findViewById(R.id.circulat_cleardata_btn_sure);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
                Intent intent = new Intent(context, MainActivity.class);
                // Tells MainActivity that this launch follows a settings change.
                intent.putExtra("isConfigurationChanged", true);
                // NEW_TASK together with CLEAR_TASK finishes every activity in the existing task
                // and starts MainActivity as the only one. CLEAR_TASK has no effect without
                // NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                context.startActivity(intent);
                System.gc();
            }
        });
        TextView no = (TextView) detail_SureView.findViewById(R.id.circulat_cleardata_btn_cannel);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the preference the caller already saved stays in
                // effect.
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

}
