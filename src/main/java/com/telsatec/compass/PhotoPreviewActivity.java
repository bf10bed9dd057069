/*
 * Shows a captured photo under a watermark overlay (location, latitude, longitude, altitude, date,
 * time, weekday, weather) and saves the composed preview as a JPEG. onCreate binds the views, then
 * initData decodes and rotates the photo, applies style 0 and calls loadWeatherWatermark. That
 * method picks the stored city marked as the location. Only when that city has current conditions
 * is the info overlay filled in and startLocationUpdates called. The altitude shown starts as a
 * table lookup and can then be replaced by GPS fixes or NMEA GGA sentences, and hasNmeaAltitude
 * keeps an NMEA value from being overwritten by later GPS readings. Saving captures the
 * photoPreview layout to a bitmap, writes it twice, broadcasts an update action and finishes.
 */
package com.telsatec.compass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import settings.LocationPreferences;
import settings.WeatherPreferences;

import app.util.AltitudeLookup;
import app.util.AppUtils;
import app.util.BitmapUtil;
import app.util.DateUtil;
import app.util.FileUtil;
import app.util.StringUtils;

import app.weather.CityInfo;
import app.weather.PhotoSaver;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import weather.WeatherStorage;

public class PhotoPreviewActivity extends BaseActivity {
    @BindView(R.id.back_bt)
    public ImageView backBt;

    @BindView(R.id.image_photo_preview)
    public ImageView imageView;
    @BindView(R.id.setting_layout)
    public LinearLayout settingLayout;
    @BindView(R.id.save_bt)
    public TextView saveBt;

    @BindView(R.id.location_layout)
    public RelativeLayout locationLayout;
    @BindView(R.id.location_text)
    public TextView locationText;
    @BindView(R.id.latlnghai_layout)
    public LinearLayout latlnghaiLayout;
    @BindView(R.id.location_icon)
    public ImageView locationIcon;
    @BindView(R.id.lat_text)
    public TextView latText;
    @BindView(R.id.lng_text)
    public TextView lngText;
    @BindView(R.id.line)
    public FrameLayout line;
    @BindView(R.id.haiba_text)
    public TextView haibaText;
    @BindView(R.id.time_text)
    public TextView timeText;
    @BindView(R.id.week_text)
    public TextView weekText;
    @BindView(R.id.lat_icon)
    public ImageView latIcon;
    @BindView(R.id.lng_icon)
    public ImageView lngIcon;
    @BindView(R.id.haiba_icon)
    public ImageView haibaIcon;
    @BindView(R.id.info_layout)
    public RelativeLayout infoLayout;
    @BindView(R.id.date_text)
    public TextView dateText;
    @BindView(R.id.photo_preview)
    public RelativeLayout photoPreview;

    @BindView(R.id.photo_white_tran_bg)
    public TextView photo_white_tran_bg;
    @BindView(R.id.photo_black_tran_bg)
    public TextView photo_black_tran_bg;
    @BindView(R.id.photo_white_bg)
    public TextView photo_white_bg;
    @BindView(R.id.photo_black_bg)
    public TextView photo_black_bg;
    @BindView(R.id.weather_layout)
    public RelativeLayout weatherLayout;
    @BindView(R.id.title_text)
    public TextView titleText;
    @BindView(R.id.temp_text)
    public TextView tempText;
    @BindView(R.id.weather_icon)
    public ImageView weatherIcon;
    @BindView(R.id.condition_text)
    public TextView conditionText;
    @BindView(R.id.watermark_settings_layout)
    public LinearLayout watermarkSettingsLayout;

    // 位置相关
    public LocationManager locationManager;
    /**
     * Set by loadWeatherWatermark to the first stored city flagged as the location, or left null
     * when no such city exists. startLocationUpdates and updateAltitude do nothing while it is
     * null.
     */
    public WeatherReport weatherSource = null;
    /**
     * Always set to the GPS provider by startLocationUpdates. onStatusChanged reads the last known
     * fix from the same provider.
     */
    public String providerName;
    /**
     * Last GPS altitude in metres, written by updateAltitude even when that altitude is not
     * displayed.
     */
    public double altitude; // 海拔
    /**
     * Integer part of the NMEA altitude, e.g. 545.4 becomes 545.
     */
    public int altitudeMeters;

    // 格式化工具
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * 24-hour hours and minutes. The date format above gives year, month and day separated by
     * dots.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    {
        new DecimalFormat("#.00000");
    }

    /**
     * Always two decimals, and no digit is forced before the point: 123.4 gives "123.40", while
     * 0.5 gives ".50".
     */
    public DecimalFormat altitudeFormat = new DecimalFormat("#.00");
    /**
     * Becomes true only when the located city has current conditions. initData uses it to choose
     * between hiding the info overlay and filling it in.
     */
    public boolean hasWeather=false;

    // 存储相关
    public LocationPreferences locationProvider;
    /**
     * Once an NMEA altitude has been displayed, updateAltitude stops writing haibaText, so the
     * NMEA value wins. Nothing shown here resets it.
     */
    public boolean hasNmeaAltitude;


    /**
     * 加载天气水印数据
     */
    public final void loadWeatherWatermark() {
        // Starts in the no-weather state: weather hidden, title "图片预览", style buttons hidden. It
        // stays that way unless a located city with conditions is found.
        if (weatherLayout != null) {
            weatherLayout.setVisibility(View.GONE);
        }
        titleText.setText("图片预览");
        watermarkSettingsLayout.setVisibility(View.GONE);
        List<WeatherReport> cityList = WeatherStorage.getAllCities(this);
        if (cityList != null && cityList.size() > 0) {
            for (int i = 0; i < cityList.size(); i++) {
                weatherSource = cityList.get(i);
                // Only the first entry with getIsLocation true is used, because the branch
                // returns. Non-located entries reset weatherSource, so a list with no located city
                // leaves it null.
                if (weatherSource != null && weatherSource.getIsLocation()) {
                    WeatherInfo weatherData = weatherSource.getCurrentConditions();
                    if (weatherData != null) {
                        hasWeather=true;
                        if (weatherLayout != null) {
                            weatherLayout.setVisibility(View.VISIBLE);
                        }
                        watermarkSettingsLayout.setVisibility(View.VISIBLE);
                        if (weatherIcon != null) {
                            weatherIcon.setVisibility(View.VISIBLE);
                            // The icon code is stored as text and parsed as a decimal integer. A
                            // non-numeric value throws NumberFormatException, which propagates out
                            // of initData.
                            int iconRes = WeatherCodes.getIconResource(Integer.parseInt(weatherData.getIcon()));
                            weatherIcon.setBackgroundResource(iconRes);
                        }
                        if (tempText != null) {
                            tempText.setText(weatherData.getTemp() + "℃");
                        }
                        conditionText.setText(weatherData.getWeather());
                        titleText.setText("水印样式");
                    }
                    // Returns even when the located city has no current conditions. In that case
                    // weatherSource stays set while hasWeather stays false, so initData hides the
                    // overlay and never starts location updates.
                    return;
                } else {
                    weatherSource = null;
                }
            }

        }
    }

    @OnClick({R.id.photo_white_tran_bg, R.id.photo_black_tran_bg, R.id.photo_white_bg,
            R.id.photo_black_bg, R.id.back_bt, R.id.save_bt, R.id.setting_bt})
    public void OnClick(View view) {
        // The four style buttons map to indices 0–3 for applyWatermarkStyle.
        switch (view.getId()) {
            case R.id.photo_white_tran_bg:
                applyWatermarkStyle(0);
                break;
            case R.id.photo_black_tran_bg:
                applyWatermarkStyle(1);
                break;
            case R.id.photo_white_bg:
                applyWatermarkStyle(2);
                break;
            case R.id.photo_black_bg:
                applyWatermarkStyle(3);
                break;
            case R.id.back_bt:
                finish();
                break;
            case R.id.save_bt:
                // The back button is hidden first. The capture then runs 100 ms later on this
                // thread's looper, so the visibility change is laid out before photoPreview is
                // drawn into a bitmap.
                backBt.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // The same captured bitmap is written once as a JPEG under the app files
                        // directory by saveBitmap, then again through PhotoSaver. The broadcast
                        // tells receivers of this action that a new photo exists.
                        String dirPath = FileUtil.getFilesDirPath(PhotoPreviewActivity.this) + "/telsatec/photo";
                        Bitmap bitmap = BitmapUtil.captureView(photoPreview);
                        String path = saveBitmap(bitmap, dirPath);
                        System.out.println("@@@@@ bitmap is " +
                                bitmap + "   " + dirPath);
                        try {
                            PhotoSaver photoSaver = new PhotoSaver(PhotoPreviewActivity.this);
                            photoSaver.saveBitmap(bitmap);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Intent action_toast = new Intent("com.telsatec.compass.photo.update");
                        sendBroadcast(action_toast);
                        finish();
                    }
                }, 100);
                break;
        }
    }


    /**
     * 启动位置更新服务
     */
    public final void startLocationUpdates() {
        // Only runs for a located city. initData calls it only after hasWeather is true.
        if (weatherSource != null && weatherSource.getIsLocation()) {
            this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setSpeedRequired(true);
            criteria.setAltitudeRequired(true);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(false);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            criteria.setSpeedAccuracy(Criteria.ACCURACY_LOW);
            criteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT);
            this.providerName = LocationManager.GPS_PROVIDER;
            if (providerName != null) {
                try {
                    // Returns silently when neither fine nor coarse location permission is
                    // granted, so neither GPS nor NMEA altitude can replace the lookup value.
                    if (ContextCompat.checkSelfPermission(PhotoPreviewActivity.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(PhotoPreviewActivity.this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Applies the last known fix immediately, so an altitude can appear before the
                    // first update. A null result is ignored by updateAltitude.
                    Location location = locationManager.getLastKnownLocation(providerName);
                    updateAltitude(location);
                    // Asks for fixes at most every 2000 ms, with no minimum distance, so any new
                    // fix refreshes the altitude.
                    locationManager.requestLocationUpdates(providerName, 2000, 0, locationListener);
                    // NMEA listening is added only when fine permission is granted. With coarse
                    // permission alone, only GPS Location updates arrive.
                    addNmeaAltitudeListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * Validates an NMEA sentence by XOR-ing every byte between the leading '$' and the '*' and
     * comparing the result with the hex number after the '*'. Surrounding whitespace such as a
     * trailing CRLF is trimmed first. Example: "$A*41" XORs just 'A' (0x41), and hex "41" is 65,
     * so it returns true. Non-hex text after '*' throws NumberFormatException, and an empty string
     * throws at charAt(0), so callers check for blank input first.
     */
    public final boolean isNmeaChecksumValid(String nmea) {
        boolean result = false;
        byte[] bytes = nmea.getBytes();
        int asteriskIndex = nmea.indexOf('*');
        boolean hasDollar = nmea.charAt(0) == '$';
        boolean hasAsterisk = asteriskIndex != -1;
        if (hasDollar && hasAsterisk) {
            int checkSum = Integer.parseInt(nmea.substring(asteriskIndex + 1, nmea.length()).trim(),
                    16);
            int sum = 0;
            for (int i = 1; i < asteriskIndex; i++) {
                sum ^= bytes[i];
            }
            if (checkSum == sum) {
                result = true;
            }
        } else {
            // Without a leading '$' or any '*', this evaluates to false.
            result = hasDollar && hasAsterisk;
        }

        return result;
    }
    /**
     * Registers a one-shot NMEA listener that takes altitude from the first GGA sentence with a
     * fix. The listener removes itself once a message's timestamp is more than 20000 ms after
     * registration, when the host activity is finishing, or after it reads an altitude field.
     */
    public void addNmeaAltitudeListener(Context hostContext) {
        long addTime = Calendar.getInstance().getTimeInMillis();
        if (locationManager == null) {
            locationManager = (LocationManager) hostContext.getSystemService(
                    Context.LOCATION_SERVICE);
        }
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(hostContext,
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            // OnNmeaMessageListener exists only from API 24, so on older devices no NMEA altitude
            // is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locationManager.addNmeaListener(new OnNmeaMessageListener() {
                    @Override
                    public void onNmeaMessage(String nmea, long timestamp) {
                        if (timestamp - addTime > 1000 * 20) {
                            locationManager.removeNmeaListener(this);
                            return;
                        }
                        // Assumes the host context is an Activity, which holds for the call in
                        // startLocationUpdates.
                        if (hostContext != null && (((Activity) hostContext).isFinishing())) {
                            locationManager.removeNmeaListener(this);
                            return;
                        }
                        if (!StringUtils.isBlank(nmea) && isNmeaChecksumValid(nmea) &&
                                (nmea.startsWith("$GNGGA") || nmea.startsWith("$GPGGA"))) {
                            String[] datas = nmea.split(",");
                            // Field 6 is the GGA fix quality, and 0 means no fix. Such sentences
                            // are skipped and the listener keeps waiting. A non-numeric field 6
                            // throws NumberFormatException.
                            if (datas != null && datas.length > 6 && !datas[6].isEmpty()&&Integer.valueOf(datas[6]) == 0) {
                                // GGA fix quality is 0
                            } else {
                                // Field 9 is the altitude above mean sea level. In
                                // "$GPGGA,t,lat,N,lon,E,1,08,0.9,545.4,M", field 9 is "545.4",
                                // which displays as "海拔545.40m".
                                if (datas != null && datas.length > 9 && !datas[9].isEmpty()) {
                                    double nmeaAltitude = Double.parseDouble(datas[9]);
                                    if (nmeaAltitude != 0) {
                                        hasNmeaAltitude = true;
                                        altitudeMeters = (int) nmeaAltitude;
                                        haibaText.setText("海拔" + altitudeFormat.format(nmeaAltitude) + "m");
                                    }

                                    // Removed after the first sentence with a non-empty altitude,
                                    // even when that altitude is 0 and nothing was displayed.
                                    locationManager.removeNmeaListener(this);
                                }
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Feeds GPS fixes into updateAltitude. It is removed in onDestroy.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override public void onLocationChanged(Location location) {
            updateAltitude(location);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status 0 is LocationProvider.OUT_OF_SERVICE and is ignored. Any other status
            // re-reads the last known GPS fix.
            if (status == 0) {
            } else {
                Location location = locationManager.getLastKnownLocation(providerName);
                updateAltitude(location);
            }
        }

        @Override public void onProviderEnabled(String provider) {

        }

        @Override public void onProviderDisabled(String provider) {

        }
    };


    /**
     * 保存图片到文件
     */
    public final String saveBitmap(Bitmap bitmap, String mSaveImagePath) {
        try {
            File d = new File(mSaveImagePath);
            // 检查路径是否存在，不存在则创建
            if (!d.exists()) {
                d.mkdirs();
            }
            File mediaFile = new File(mSaveImagePath, System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(mediaFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return mediaFile.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Clears all four selector backgrounds, then highlights the chosen one. Any value other than
     * 0, 1 or 2 is treated as style 3. Styles 0 and 3 use white text and white icons, and styles 1
     * and 2 use black.
     */
    public final void applyWatermarkStyle(int style) {
        // 重置所有按钮背景
        photo_white_tran_bg.setBackgroundColor(Color.TRANSPARENT);
        photo_black_tran_bg.setBackgroundColor(Color.TRANSPARENT);
        photo_white_bg.setBackgroundColor(Color.TRANSPARENT);
        photo_black_bg.setBackgroundColor(Color.TRANSPARENT);

        if (style == 0) {
            // Every branch shows weatherLayout. initData applies style 0 before
            // loadWeatherWatermark, so on first load it is loadWeatherWatermark that decides
            // whether the weather stays visible.
            weatherLayout.setVisibility(View.VISIBLE);
            infoLayout.setBackgroundResource(R.drawable.watermark_area_light);
            photo_white_tran_bg.setBackgroundResource(R.drawable.watermark_select);
        } else if (style == 1) {
            weatherLayout.setVisibility(View.VISIBLE);
            infoLayout.setBackgroundResource(R.drawable.watermark_area_dark);
            photo_black_tran_bg.setBackgroundResource(R.drawable.watermark_select);
        } else if (style == 2) {
            weatherLayout.setVisibility(View.VISIBLE);
            infoLayout.setBackgroundResource(R.drawable.background_white);
            photo_white_bg.setBackgroundResource(R.drawable.watermark_select);
        } else {
            weatherLayout.setVisibility(View.VISIBLE);
            infoLayout.setBackgroundResource(R.drawable.background_black);
            photo_black_bg.setBackgroundResource(R.drawable.watermark_select);
        }
        if (style == 0 || style == 3) {
            latText.setTextColor(0xFFFFFFFF);
            lngText.setTextColor(0xFFFFFFFF);
            haibaText.setTextColor(0xFFFFFFFF);
            locationText.setTextColor(0xFFFFFFFF);
            dateText.setTextColor(0xFFFFFFFF);
            timeText.setTextColor(0xFFFFFFFF);
            weekText.setTextColor(0xFFFFFFFF);
            tempText.setTextColor(0xFFFFFFFF);
            line.setBackgroundColor(0xFFFFFFFF);
            conditionText.setTextColor(0xFFFFFFFF);
            latIcon.setBackgroundResource(R.drawable.gps_w);
            lngIcon.setBackgroundResource(R.drawable.coord_w);
            locationIcon.setBackgroundResource(R.drawable.location_w);
            haibaIcon.setBackgroundResource(R.drawable.elev_w);
        } else {
            latText.setTextColor(0xFF000000);
            lngText.setTextColor(0xFF000000);
            haibaText.setTextColor(0xFF000000);
            locationText.setTextColor(0xFF000000);
            dateText.setTextColor(0xFF000000);
            timeText.setTextColor(0xFF000000);
            weekText.setTextColor(0xFF000000);
            line.setBackgroundColor(0xFF000000);
            tempText.setTextColor(0xFF000000);
            conditionText.setTextColor(0xFF000000);
            latIcon.setBackgroundResource(R.drawable.gps);
            lngIcon.setBackgroundResource(R.drawable.coord);
            locationIcon.setBackgroundResource(R.drawable.location);
            haibaIcon.setBackgroundResource(R.drawable.elev);
        }
    }

    /**
     * Shows a GPS altitude with two decimals, e.g. 512.3 becomes "海拔512.30m". Does nothing without
     * a located city or a fix.
     */
    public final void updateAltitude(Location location) {
        if (weatherSource != null && weatherSource.getIsLocation() && location != null) {
            altitude = location.getAltitude();
            // An altitude of 0 is treated as no reading, so the lookup value shown by initData
            // stays in place. Non-zero GPS readings overwrite it unless NMEA gave the altitude.
            if (altitude != 0 && !hasNmeaAltitude) {
                try {
                    String altitudeStr = altitudeFormat.format(altitude);
                    haibaText.setText("海拔" + altitudeStr + "m");
                    haibaText.setVisibility(View.VISIBLE);
                    haibaIcon.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void initData() {
        new WeatherPreferences(this);
        locationProvider = new LocationPreferences(this);
        // The photo path comes from the "currentPhotoPath" extra. If the extra is absent, new File
        // receives null and throws NullPointerException, which is not caught here.
        String currentPhotoPath = getIntent().getStringExtra("currentPhotoPath");
        try {
            Uri imageUri = Uri.fromFile(new File(currentPhotoPath));
            InputStream imageStream = getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            try {
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A file that BitmapFactory cannot decode closes the screen instead of showing an
            // empty preview.
            if (bitmap == null) {
                finish();
                return;
            }
            // The decoded bitmap is turned by the degree BitmapUtil reads from the same file, so
            // the preview and the later capture use the corrected orientation.
            int degree = BitmapUtil.readPictureDegree(currentPhotoPath);
            bitmap = BitmapUtil.rotateBitmap(degree, bitmap);
            imageView.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // Style 0 is applied before the weather data is loaded; see the note in
        // applyWatermarkStyle.
        applyWatermarkStyle(0);
        loadWeatherWatermark();
        if (!hasWeather) {
            infoLayout.setVisibility(View.GONE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            // CityInfo serves as a holder: the address goes into provinceCode, latitude into
            // cityName, longitude into cityCode, and the looked-up altitude into provinceName.
            // Each is read back below to fill one row.
            CityInfo cityInfo = new CityInfo();
            if (weatherSource != null) {
                cityInfo.setProvinceCode(locationProvider.getAddress());
                // Concatenating with "" turns the stored coordinates into text, e.g. 31.5 becomes
                // "31.5", so these values are normally non-blank and their rows stay visible.
                cityInfo.setCityName("" + locationProvider.getLatitude());
                cityInfo.setCityCode("" + locationProvider.getLongitude());
                final String province = locationProvider.getProvince();
                final String city = locationProvider.getCity();
                if (!StringUtils.isBlank(province) && !StringUtils.isBlank(city)) {
                    // The altitude lookup runs only when both province and city are non-blank, and
                    // a blank result leaves provinceName unset, which hides the altitude row.
                    final String altitude = AltitudeLookup.getAltitude(province, city);
                    if (!StringUtils.isBlank(altitude)) {
                        cityInfo.setProvinceName(altitude);
                    }
                }
            }

            // Date, time and weekday are captured once when the screen opens and are not refreshed
            // before saving.
            Calendar cal = Calendar.getInstance();
            dateText.setText(dateFormat.format(cal.getTime()));
            timeText.setText(timeFormat.format(cal.getTime()));
            weekText.setText(DateUtil.getTodayWeekdayName());
            String altitude = cityInfo.getProvinceName();
            if (!StringUtils.isBlank(altitude)) {
                // The lookup altitude is shown as returned, without altitudeFormat. A later GPS or
                // NMEA reading replaces this text.
                haibaText.setText("海拔" + altitude + "m");
                haibaText.setVisibility(View.VISIBLE);
                haibaIcon.setVisibility(View.VISIBLE);
            } else {
                haibaText.setVisibility(View.GONE);
                haibaIcon.setVisibility(View.GONE);
            }

            String latitude = cityInfo.getCityName();
            if (!StringUtils.isBlank(latitude)) {
                latText.setText("北纬" + latitude);
                latText.setVisibility(View.VISIBLE);
                latIcon.setVisibility(View.VISIBLE);
            } else {
                latText.setVisibility(View.GONE);
                latIcon.setVisibility(View.GONE);
            }
            String longitude = cityInfo.getCityCode();
            if (!StringUtils.isBlank(longitude)) {
                lngText.setText("东经" + longitude);
                lngText.setVisibility(View.VISIBLE);
                lngIcon.setVisibility(View.VISIBLE);
            } else {
                lngText.setVisibility(View.GONE);
                lngIcon.setVisibility(View.GONE);
            }
            // The coordinates row is hidden only when altitude, latitude and longitude are all
            // blank.
            if (StringUtils.isBlank(altitude) && StringUtils.isBlank(latitude) && StringUtils.isBlank(longitude)) {
                latlnghaiLayout.setVisibility(View.GONE);
            } else {
                latlnghaiLayout.setVisibility(View.VISIBLE);
            }

            String location = cityInfo.getProvinceCode();
            if (!StringUtils.isBlank(location)) {
                locationText.setText(location);
                locationLayout.setVisibility(View.VISIBLE);
            } else {
                locationLayout.setVisibility(View.GONE);
            }


            // 启动位置更新
            startLocationUpdates();


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops GPS updates. The NMEA listener removes itself on its next message once the
        // activity is finishing.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.activity_photo_preview);
        // Views must be bound before initData, which writes to them directly.
        ButterKnife.bind(this);
        initData();
    }




}
