/*
 * Previews a home-screen widget and edits its background theme, background alpha, font color and
 * three display switches, storing the results in WidgetPreferences. onCreate sets the layout,
 * binds the views, then calls initUi, which loads the stored values into the fields and draws the
 * preview through applyThemeBackground and applyTextColor. The dialogs, color pickers and seek bar
 * change only these in-memory fields and redraw the preview; the save button writes them to the
 * preferences, broadcasts an update intent and closes the screen. The air-quality, update-time and
 * rain-tip switches are different: each tap writes to the preferences immediately.
 */
package com.telsatec.compass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import java.lang.ref.SoftReference;

import settings.WidgetPreferences;

import app.skin.SkinManager;

import app.util.AppUtils;
import app.util.BitmapTinter;
import app.util.WeatherTextHelper;

import app.ui.ConfirmDialog;

import androidx.core.content.ContextCompat;

import colorpicker.ColorPicker;

/**
 * 文件描述：插件设置界面
 */
public class WidgetSettingActivity extends BaseActivity {

    /**
     * Preferences object created in initUi; every field below that mirrors a preference is loaded
     * from it there, and onClick writes them back.
     */
    public WidgetPreferences settings;

    @BindView(R.id.layout)
    public LinearLayout layout;
    @BindView(R.id.aqi_layout)
    public RelativeLayout aqi_layout;

    @BindView(R.id.titleLayout)
    public RelativeLayout titleLayout;//插件头部布局
    @BindView(R.id.widgetBg)
    public RelativeLayout widgetBg;//插件样式布局

    @BindView(R.id.cityText)
    public TextView cityText;//城市名称

    @BindView(R.id.locationImg)
    public ImageView locationImg;//定位图仁

    @BindView(R.id.currTemp)
    public TextView currTempText;//当前温度

    @BindView(R.id.tempDu)
    public TextView tempDuText;//当前度数符号

    @BindView(R.id.currCondition)
    public TextView currConditionText;//当前天气情况

    @BindView(R.id.time1)
    public TextView time1Text;//小时1
    @BindView(R.id.high_low_temp1)
    public TextView high_low_temp1Text;//最高最低温度1

    @BindView(R.id.time2)
    public TextView time2Text;//小时2
    @BindView(R.id.high_low_temp2)
    public TextView high_low_temp2Text;//最高最低温度2

    @BindView(R.id.time3)
    public TextView time3Text;//小时3
    @BindView(R.id.high_low_temp3)
    public TextView high_low_temp3Text;//最高最低温度3

    @BindView(R.id.highLowTemp)
    public TextView highLowTempText;//最高最低温度

    @BindView(R.id.warn)
    public TextView warnText;//预警

    @BindView(R.id.hitLayout)
    public TextView hitLayout;//提示

    @BindView(R.id.updateTime)
    public TextView updateTime;//更新时间

    @BindView(R.id.updateTimeSwitch)
    public ImageView updateTimeSwitch;//更新时间开关

    @BindView(R.id.updateTimeText)
    public TextView updateTimeText;

    @BindView(R.id.aqi)
    public ImageView aqiSwitch;//是否显示空气质量

    @BindView(R.id.aqiText)
    public TextView aqiText;

    @BindView(R.id.qualityText)
    public TextView qualityText;//空气质量

    @BindView(R.id.rainTipText)
    public TextView rainTipText;//降雨提示
    @BindView(R.id.rainTipSwitch)
    public ImageView rainTipSwitch;//开启降雨提示

    @BindView(R.id.time)
    public TextView timeText;//当前时间
    @BindView(R.id.day_am_or_pm)
    public TextView day_am_or_pmText;//上下午
    @BindView(R.id.alarm)
    public TextView alarmText;//闹钟
    @BindView(R.id.weekDate)
    public TextView weekDateText;//日期、星期

    @BindView(R.id.toolTitle)
    public TextView toolTitle;//控件标题
    @BindView(R.id.toolTitleDes)
    public TextView toolTitleDes;//控件标题描述
    @BindView(R.id.tipText)
    public TextView tipText;//控件提示语

    @BindView(R.id.setting_theme_layout)
    public LinearLayout settingThemeLayout;
    @BindView(R.id.theme_text)
    public TextView themeText;//主题的文字描述
    @BindView(R.id.widget_bg)
    public RelativeLayout widgetSytle;//控件背景
    @BindView(R.id.widget_theme)
    public TextView widgetTheme;//控件风格

    @BindView(R.id.widgetFont)
    public TextView widgetFont;//控件字体

    @BindView(R.id.bottomLayout)
    public LinearLayout bottomLayout;//底部布局

    @BindView(R.id.setting_alpha_layout)
    public LinearLayout settingAlphaLayout;
    @BindView(R.id.progress_text)
    public TextView progressText;
    @BindView(R.id.seek_bar)
    public SeekBar seekBar;

    @BindView(R.id.widgetRefreshIcon)
    public ImageView widgetRefreshIcon;//刷新图标

    @BindView(R.id.line)
    public FrameLayout line;
    @BindView(R.id.line1)
    public FrameLayout line1;
    @BindView(R.id.line2)
    public FrameLayout line2;
    @BindView(R.id.line3)
    public FrameLayout line3;

    /**
     * One shared drawable for the preview background; the seek bar, the theme color picker and
     * applyThemeBackground all change its color in place and re-attach it to widgetBg.
     */
    public GradientDrawable background;

    /**
     * Hex string passed to Color.parseColor for every preview text and icon; applyTextColor
     * compares it with the exact lowercase literal "#ffffff" to choose the label.
     */
    public String fontColorHex = "#ffffff";
    /**
     * When true, applyTextColor shows the color swatch and the custom label instead of the black
     * or white font label.
     */
    public boolean useCustomFontColor = false;
    /**
     * Mode 2 draws a drawable resource instead of the gradient, so it ignores alphaPercent and
     * customThemeColor; any value other than 0, 1 or 3 falls into that branch in
     * applyThemeBackground.
     */
    public int themeMode = 1; // 0: 黑色, 1: 白色, 2: 跟随天气, 3: 自定义
    public int customThemeColor = Color.BLACK;
    @BindView(R.id.theme_color)
    public TextView themeColor;
    @BindView(R.id.fontText)
    public TextView fontText;
    @BindView(R.id.font_color)
    public TextView fontColor;
    /**
     * Percentage from 0 to 100, turned into an alpha byte by integer math alphaPercent * 255 /
     * 100; for example 50 gives 12750 / 100 = 127.
     */
    public int alphaPercent = 100;


    @SuppressLint("WrongConstant")
    public final void initUi() {
        // All stored values are read before anything is drawn, because applyThemeBackground and
        // applyTextColor read these fields rather than the preferences.
        settings = new WidgetPreferences(this);
        themeMode = settings.getWidgetBg();
        alphaPercent = settings.getWidgetBgAlpha();
        fontColorHex = settings.getWidgetFontTextColor();
        customThemeColor = settings.getWidgetBgColor();
        useCustomFontColor = settings.getWidgetFontCustomColor();
        // Each switch image and the preview view it controls are set from the stored flag, the
        // same way the toggle cases in onClick redraw them after a tap.
        if (settings.getAqiSwitch()) {
            aqiSwitch.setBackgroundResource(R.drawable.switch_on);
            qualityText.setVisibility(View.VISIBLE);
        } else {
            aqiSwitch.setBackgroundResource(R.drawable.switch_off);
            qualityText.setVisibility(View.GONE);
        }
        if (settings.getUpdateTimeSwitch()) {
            updateTime.setVisibility(View.VISIBLE);
            updateTimeSwitch.setBackgroundResource(R.drawable.switch_on);
        } else {
            updateTime.setVisibility(View.GONE);
            updateTimeSwitch.setBackgroundResource(R.drawable.switch_off);
        }
        //是否显示降雨降雪提示
        if (settings.getRainTipSwitch()) {
            hitLayout.setVisibility(View.VISIBLE);
            rainTipSwitch.setBackgroundResource(R.drawable.switch_on);
        } else {
            hitLayout.setVisibility(View.GONE);
            rainTipSwitch.setBackgroundResource(R.drawable.switch_off);
        }
        //设置初始背景
        background = new GradientDrawable();
        // 设置矩形形状
        background.setShape(GradientDrawable.RECTANGLE);
        //设置颜色渐变类型 线性渐变
        background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // 设置圆角半径
        background.setCornerRadius(20);

        // Must run after background is created and themeMode and alphaPercent are loaded; calling
        // it earlier would leave background null in modes 0, 1 and 3.
        applyThemeBackground();

        // Colors the preview text and icons from the fontColorHex and useCustomFontColor just
        // loaded.
        applyTextColor();

        // The seek bar is set to the stored percentage; the listener below then keeps alphaPercent
        // and the label in step with it.
        progressText.setText(alphaPercent + "%");//从0-100
        seekBar.setProgress(alphaPercent);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public synchronized void onProgressChanged(SeekBar seekBar, int i, boolean isFromUser) {
                // The new value is kept even in weather mode, so a later save stores it whatever
                // the theme is.
                alphaPercent = i;
                progressText.setText(i + "%");
                // In weather mode the background is a resource, not the gradient, so there is
                // nothing to recolor.
                if (themeMode == 2) {
                    return;
                }
                int currentBgColor;
                if (themeMode == 0) {
                    // Black with scaled alpha; at 80 percent the alpha is 80 * 255 / 100 = 204.
                    currentBgColor = Color.argb((alphaPercent * 255 / 100), 0, 0, 0);
                } else if (themeMode == 1) {
                    currentBgColor = Color.argb((alphaPercent * 255 / 100), 255, 255, 255);
                } else {
                    // Only the red, green and blue of the custom color are used; alpha always
                    // comes from the seek bar.
                    currentBgColor = Color.argb((alphaPercent * 255 / 100),
                            Color.red(customThemeColor), Color.green(customThemeColor), Color.blue(customThemeColor));
                }
                background.setColor(currentBgColor);
                widgetBg.setBackground(background);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The top settings area takes its color from the skin manager, with the local color
        // resource named as the fallback.
        widgetSytle.setBackgroundColor(SkinManager.getInstance().getColor("widget_top_bg_color", R.color.widget_top_bg_color));

    }

    /**
     * The picker opens on the current custom color. Each color it reports updates the swatch and
     * the preview only; nothing is stored until save.
     */
    public final void showThemeColorPicker() {
        ColorPicker.ColorPickerBuilder colorPicker = new ColorPicker.ColorPickerBuilder(this);
        colorPicker.setInitialColor(customThemeColor);
        colorPicker.setShowPreview(true);
        colorPicker.setWheelMode(false);
        colorPicker.setConfirmText("确定");
        colorPicker.setCancelText("取消");
        colorPicker.setShowAlphaBar(true);
        colorPicker.setShowHexInput(false);
        colorPicker.create().attachTo(themeText, new ColorPicker.ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                customThemeColor = color;
                themeText.setText("自定义颜色");
                themeColor.setVisibility(View.VISIBLE);
                themeColor.setBackgroundColor(customThemeColor);
                // Color.argb rebuilds the color from its red, green and blue plus alphaPercent, so
                // any alpha chosen on the picker's alpha bar has no effect on the preview.
                int bgColor = Color.argb((alphaPercent * 255 / 100), Color.red(customThemeColor),
                        Color.green(customThemeColor), Color.blue(customThemeColor));
                background.setColor(bgColor);
                widgetBg.setBackground(background);
            }
        });
    }

    /**
     * The picker opens on the current font color and reports each choice back through
     * applyTextColor.
     */
    public final void showFontColorPicker() {
        ColorPicker.ColorPickerBuilder colorPicker = new ColorPicker.ColorPickerBuilder(this);
        colorPicker.setInitialColor(Color.parseColor(fontColorHex));
        colorPicker.setShowPreview(true);
        colorPicker.setWheelMode(false);
        colorPicker.setConfirmText("确定");
        colorPicker.setCancelText("取消");
        colorPicker.setShowAlphaBar(true);
        colorPicker.setShowHexInput(false);
        colorPicker.create().attachTo(fontText, new ColorPicker.ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                // Masks off the alpha and formats six uppercase hex digits; for example 0x80FF8800
                // becomes "#FF8800".
                fontColorHex = String.format("#%06X", (0xFFFFFF & color));
                fontText.setText("自定义颜色");
                applyTextColor();
            }
        });
    }

    /**
     * Updates the font label and swatch, then applies one parsed color to every preview text view
     * and tints the two icon bitmaps.
     */
    public final void applyTextColor() {
        if (!useCustomFontColor) {
            fontColor.setVisibility(View.GONE);
            // With no custom color, any value other than the exact string "#ffffff" is labelled as
            // black font.
            if (fontColorHex.equals("#ffffff")) {
                fontText.setText("白色字体");
            } else {
                fontText.setText("黑色字体");
            }
        } else {
            fontColor.setVisibility(View.VISIBLE);
            fontText.setText("自定义颜色");
            fontColor.setBackgroundColor(Color.parseColor(fontColorHex));
        }
        // fontColorHex must be a string Color.parseColor accepts, or this and each following line
        // throw.
        timeText.setTextColor(Color.parseColor(fontColorHex));
        day_am_or_pmText.setTextColor(Color.parseColor(fontColorHex));
        alarmText.setTextColor(Color.parseColor(fontColorHex));
        weekDateText.setTextColor(Color.parseColor(fontColorHex));
        cityText.setTextColor(Color.parseColor(fontColorHex));
        currTempText.setTextColor(Color.parseColor(fontColorHex));
        tempDuText.setTextColor(Color.parseColor(fontColorHex));
        currConditionText.setTextColor(Color.parseColor(fontColorHex));
        warnText.setTextColor(Color.parseColor(fontColorHex));
        hitLayout.setTextColor(Color.parseColor(fontColorHex));
        updateTime.setTextColor(Color.parseColor(fontColorHex));
        highLowTempText.setTextColor(Color.parseColor(fontColorHex));
        time1Text.setTextColor(Color.parseColor(fontColorHex));
        high_low_temp1Text.setTextColor(Color.parseColor(fontColorHex));
        time2Text.setTextColor(Color.parseColor(fontColorHex));
        high_low_temp2Text.setTextColor(Color.parseColor(fontColorHex));
        time3Text.setTextColor(Color.parseColor(fontColorHex));
        high_low_temp3Text.setTextColor(Color.parseColor(fontColorHex));
        // -- color mask
        SoftReference<Bitmap> bitmapLocation = new SoftReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.location_alpha));
        // The location icon is decoded from resources and tinted with the font color so it matches
        // the text.
        Bitmap coloredBitmap = BitmapTinter.tint(bitmapLocation.get(), Color.parseColor(fontColorHex));
        locationImg.setImageBitmap(coloredBitmap);
        SoftReference<Bitmap> bitmapRefresh = new SoftReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.jsonweather_update));
        // The refresh icon is tinted the same way.
        Bitmap bitmapRefreshed = BitmapTinter.tint(bitmapRefresh.get(), Color.parseColor(fontColorHex));
        widgetRefreshIcon.setImageBitmap(bitmapRefreshed);
    }

    /**
     * Redraws the preview background and theme label for themeMode, using alphaPercent for the
     * gradient modes.
     */
    public final void applyThemeBackground() {
        // The swatch is hidden by default and shown again only in custom mode.
        themeColor.setVisibility(View.GONE);
        if (themeMode == 0) {
            themeText.setText("黑色背景");
            int bgColor = Color.argb((alphaPercent * 255 / 100), 0, 0, 0);
            background.setColor(bgColor);
            widgetBg.setBackground(background);
        } else if (themeMode == 1) {
            themeText.setText("白色背景");
            int bgColor = Color.argb((alphaPercent * 255 / 100), 255, 255, 255);
            background.setColor(bgColor);
            widgetBg.setBackground(background);
        } else if (themeMode == 3) {
            // In custom mode the color is reloaded from the preferences, so any unsaved custom
            // color is replaced by the stored one whenever this runs.
            customThemeColor = settings.getWidgetBgColor();
            themeText.setText("自定义颜色");
            themeColor.setVisibility(View.VISIBLE);
            themeColor.setBackgroundColor(customThemeColor);
            int bgColor = Color.argb((alphaPercent * 255 / 100),
                    Color.red(customThemeColor), Color.green(customThemeColor), Color.blue(customThemeColor));
            background.setColor(bgColor);
            widgetBg.setBackground(background);
        } else {
            themeText.setText("跟随天气");
            // The gradient is replaced by a resource from WeatherTextHelper, which is why the seek
            // bar returns early in this mode.
            int iconRes = WeatherTextHelper.getWeatherIconRes(this, "1", true);
            widgetBg.setBackgroundResource(iconRes);
        }
    }

    /**
     * Three choices: black and white set a fixed hex and clear the custom flag, while custom hands
     * over to the color picker.
     */
    public final void showFontColorDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(WidgetSettingActivity.this, R.style.dialog);
        LayoutInflater inflater1 = LayoutInflater.from(this);
        View layout1 = inflater1.inflate(R.layout.font_color_dialog, null);
        TextView blackText = layout1.findViewById(R.id.black);
        TextView whiteText = layout1.findViewById(R.id.white);
        TextView customText = layout1.findViewById(R.id.custom);
        blackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preset value must stay lowercase to match the comparison in applyTextColor.
                fontColorHex = "#000000";
                useCustomFontColor = false;
                applyTextColor();
                dialog.dismiss();
            }
        });
        whiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontColorHex = "#ffffff";
                useCustomFontColor = false;
                applyTextColor();
                dialog.dismiss();
            }
        });
        customText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the picker opens, so applyTextColor, called from the
                // picker's listener, takes the custom branch.
                useCustomFontColor = true;
                dialog.dismiss();
                showFontColorPicker();
            }
        });
        dialog.setContentView(layout1);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Each choice sets themeMode; black, white and weather redraw at once, while custom waits for
     * the picker to report a color.
     */
    public final void showThemeDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(WidgetSettingActivity.this, R.style.dialog);
        LayoutInflater inflater1 = LayoutInflater.from(this);
        View layout1 = inflater1.inflate(R.layout.theme_dialog, null);
        TextView blackText = layout1.findViewById(R.id.black);
        TextView whiteText = layout1.findViewById(R.id.white);
        TextView weatherText = layout1.findViewById(R.id.thun);
        TextView customText = layout1.findViewById(R.id.custom);
        blackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeMode = 0;
                applyThemeBackground();
                dialog.dismiss();
            }
        });
        whiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeMode = 1;
                applyThemeBackground();
                dialog.dismiss();
            }
        });
        weatherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeMode = 2;
                applyThemeBackground();
                dialog.dismiss();
            }
        });
        customText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is set before the picker, so the seek bar listener already uses the
                // custom-color branch while the picker is open.
                themeMode = 3;
                dialog.dismiss();
                showThemeColorPicker();
            }
        });
        dialog.setContentView(layout1);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The slide transition is set after finishing, so it applies to leaving this screen, including
     * the back and save paths that call finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // finish() is called here as well so the override's exit transition runs when leaving with
        // the back key.
        super.onBackPressed();
        this.finish();
    }

    /**
     * One handler for all bound buttons, dispatched on the view id.
     */
    @OnClick({R.id.back, R.id.save, R.id.set_font, R.id.set_theme, R.id.aqi, R.id.updateTimeSwitch, R.id.rainTipSwitch})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // Theme, alpha and font settings are written only here; leaving with back discards
                // any unsaved changes to them.
                settings.setWidgetBg(themeMode);
                // The custom background color is stored only in custom mode; other modes keep the
                // color stored earlier.
                if (themeMode == 3) {
                    settings.setWidgetBgColor(customThemeColor);
                }
                settings.setWidgetFontTextColor(fontColorHex);
                settings.setWidgetBgAlpha(alphaPercent);
                settings.setWidgetFontCustomColor(useCustomFontColor);
                // setPackage limits the broadcast to receivers in this app's own package.
                Intent intent = new Intent("com.telsatec.compass.widget.font.color.update");
                intent.setPackage(this.getPackageName());
                sendBroadcast(intent);
                finish();
                break;
            case R.id.set_font:
                showFontColorDialog();
                break;
            case R.id.set_theme:
                showThemeDialog();
                break;
            case R.id.aqi:
                // Toggles write to the preferences at once and then redraw from the stored value,
                // so back does not undo them.
                settings.setAqiSwitch(!settings.getAqiSwitch());
                if (settings.getAqiSwitch()) {
                    aqiSwitch.setBackgroundResource(R.drawable.switch_on);
                    qualityText.setVisibility(View.VISIBLE);
                } else {
                    aqiSwitch.setBackgroundResource(R.drawable.switch_off);
                    qualityText.setVisibility(View.GONE);
                }
                break;
            case R.id.updateTimeSwitch:
                settings.setUpdateTimeSwitch(!settings.getUpdateTimeSwitch());
                if (settings.getUpdateTimeSwitch()) {
                    updateTime.setVisibility(View.VISIBLE);
                    updateTimeSwitch.setBackgroundResource(R.drawable.switch_on);
                } else {
                    updateTime.setVisibility(View.GONE);
                    updateTimeSwitch.setBackgroundResource(R.drawable.switch_off);
                }
                break;
            case R.id.rainTipSwitch:
                settings.setRainTipSwitch(!settings.getRainTipSwitch());
                if (settings.getRainTipSwitch()) {
                    hitLayout.setVisibility(View.VISIBLE);
                    rainTipSwitch.setBackgroundResource(R.drawable.switch_on);
                } else {
                    hitLayout.setVisibility(View.GONE);
                    rainTipSwitch.setBackgroundResource(R.drawable.switch_off);
                }
                break;
            default:
                break;

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        // The layout must be set and the views bound before initUi, which uses the bound fields
        // straight away.
        setContentView(R.layout.weather_widget_viewsetting);
        ButterKnife.bind(this);
        initUi();
    }

}
