/*
 * Feeds weather alerts into a vertical scrolling banner. Each row shows the alert name with a
 * fixed suffix on a background chosen from the alert level. Tapping the row opens the alert screen
 * for the adapter's city with a slide transition, but only while clickEnabled is true. The base
 * class holds the alert list, and this subclass only inflates and fills the row views.
 */
package app.weather.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatec.compass.R;

import com.telsatec.compass.AlertActivity;
import com.telsatec.compass.view.VerticalBannerView;

import app.util.StringUtils;
import app.util.WeatherTextHelper;
import app.weather.WeatherReport;

import settings.WeatherPreferences;

import java.util.List;

public class AlertBannerAdapter extends
        BannerAdapter<WeatherReport.WeatherAlert> {
    public Context context;
    public String cityId;
    /**
     * Read inside the click listener when a tap happens, not when the row is bound, so changing it
     * later also affects rows that are already bound.
     */
    public boolean clickEnabled = true;

    public AlertBannerAdapter(Context context, String cityId,
                              List<WeatherReport.WeatherAlert> datas,
                              boolean clickEnabled) {
        super(datas);
        this.context = context;
        this.cityId = cityId;

        this.clickEnabled = clickEnabled;
        new WeatherPreferences(context);
    }

    // 创建View
    @Override
    public View createView(VerticalBannerView parent) {
        // Inflated with no parent, so the root layout parameters in the layout file are not
        // applied here; the banner view decides how the row is sized when it adds it.
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_alert_banner, null);
    }

    // 关联View 绑定View
    @Override
    public void bindView(View holder, WeatherReport.WeatherAlert data,
                         int position) {
        if (data != null) {
            // An alert with a blank name returns before any view is touched, so a recycled row
            // keeps the text and click listener from its earlier bind.
            if (StringUtils.isBlank(data.getName()))
                return;
            RelativeLayout alertLayout=(RelativeLayout) holder.findViewById(R.id.alertLayout);
            TextView alertView = (TextView) holder.findViewById(R.id.alert);
            alertView.setText(data.getName() + "预警");
            alertView.setBackgroundResource(WeatherTextHelper
                    .getAlertIconByName(data.getLevel()));

            alertLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickEnabled) {
                        // The tap opens the screen for the whole city, not for one alert, so the
                        // same intent is built whichever row was tapped.
                        Intent alertIntent = new Intent(context,
                                AlertActivity.class);
                        alertIntent.putExtra("cityid", cityId);
                        // The position extra is always 0, whatever the tapped row's position is.
                        alertIntent.putExtra("pos", 0);
                        context.startActivity(alertIntent);
                        ((Activity) context).overridePendingTransition(
                                R.anim.open_slide_in, R.anim.open_slide_out);
                    }
                }
            });
        }
    }
}
