/*
 * Drives a compass screen inside a Fragment: it turns sensor readings into a heading, shows
 * position, altitude, magnetic field strength and stored weather pressure, and can put a live
 * camera preview behind the dial. onCreateView binds views and runs initUI, which finds sensors,
 * registers a broadcast receiver, starts the AMap address lookup and picks a LocationManager
 * provider; onResume then registers sensors, GPS updates and an NMEA listener and starts the 16 ms
 * rotation loop. onSensorChanged writes azimuth and needleRotation, setCompassStat copies the
 * latter into compassRotation, and rotationRunnable eases currentAzimuth toward it. GPS locations
 * refresh the static declination that both heading paths and setCompassNorth read. onPause undoes
 * the registrations and onDestroy releases the camera, AMap client, handlers and receiver.
 */
package com.telsatec.compass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import app.util.AltitudeLookup;
import app.util.NetworkChecker;
import app.util.OrientationUtils;
import app.util.StringUtils;

import app.weather.WeatherReport;
import weather.WeatherStorage;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Calendar;

import settings.CompassPreferences;
import settings.WeatherPreferences;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import compat.PermissionHelper;

public class CompassActivity extends Fragment implements SensorEventListener {

    // 磁偏角数值：真北与磁北的夹角
    public static float magneticDecl;

    /**
     * Set in onCreateView before initUI runs; initView looks up most views through it, so it must
     * be inflated first.
     */
    public View rootView;
    public TextView altitudeText;
    public TextView headingText;
    public TextView addressText;

    /**
     * Looked up in initView rather than bound by ButterKnife, and made visible there.
     */
    public RelativeLayout magneticRow;
    public TextView magneticText; // 磁场数值文本
    /**
     * Label beside magneticText; only its text colour changes, in infoUIUpdate.
     */
    public TextView auxText;

    /**
     * warningLayout, warningIcon and warningText are shared by onAccuracyChanged and the
     * field-strength check in onSensorChanged; fadeIn shows the layout and fadeOut's listener
     * hides it when the animation ends.
     */
    public RelativeLayout warningLayout; // 警告布局
    public ImageView warningIcon; // 警告图标
    public TextView warningText; // 警告提示文本

    /**
     * Filled by setCompassNorth with the bearing that has the declination applied the opposite way
     * from headingText.
     */
    @BindView(R.id.text_compass_north)
    public TextView compassNorthText; // 真北/磁北方向文本
    /**
     * Shown in initView and shown again whenever CompassReceiver gets "compass_run".
     */
    public RelativeLayout compassPanel; // 指南针面板
    /**
     * Rotated by rotationRunnable only in needle mode; in dial mode onResume resets it to 0.
     */
    public ImageView compassPointer; // 指南针指针
    @BindView(R.id.compass_bg)
    public ImageView compassBg; // 指南针背景图片
    /**
     * Read from isCompassRotateType in onResume. When true the pointer turns by +azimuth; when
     * false the background dial turns by -azimuth.
     */
    public boolean needleMode = false; // 指针模式
    // 指南针设置
    public CompassPreferences permissionPreferences;
    // 传感器管理，传感器对象
    public SensorManager sensorManager;
    /**
     * All four sensors come from getDefaultSensor in initUI and are null on devices without that
     * type; the orientation and accelerometer values decide fusionFallback.
     */
    public Sensor magneticSensor;
    public Sensor orientationSensor;
    public Sensor pressureSensor;
    public Sensor accelerometerSensor;

    // 数值格式
    public DecimalFormat decimalFormat = new DecimalFormat("#.00");
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * longitude and latitude are filled only by the AMap callback, each cast to float first, so
     * about seven significant digits survive; negative values select the south or west label.
     */
    public double longitude;
    public double latitude;
    /**
     * Full address string from the AMap result; a null or empty value leaves addressText
     * unchanged.
     */
    public String addr;

    // 是否没有磁场传感器
    public boolean sensorRemoved = false;

    // 世界地磁模型
    public GeomagneticField geomagneticField;

    // 三轴加速传感器数值
    public float[] gravityV = new float[3];
    // 三轴磁场传感器数值
    public float[] magV = new float[3];
    // 手机 绕Z轴角度
    public float azimuth = 0;

    // 传感器精度是否可靠
    public boolean accuracyOk = true;

    // 线程间通信处理
    public CompassHandler messageHandler = new CompassHandler(this);

    /**
     * Handles only messages with what == 0, whose obj must be a String or the cast throws
     * ClassCastException; the text is shown with four leading spaces. The weak reference is
     * checked before the update.
     */
    public class CompassHandler extends Handler {

        public WeakReference<CompassActivity> activity;

        public CompassHandler(CompassActivity activity) {
            this.activity = new WeakReference<CompassActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.get() != null) {
                if (msg.what == 0) {
                    String addrObj = (String) msg.obj;
                    addressText.setText("    " + addrObj);
                }
            }
        }
    }

    /**
     * Toggled by the lock switch; while true both heading branches of onSensorChanged break early,
     * so azimuth, the heading text and the dial target stay frozen. The rotation loop still
     * finishes moving toward the last target.
     */
    public boolean lockEnabled = false; // 是否锁定
    /**
     * Toggled by the live-view switch or set by a camera permission grant; infoUIUpdate picks its
     * palette from it, and the normal field-strength colour is white or black by it.
     */
    public boolean cameraOn = false; // 是否打开相机
    /**
     * keepScreenOn, dmsFormat and trueNorthMode are reloaded from CompassPreferences on every
     * onResume.
     */
    public boolean keepScreenOn = false; // 保持屏幕常亮
    /**
     * Passed to OrientationUtils.formatCoordinate for every latitude and longitude text.
     */
    public boolean dmsFormat = false; // 坐标显示格式
    /**
     * Set from isMagneticNorth. When true the raw sensor azimuth is shown and declination is not
     * added; when false declination is added. setCompassNorth labels its extra reading 真北 or 磁北
     * from the same flag.
     */
    public boolean trueNorthMode = false; // 真北/磁北模式

    @BindView(R.id.layout)
    public RelativeLayout layout;
    @BindView(R.id.qiya)
    public TextView qiyaText;

    // 动画,FadeIn和FadeOut
    public AlphaAnimation fadeIn;
    /**
     * fadeIn and fadeOut are 500 ms alpha animations built in initUI; both are played on
     * warningIcon.
     */
    public AlphaAnimation fadeOut;

    // GPS警告图标
    public ImageView gpsWarningIcon;

    /**
     * Obtained in initServices, or in listenNmeaAltitude if still null.
     */
    public LocationManager locationManager;
    /**
     * Best enabled provider for the fine-accuracy, altitude-required criteria; null when none is
     * enabled, and then onResume and onPause skip all provider calls.
     */
    public String provider;
    /**
     * Holds whatever updateLocation received, including null.
     */
    public Location lastLocation;
    /**
     * Raw altitude in metres from the last non-null location, stored even when it is 0.
     */
    public double lastAltitude;
    /**
     * Integer altitude in metres from GPS or NMEA data, truncated toward zero, e.g. 123.9 gives
     * 123.
     */
    public int altitude;

    // 锁定开关
    @BindView(R.id.lock_icon)
    public ImageView lockIcon;
    @BindView(R.id.lock_layout)
    public RelativeLayout lockLayout;
    @BindView(R.id.location)
    public ImageView locationIcon;

    /**
     * Bound by ButterKnife; initView attaches the tap handler that asks for location permission.
     */
    @BindView(R.id.location_addrstr)
    public RelativeLayout locationAddrstrLayout; // 位置模块布局
    /**
     * latitudeLabel and longitudeLabel switch between the north/south and east/west strings in the
     * AMap callback.
     */
    public TextView latitudeLabel;
    public TextView longitudeLabel;
    public TextView latitudeText;
    public TextView longitudeText;

    // 实景取景器
    @BindView(R.id.surface_view)
    public SurfaceView mSurfaceView;
    @BindView(R.id.live_action_icon)
    public ImageView liveActionIcon;
    @BindView(R.id.live_action_text)
    public TextView liveActionText;
    /**
     * Opened in surfaceCreated and released in surfaceDestroyed, when the live view is switched
     * off, or in onDestroy; each release path sets it to null.
     */
    public Camera camera;

    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;
    @BindView(R.id.item_weidu_layout)
    public RelativeLayout itemWeiduLayout;
    @BindView(R.id.item_jingdu_layout)
    public RelativeLayout itemJingduLayout;
    @BindView(R.id.item_haiba_layout)
    public RelativeLayout itemHaibaLayout;
    @BindView(R.id.item_pressure_layout)
    public RelativeLayout itemPressureLayout;
    @BindView(R.id.item_magnetic_layout)
    public RelativeLayout itemMagneticLayout;

    @BindView(R.id.haiba)
    public TextView haibaText;

    // 权限弹窗
    @BindView(R.id.permission_dialog)
    public LinearLayout permissionDialog;
    @BindView(R.id.permission_title)
    public TextView permissionTitle;
    @BindView(R.id.permission_text)
    public TextView permissionText;

    // 当前显示角度与目标角度
    public float currentAzimuth;
    /**
     * Target angle for rotationRunnable, written only by setCompassStat and the initView reset;
     * currentAzimuth is the angle actually drawn.
     */
    public float compassRotation;
    // 指针旋转角度
    public float needleRotation;
    // 是否暂停
    public boolean paused;
    // 插补器
    public AccelerateInterpolator interpolator;

    /**
     * Created with no Looper argument during field initialisation, so it posts to the looper of
     * the thread that constructs the fragment; it carries only rotationRunnable, and onDestroy
     * clears it.
     */
    public final Handler handler = new Handler();

    /**
     * Runs one easing step per pass: it moves currentAzimuth toward compassRotation along the
     * shorter arc and applies it to the pointer or dial chosen by needleMode.
     */
    public Runnable rotationRunnable = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                // When the two angles are equal nothing is drawn, but the loop still reposts
                // itself.
                if (currentAzimuth != compassRotation) {
                    // 选择较短的旋转方向
                    float target = compassRotation;
                    // Picks the shorter arc. Example: currentAzimuth 350 and target 10 give a gap
                    // of -340, so the target becomes 370 and the step goes forward 20° through
                    // north instead of back 340°.
                    if (target - currentAzimuth > 180) {
                        target = target - 360;
                    } else if (target - currentAzimuth < -180) {
                        target = target + 360;
                    }
                    // The step is a fraction of the whole gap, at most 1° a pass. With its default
                    // factor the AccelerateInterpolator returns t*t, so 0.3 gives 0.09 and 0.4
                    // gives 0.16. A 100° gap shrinks by 1° a pass until it is below 6.25°.
                    float dir = (target - currentAzimuth)
                            * interpolator.getInterpolation(Math.abs(target - currentAzimuth) > 1 ? 0.4f : 0.3f);

                    if (Math.abs(dir) > 1) {
                        dir = dir > 0 ? 1 : -1;
                    }

                    // 插值并更新
                    currentAzimuth = OrientationUtils.normalizeAngle(currentAzimuth + dir);
                    // Only one image turns at a time; onResume zeroes the other one when the mode
                    // changes.
                    if (needleMode) {
                        if (compassPointer != null) {
                            compassPointer.setRotation(currentAzimuth);
                        }
                    } else {
                        if (compassBg != null) {
                            compassBg.setRotation(currentAzimuth);
                        }
                    }
                }
                // One step a frame (16 ms): reposting at 0 ms spun the main thread without a
                // break. The loop reposts itself only while paused is false. onPause sets paused,
                // so the next pass stops reposting. onResume posts it again, and onDestroy clears
                // all handler callbacks.
                handler.postDelayed(this, 16);
            }
        }
    };

    /**
     * Registered for "compass_run" in initUI and unregistered in onDestroy.
     */
    public CompassReceiver compassReceiver = new CompassReceiver();

    // 海拔是否已从NMEA数据获得
    public boolean altitudeFromNmea = false;

    // 当前注册的NMEA监听器
    private OnNmeaMessageListener nmeaListener;

    //定义位置监听器
    public LocationListener locationListener = new LocationListener() {
                // 状态变化时调用
                @Override
                @SuppressLint("MissingPermission")
                public void onStatusChanged(String providerName, int status, Bundle extras) {
                    // Any status other than OUT_OF_SERVICE re-reads the last known location of the
                    // chosen provider; that may be null, which updateLocation accepts.
                    if (status != android.location.LocationProvider.OUT_OF_SERVICE) {
                        updateLocation(locationManager.getLastKnownLocation(provider));
                    }
                }
                //通过这个方法更新 位置信息
                @Override
                public void onLocationChanged(Location location) {
                    // Each location first refreshes the display, then rebuilds the world magnetic
                    // model for that latitude, longitude, altitude in metres and the current time.
                    updateLocation(location);

                    // 根据位置计算磁偏角
                    GeomagneticField gmf = new GeomagneticField(Double.valueOf(location.getLatitude()).floatValue(),
                            Double.valueOf(location.getLongitude()).floatValue(),
                            Double.valueOf(location.getAltitude()).floatValue(),
                            System.currentTimeMillis());
                    geomagneticField = gmf;
                    // magneticDecl is static, so every instance shares it; it keeps its previous
                    // value, 0 at start, until the first GPS location, and getDeclination gives
                    // degrees with east positive. Both heading paths in onSensorChanged and
                    // setCompassNorth read it.
                    magneticDecl = geomagneticField.getDeclination();

                }
                @Override
                public void onProviderEnabled(String provider) {
                }
                @Override
                public void onProviderDisabled(String provider) {
                }
            };

    /**
     *   更新地理位置
     * @param location
     */
    public final void updateLocation(Location location) {
        // Stored even when null. Only a non-null location with a non-zero altitude updates the
        // screen, so one reporting altitude 0 leaves the altitude, latitude and longitude text
        // unchanged.
        lastLocation = location;
        if (location != null) {
            double latitude = location.getLatitude(); // 纬度
            double longitude = location.getLongitude(); // 经度
            double alt = location.getAltitude(); // 高度
            lastAltitude = alt;
            if (alt != 0) {
                altitude = (int) alt;
                // Coordinates go to formatCoordinate with their sign, unlike the AMap path, which
                // passes the absolute value and sets the hemisphere label. Any exception from the
                // view updates is logged and skipped.
                try {
                    gpsWarningIcon.setVisibility(View.GONE);
                    altitudeText.setText(altitude + "m");
                    latitudeText.setText(OrientationUtils.formatCoordinate(dmsFormat, latitude));
                    longitudeText.setText(OrientationUtils.formatCoordinate(dmsFormat, longitude));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *   相机
     */
    public boolean previewing = false;
    /**
     * Registered on the SurfaceView holder by initSurfaceView: the camera is opened when the
     * surface appears, configured and started when its size is known, and released when it goes
     * away.
     */
    public SurfaceHolder.Callback surfaceListener=new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            try {
                // The preview is stopped only if it was started; an opened camera is always
                // released.
                if(camera!=null) {
                    if(previewing) {
                        camera.stopPreview();
                    }
                    camera.release();
                    camera=null;
                    previewing=false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Camera.open() opens the first back-facing camera and returns null if there is
                // none; the parameters read are written straight back. Any failure, such as no
                // permission or a busy camera, leaves camera null and shows a toast.
                camera=Camera.open();
                if(camera!=null&&camera.getParameters()!=null) {
                    camera.setParameters(camera.getParameters());
                } else {
                    camera=null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                camera=null;
                Toast.makeText(getContext(), "请打开相机权限", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            try {
                if(camera!=null) {
                    // Runs only if surfaceCreated opened a camera.
                    Camera.Parameters parameters=camera.getParameters();
                    // 关闭闪光灯
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    // 设置白平衡
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                    // 设置场景
                    parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    // The preview size is chosen from the supported sizes against the current view
                    // size; a null choice throws on the next line and lands in the catch, leaving
                    // the preview stopped.
                    Camera.Size optimalSize=OrientationUtils.chooseCameraSize(getActivity(), parameters.getSupportedPreviewSizes(),
                            mSurfaceView.getWidth(), mSurfaceView.getHeight());
                    parameters.setPreviewSize(optimalSize.width, optimalSize.height);
                    camera.setParameters(parameters);
                    // 设置显示方向
                    OrientationUtils.setCameraDisplayOrientation(getActivity(), 0, camera);
                    // The display is attached after the parameters are set and before
                    // startPreview; previewing becomes true only once startPreview returns, so
                    // surfaceDestroyed calls stopPreview only on a running preview.
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                    previewing = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * ButterKnife routes the three listed ids here.
     */
    @OnClick({R.id.setting_bt, R.id.lock_icon, R.id.live_action_icon})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.setting_bt: // 设置
                Intent intent = new Intent(getActivity(), CompassSettingActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                break;
            case R.id.live_action_icon: // 实景模式开关
                // 检查相机权限
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (permissionPreferences != null && permissionPreferences.isCameraPermissionShow()) {
                        permissionTitle.setText("申请相机权限");
                        permissionText.setText("全景模式需要相机权限才能正常使用");
                        permissionDialog.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), "请打开相机权限", Toast.LENGTH_LONG).show();
                    }
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 12);
                    return;
                }

                // Switching off hides the surface and releases the camera directly, without
                // stopPreview, then clears camera and previewing.
                cameraOn = !cameraOn;
                // 状态为打开就打开预览界面
                if (cameraOn == true) {
                    liveActionIcon.setBackgroundResource(R.drawable.switch_on);
                    initSurfaceView(); // 预览界面
                } else {
                    mSurfaceView.setVisibility(SurfaceView.GONE);
                    liveActionIcon.setBackgroundResource(R.drawable.switch_off);
                    if (camera != null) {
                        camera.release();
                        previewing = false;
                        camera = null;
                    }
                }
                // 更新UI
                infoUIUpdate();
                break;
            case R.id.lock_icon: // 锁定功能（解锁，上锁）
                // The flag is read in onSensorChanged; hiding the lock row in camera mode does not
                // change it.
                lockEnabled = !lockEnabled;

                if (lockEnabled) {
                    lockIcon.setBackgroundResource(R.drawable.switch_on);
                } else {
                    lockIcon.setBackgroundResource(R.drawable.switch_off);
                }
                break;
        }
    }

    // 按相机开关切换界面配色
    public final void infoUIUpdate() {

        // Every view it touches must already be found or bound, so it runs only after initView.
        // Camera mode uses translucent item backgrounds and white text and hides the lock row; the
        // other mode restores opaque backgrounds and black or text_color text.
        if (cameraOn) {
            lockLayout.setVisibility(View.GONE);

            itemWeiduLayout.setBackgroundResource(R.drawable.item_bg_alaph_corner);
            itemJingduLayout.setBackgroundResource(R.drawable.item_bg_alaph_corner);

            itemHaibaLayout.setBackgroundResource(R.drawable.item_bg_alaph_corner);
            itemPressureLayout.setBackgroundResource(R.drawable.item_bg_alaph_corner);
            itemMagneticLayout.setBackgroundResource(R.drawable.item_bg_alaph_corner);

            latitudeLabel.setTextColor(Color.WHITE);
            latitudeText.setTextColor(Color.WHITE);
            longitudeLabel.setTextColor(Color.WHITE);
            longitudeText.setTextColor(Color.WHITE);
            qiyaText.setTextColor(Color.WHITE);
            pressureText.setTextColor(Color.WHITE);
            haibaText.setTextColor(Color.WHITE);
            altitudeText.setTextColor(Color.WHITE);
            auxText.setTextColor(Color.WHITE);
            magneticText.setTextColor(Color.WHITE);


            locationIcon.setBackgroundResource(R.drawable.location_white_icon);

            addressText.setTextColor(getContext().getResources().getColor(R.color.white));
            compassNorthText.setTextColor(getContext().getResources().getColor(R.color.white));
            headingText.setTextColor(getContext().getResources().getColor(R.color.white));
            liveActionText.setTextColor(getContext().getResources().getColor(R.color.white));

            compassBg.setBackgroundResource(R.drawable.compass_bg_white_alpha);
        } else {
            lockLayout.setVisibility(View.VISIBLE);

            itemWeiduLayout.setBackgroundResource(R.drawable.item_bg_corner);
            itemJingduLayout.setBackgroundResource(R.drawable.item_bg_corner);
            itemHaibaLayout.setBackgroundResource(R.drawable.item_bg_corner);
            itemPressureLayout.setBackgroundResource(R.drawable.item_bg_corner);
            itemMagneticLayout.setBackgroundResource(R.drawable.item_bg_corner);


            locationIcon.setBackgroundResource(R.drawable.location_black_icon);

            headingText.setTextColor(getContext().getResources().getColor(R.color.black));
            compassNorthText.setTextColor(getContext().getResources().getColor(R.color.text_color));
            liveActionText.setTextColor(getContext().getResources().getColor(R.color.text_color));
            addressText.setTextColor(getContext().getResources().getColor(R.color.black));
            latitudeLabel.setTextColor(getContext().getResources().getColor(R.color.text_color));
            latitudeText.setTextColor(getContext().getResources().getColor(R.color.black));
            longitudeLabel.setTextColor(getContext().getResources().getColor(R.color.text_color));
            longitudeText.setTextColor(getContext().getResources().getColor(R.color.black));
            qiyaText.setTextColor(getContext().getResources().getColor(R.color.text_color));
            pressureText.setTextColor(getContext().getResources().getColor(R.color.black));
            haibaText.setTextColor(getContext().getResources().getColor(R.color.text_color));
            altitudeText.setTextColor(getContext().getResources().getColor(R.color.black));
            auxText.setTextColor(getContext().getResources().getColor(R.color.text_color));
            magneticText.setTextColor(getContext().getResources().getColor(R.color.black));

            compassBg.setBackgroundResource(R.drawable.compass_bg);
        }
    }
    //初始化定位
    public final void initServices() {

        // The provider is picked once here; initUI calls this before showGpsWarningIfDisabled,
        // which needs locationManager.
        locationManager = (LocationManager)
                getContext().getSystemService(getActivity().LOCATION_SERVICE);

        Criteria criteria = new Criteria(); // 创建位置信息对象
        // 获得较好的精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 获取速度信息
        criteria.setSpeedRequired(true);
        // 要求海拔
        criteria.setAltitudeRequired(true);
        // 不要求方位信息
        criteria.setBearingRequired(false);
        // 不允许产生费用
        criteria.setCostAllowed(false);
        // 低功耗
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 取符合条件且可用的最佳提供者
        provider = locationManager.getBestProvider(criteria, true);
    }
    /**
     *   相机浏览窗口界面
     */
    public final void initSurfaceView() {
        // Only prepares the surface; the camera itself opens later in surfaceCreated, once the now
        // visible surface exists.
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(surfaceListener);
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     *   初始化
     */
    public final void initUI() {
        // Preferences must exist before onResume reads them, and initServices must run before
        // showGpsWarningIfDisabled, which dereferences locationManager.
        new WeatherPreferences(getContext());

        permissionPreferences = new CompassPreferences(getContext());

        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        magneticSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); //  获得磁场传感器
        orientationSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION); // 手机方向传感器
        pressureSensor = sm.getDefaultSensor(Sensor.TYPE_PRESSURE); // 气压传感器
        accelerometerSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 加速度传感器
        sensorManager = sm;
        // The receiver is registered on the activity, so onDestroy unregisters it there.
        getActivity().registerReceiver(compassReceiver, new IntentFilter("compass_run"));


        initView();

        // 检查磁场传感器是否可用
        if (magneticSensor == null && !sensorRemoved) {
            sensorRemoved = true;
        }

        // 没有方向传感器时用磁场 + 加速度计算方向
        fusionFallback = false;
        // Falls back to computing the heading from accelerometer and magnetic data only when the
        // orientation sensor is absent and an accelerometer exists; the first orientation event
        // clears the flag again.
        if (orientationSensor == null &&  accelerometerSensor != null) {
            fusionFallback = true;
        }


        // Here only accelerometer and pressure are registered; the magnetic sensor is registered
        // in onResume.
        if (accelerometerSensor != null)    sensorManager.registerListener(this, accelerometerSensor,SensorManager.SENSOR_DELAY_GAME);
        //气压传感器
        if (pressureSensor != null)    sensorManager.registerListener(this, pressureSensor,SensorManager.SENSOR_DELAY_NORMAL);

        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);

        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
        // Hides the banner once the fade-out has run, so onSensorChanged and onAccuracyChanged can
        // test for GONE before fading it in again.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (warningLayout != null)
                    warningLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        // The AMap lookup runs before the provider is chosen; it needs a network and returns early
        // without one.
        startAmapLocation();

        initServices();

        showGpsWarningIfDisabled();
    }


    /**
     *   初始化视图
     */
    public final void initView() {
        // 气压数值
        pressureText = (TextView) rootView.findViewById(R.id.pressure_text);

        // The GPS warning icon starts visible and is hidden by the first altitude from GPS, NMEA
        // or the AMap province and city table.
        gpsWarningIcon = (ImageView) rootView.findViewById(R.id.problem_symbol);
        gpsWarningIcon.setVisibility(View.VISIBLE);

        // 高度数值
        altitudeText = (TextView) rootView.findViewById(R.id.tv_Altitude);
        // 方向角度
        headingText = (TextView) rootView.findViewById(R.id.text_compass);
        // 纬度数值
        latitudeText = (TextView) rootView.findViewById(R.id.latitude);
        // 地址 文本
        addressText = (TextView) rootView.findViewById(R.id.tv_AddrStr);
        // 经度数值
        longitudeText = (TextView) rootView.findViewById(R.id.longitude);
        magneticRow = (RelativeLayout) rootView.findViewById(R.id.item_pressure_layout);
        // 磁场
        magneticText = (TextView) rootView.findViewById(R.id.magnetic_text);
        auxText = (TextView) rootView.findViewById(R.id.magnetic);

        // 警告信息 布局
        warningLayout = (RelativeLayout) rootView.findViewById(R.id.calibration_layout);
        // 警告图标
        warningIcon = (ImageView) rootView.findViewById(R.id.calibration_icon);
        // 警告提示文本
        warningText = (TextView)rootView.findViewById(R.id.calibration_hit_text);
        // An empty click listener makes the banner clickable, so taps on it are consumed instead
        // of reaching the views behind it.
        warningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 没有定位权限时申请
        locationAddrstrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 82 is answered in onRequestPermissionsResult, which hides the
                // dialog and restarts the AMap lookup.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (permissionPreferences != null && permissionPreferences.isLocationPermissionShow()) {
                        permissionDialog.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), "请打开定位权限", Toast.LENGTH_LONG).show();
                    }
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 82);
                }
            }
        });

        // 纬度
        latitudeLabel = (TextView) rootView.findViewById(R.id.weidu);
        // 经度
        longitudeLabel = (TextView) rootView.findViewById(R.id.jingdu);

        magneticRow.setVisibility(View.VISIBLE);

        // 旋转
        paused = true;
        currentAzimuth = 0;
        compassRotation = 0;
        interpolator = new AccelerateInterpolator();
        paused = true;

        //指南的指针
        compassPointer = (ImageView) rootView.findViewById(R.id.compass_pointer2);

        compassPanel = (RelativeLayout) rootView.findViewById(R.id.zhizhengzhaun);
        compassPanel.setVisibility(View.VISIBLE);

        // With azimuth and needleRotation still 0 this sets a 0 target and the heading text for
        // 0°.
        setCompassStat(azimuth);
        setCompassNorth(azimuth);

        updateWeather(getContext());

        // Switch icons follow the current flag values, which live in the fragment and outlast a
        // newly inflated view.
        if (lockEnabled) {
            lockIcon.setBackgroundResource(R.drawable.switch_on);
        } else {
            lockIcon.setBackgroundResource(R.drawable.switch_off);
        }

        if (cameraOn == true) {
            liveActionIcon.setBackgroundResource(R.drawable.switch_on);
        } else {
            liveActionIcon.setBackgroundResource(R.drawable.switch_off);
        }

        infoUIUpdate();
    }


    // 显示天气数据中的气压
    public void updateWeather(Context context) {
        // The pressure comes from stored weather data, not the pressure sensor; it is shown with
        // an hPa suffix and skipped if the report, its current conditions or the text view is
        // missing.
        WeatherReport report = WeatherStorage.getFirstLocationCity(context);
        if (pressureText != null && report != null && report.getCurrentConditions() != null) {
            pressureText.setText(report.getCurrentConditions().getPressure() + "hPa");
        }
    }

    // 磁场精度
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only accuracy reports from the magnetic sensor set accuracyOk. Only
        // SENSOR_STATUS_UNRELIABLE clears it; any other value restores it.
        if (sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) {
            return;
        }
        // accuracyOk is reset to true first and set false in the unreliable case only when all
        // three warning views exist. Unreliable shows the banner in red; the low, medium and high
        // levels and any other code fade it out if it is visible.
        accuracyOk = true;
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
                if (warningLayout != null && warningIcon != null && warningText != null) {
                    accuracyOk = false;
                    if (warningLayout.getVisibility() == View.GONE) {
                        warningIcon.clearAnimation();
                        warningIcon.startAnimation(fadeIn);
                        warningLayout.setVisibility(View.VISIBLE);
                    }
                    warningText.setTextColor(Color.parseColor("#e81919"));
                }
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                if (warningLayout != null && warningIcon != null && warningText != null) {
                    if (warningLayout.getVisibility() == View.VISIBLE) {
                        warningIcon.clearAnimation();
                        warningIcon.startAnimation(fadeOut);
                    }
                }
                break;
            default:
                if (warningLayout != null && warningIcon != null && warningText != null) {
                    if (warningLayout.getVisibility() == View.VISIBLE) {
                        warningIcon.clearAnimation();
                        warningIcon.startAnimation(fadeOut);
                    }
                }
        }
    }


    /**
     * ButterKnife.bind must run before initUI, because initView uses bound fields such as
     * locationAddrstrLayout and lockIcon.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_compass, container, false);
        ButterKnife.bind(this, rootView);
        initUI();
        return rootView;
    }

    /**
     * Stops and unhooks the AMap client, releases the camera, clears every pending message and
     * runnable on both handlers, which ends the rotation loop, and unregisters the receiver added
     * in initUI.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止定位，取消定位监听器
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(mLocationListener);
        }
        if (camera!=null) {
            camera.release();
            camera=null;
        }

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (compassReceiver != null) {
            getActivity().unregisterReceiver(compassReceiver);
        }


    }

    /**
     * Unregisters this listener from every sensor at once. Location updates are removed only when
     * a provider exists, matching onResume, and the NMEA listener is removed and cleared so the
     * next onResume adds a fresh one.
     */
    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        if (provider != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (nmeaListener != null) {
            locationManager.removeNmeaListener(nmeaListener);
            nmeaListener = null;
        }
        paused = true;
    }
    /**
     *  权限申请结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 82 is location and 12 is camera. In both, the dialog is hidden, and unless the
        // permission is permanently denied the matching show-dialog flag is turned off, so later
        // taps without permission show only a toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 82) {
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            if (!PermissionHelper.isPermanentlyDenied(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (permissionPreferences != null)
                    permissionPreferences.setLocationPermissionShow(false);
            }
            // The AMap lookup restarts whether or not location was granted.
            startAmapLocation();
        } else if (requestCode == 12) {
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }


            if (!PermissionHelper.isPermanentlyDenied(getActivity(), Manifest.permission.CAMERA)) {
                if (permissionPreferences != null)
                    permissionPreferences.setCameraPermissionShow(false);
            }
            // 检查相机权限
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraOn = true;
                liveActionIcon.setBackgroundResource(R.drawable.switch_on);
                initSurfaceView();
                infoUIUpdate();
            }
        }
    }

    /**
     * Runs after onCreateView, so permissionPreferences is already set. The image not used by the
     * current mode is reset to 0, then sensors are registered, the rotation loop is started and
     * location updates begin.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();

        // 读取设置
        trueNorthMode = permissionPreferences.isMagneticNorth();
        needleMode = permissionPreferences.isCompassRotateType();
        dmsFormat = permissionPreferences.isDecimalPointSwitch();
        keepScreenOn = permissionPreferences.isScreenLight();
        setScreenLongLight();

        if (!needleMode) {
            if (compassPointer != null)
                compassPointer.setRotation(0);
        } else {
            if (compassBg != null)
                compassBg.setRotation(0);
        }

        // Registration runs on a new thread; without a Handler argument SensorManager delivers
        // events on the main looper, so onSensorChanged still runs on the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();

                // With an orientation sensor present the accelerometer path is switched off before
                // any event arrives.
                if (orientationSensor != null) {
                    fusionFallback = false;
                }
                if (sensorManager != null) {
                    sensorManager.registerListener(CompassActivity.this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    if (accelerometerSensor != null) sensorManager.registerListener(CompassActivity.this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
                    sensorManager.registerListener(CompassActivity.this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    if (pressureSensor != null)    sensorManager.registerListener(CompassActivity.this, pressureSensor,SensorManager.SENSOR_DELAY_NORMAL);
                    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                    sensorManager.registerListener(CompassActivity.this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                    Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                    sensorManager.registerListener(CompassActivity.this, gravity, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }

        }.start();


        paused = false;
        // Posts the first easing pass; each pass reposts itself every 16 ms until paused.
        handler.postDelayed(rotationRunnable, 0);

        // Location
        try {
            if (provider != null) {
                // The last known location is shown right away; updates then arrive at least 1000
                // ms apart with no distance threshold. A SecurityException without permission is
                // caught and logged.
                updateLocation(locationManager.getLastKnownLocation(provider));
                locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);

                listenNmeaAltitude(getActivity());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // 从NMEA语句读取海拔
    public void listenNmeaAltitude(final Context context) {

        // startTime is wall-clock milliseconds, the same base as the NMEA message timestamp, so a
        // message more than 30000 ms later removes the listener.
        final long startTime = Calendar.getInstance().getTimeInMillis();
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        // Needs fine-location permission and API 24 or later, where OnNmeaMessageListener exists;
        // otherwise nothing is registered and altitude comes from other sources.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locationManager.addNmeaListener(nmeaListener = new OnNmeaMessageListener()
                    {
                            @Override
                            public void onNmeaMessage(String nmeaMessage, long timestamp)
                            {
                                if ((timestamp - startTime) > 30000)
                                {
                                    // give up after 30 seconds
                                    locationManager.removeNmeaListener(this);
                                    return;
                                }

                                // Only combined-GNSS GGA sentences are read; after splitting on
                                // commas, field 9 is the antenna altitude. Example:
                                // "$GNGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47"
                                // gives "545.4", shown as "545.40m" with altitude 545.
                                if (nmeaMessage.startsWith("$GNGGA"))
                                {
                                    // 第10个字段为海拔
                                    String[] nmeaSplit = nmeaMessage.split(",");
                                    if (nmeaSplit != null && nmeaSplit.length > 9 && !nmeaSplit[9].isEmpty())
                                    {
                                        double alt = Double.parseDouble(nmeaSplit[9]);
                                        // A 0 reading is not shown, yet the listener is still
                                        // removed after the first GGA with a non-empty altitude
                                        // field; once altitudeFromNmea is set the AMap table
                                        // altitude no longer overwrites the text.
                                        if (alt != 0)
                                        {

                                            altitudeFromNmea = true;

                                            altitude = (int) alt;
                                            gpsWarningIcon.setVisibility(View.GONE);
                                            altitudeText.setText(decimalFormat.format(alt) + "m");
                                        }
                                        locationManager.removeNmeaListener(this);
                                    }
                                }
                            }
                        });

            }
    }


    /**
     *  传感器的获得的角度
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event){
        // Accelerometer and magnetometer share one case: each stores its latest values, the
        // magnetometer also updates the field-strength display, and both may then recompute the
        // heading. Orientation events give the heading directly; other sensor types are ignored.
        switch(event.sensor.getType()){
            case Sensor.TYPE_ACCELEROMETER:
            case Sensor.TYPE_MAGNETIC_FIELD: {

                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // The event's own array is kept, not a copy.
                    gravityV = event.values;

                }

                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    magV = event.values;

                    try {
                        // 磁场强度 sqrt(x * x + y * y + z * z)
                        double temp= Math.sqrt(magV[0] * magV[0] + magV[1] * magV[1] + magV[2] * magV[2]);
                        // Field strength in μT, rounded to the nearest integer with halves going
                        // to even. Example: values 20, -30, 40 give sqrt(2900) ≈ 53.85, rounded to
                        // 54.
                        int tempRound = (int) Math.rint(temp);

                        // Three bands: below 10 or above 90 shows a red warning, 20 to 70 fades
                        // the warning out, and 10–19 or 71–90 shows an amber one. The banner is
                        // touched only while accuracyOk is true, so an unreliable-accuracy warning
                        // is not overridden.
                        if(tempRound>90||tempRound<10) {
                            magneticText.setTextColor(Color.parseColor("#e81919"));
                            if (accuracyOk) {
                                if (warningLayout.getVisibility() == View.GONE) {
                                    warningIcon.clearAnimation();
                                    warningIcon.startAnimation(fadeIn);
                                    warningLayout.setVisibility(View.VISIBLE);
                                }
                                // 警告提示文本
                                warningText.setTextColor(Color.parseColor("#e81919"));
                            }
                        } else if(tempRound<=70&&tempRound>=20) {
                            if (accuracyOk&& warningLayout.getVisibility() == View.VISIBLE) {
                                warningIcon.clearAnimation();
                                warningIcon.startAnimation(fadeOut);
                            }
                        } else {
                            if (accuracyOk) {
                                if (warningLayout.getVisibility() == View.GONE) {
                                    warningIcon.clearAnimation();
                                    warningIcon.startAnimation(fadeIn);
                                    warningLayout.setVisibility(View.VISIBLE);
                                }
                                // 警告提示文本
                                warningText.setTextColor(Color.parseColor("#ecb00d"));
                            }
                        }

                        // Text colour follows the same bands: red outside 10–90, amber for 10–19
                        // and 71–90, and black, or white in camera mode, for 20–70.
                        if(tempRound<=90&&tempRound>=10) {
                            if(tempRound>70||tempRound<20) {
                                magneticText.setTextColor(Color.parseColor("#ecb00d"));
                            } else {
                                if (cameraOn)
                                    magneticText.setTextColor(Color.parseColor("#ffffff"));
                                else
                                    magneticText.setTextColor(Color.parseColor("#000000"));
                            }
                        } else {
                            magneticText.setTextColor(Color.parseColor("#e81919"));
                        }
                        // Math.rint returns a double, so 54 is shown as "54.0μT".
                        magneticText.setText(Math.rint(temp) + "μT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the fallback heading path continues; with an orientation sensor, or with
                // the lock on, the case ends after storing values.
                if (!fusionFallback) break; // 有方向传感器时不用计算

                if (lockEnabled)
                break;

                // compute rotation matrix
                float I[] = new float[16];
                float R[] = new float[9];
                SensorManager.getRotationMatrix(R, I, gravityV, magV);

                // orientation contains azimuth, pitch and roll
                float orientation[] = new float[3];
                // orientation[0] is the azimuth in radians from -π to π, so the degree value runs
                // from -180 to 180 before wrapping.
                SensorManager.getOrientation(R, orientation);

                // 转换为角度数
                float newAzimuth = (float) Math.toDegrees(orientation[0]);

                // 变化超过1度才更新
                if (Math.abs(newAzimuth - azimuth) > 1) {

                    // Example: raw -90°, trueNorthMode false and declination -6° give -96, which
                    // the wrap below turns into 264.
                    if (trueNorthMode) {
                        azimuth = newAzimuth;
                    } else {
                        azimuth = newAzimuth + magneticDecl;
                    }

                    if (azimuth > 360) {
                        azimuth = azimuth - 360;
                    }
                    if (azimuth < 0) {
                        azimuth = azimuth + 360;
                    }
                    // needleRotation is the azimuth in needle mode and its negative in dial mode;
                    // e.g. azimuth 30 gives -30, turning the dial 30° counter-clockwise.
                    if (needleMode )
                    {
                        needleRotation = azimuth * 1f;
                    }
                    else
                    {
                        needleRotation = azimuth * (-1f);
                    }

                    // Text and target refresh at most once per UI_REFRESH_TIME, while
                    // needleRotation follows every change over 1°. After a refresh at t, an event
                    // at t+60 ms only changes needleRotation and one at t+120 ms refreshes again.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastUpdateTime > UI_REFRESH_TIME)
                    {
                        setCompassStat(azimuth);
                        setCompassNorth(azimuth);
                        lastUpdateTime = currentTime;
                    }

                }
                break;
            }
            // The orientation sensor reports degrees 0 to 360 directly; its first event disables
            // the accelerometer path until initUI sets the flag again.
            case Sensor.TYPE_ORIENTATION: {
                if (lockEnabled)
                break;

                fusionFallback = false;
                float newAzimuth = event.values[0];

                // 变化超过1度才更新
                if (Math.abs(newAzimuth - azimuth) > 1) {

                    if (trueNorthMode) {
                        azimuth = newAzimuth;
                    } else {
                        azimuth = newAzimuth + magneticDecl;
                    }

                    if (azimuth > 360) {
                        azimuth = azimuth - 360;
                    }
                    if (azimuth < 0) {
                        azimuth = azimuth + 360;
                    }
                    if (needleMode )
                    {
                        needleRotation = azimuth * 1f;
                    }
                    else
                    {
                        needleRotation = azimuth * (-1f);
                    }

                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastUpdateTime > UI_REFRESH_TIME)
                    {
                        setCompassStat(azimuth);
                        setCompassNorth(azimuth);
                        lastUpdateTime = currentTime;
                    }

                }
                break;
            }
        }

    }

    /**
     *  指针方向
     * @param degrees
     */
    public final void setCompassNorth(float degrees) {
        // Shows the reading for the other north: in trueNorthMode the declination is added,
        // otherwise removed. Example: trueNorthMode false, raw 100° and declination -6° make
        // azimuth 94°, and 94 - (-6) brings back 100° labelled 磁北.
        if (trueNorthMode) {
            degrees = degrees + magneticDecl;
            // Only one wrap is applied, and exactly 360 is left as is.
            if (degrees > 360) {
                degrees = degrees - 360;
            } else if (degrees < 0) {
                degrees = degrees + 360;
            }
            compassNorthText.setText("( 真北:" + OrientationUtils.getBearingText(getContext(), degrees) + " )");
        } else {
            degrees = degrees - magneticDecl;
            if (degrees > 360) {
                degrees = degrees - 360;
            } else if (degrees < 0) {
                degrees = degrees + 360;
            }
            compassNorthText.setText("( 磁北:" + OrientationUtils.getBearingText(getContext(), degrees) + " )");
        }
    }
    /**
     * The target comes from needleRotation, not from degrees, so callers must update
     * needleRotation first; degrees only feeds the heading text.
     */
    public final void setCompassStat(float degrees) {
        compassRotation = OrientationUtils.normalizeAngle(needleRotation);
        // 方向角度文本
        headingText.setText(OrientationUtils.getBearingText(getContext(), degrees));
    }
    public final void setScreenLongLight() {
        // Adds or clears FLAG_KEEP_SCREEN_ON on the host activity's window, following keepScreenOn
        // as read in onResume.
        Window window = getActivity().getWindow();
        if (keepScreenOn)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     *  启动高德定位
     */
    public final void startAmapLocation() {

        // Without a network no client is created and the method returns; the listener is built
        // before the client so it can be attached right after construction.
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            return;
        }


        // Each callback first calls onDestroy on the client.
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (null != mLocationClient) {
                    mLocationClient.onDestroy();
                }
                if (location != null) {
                    // Error code 0 means success; any other result is dropped without a message.
                    if (location.getErrorCode() == 0) {
                        final String district = location.getDistrict();// 区
                        final String city = location.getCity();//城市
                        final String province = location.getProvince();//获取省市
                        String street = location.getStreet();// 街道
                        String aoiName = location.getAoiName();
                        //获取经纬度
                        longitude = (float) location.getLongitude();
                        latitude = (float) location.getLatitude();

                        addr = location.getAddress();

                        // View updates are moved to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Altitude comes from a province and city lookup, so both must be
                                // non-blank, and it is skipped once NMEA supplied a measured
                                // value.
                                if (!StringUtils.isBlank(province) && !StringUtils.isBlank(city)) {
                                    final String altitudeStr = AltitudeLookup.getAltitude(province, city);

                                    if (!StringUtils.isBlank(altitudeStr)) {
                                        if (!altitudeFromNmea) {
                                            gpsWarningIcon.setVisibility(View.GONE);
                                            altitudeText.setText(altitudeStr + "m");
                                        }
                                    }
                                }

                                // Posted to addressText's queue, so it runs after the current
                                // runnable finishes.
                                addressText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (addr != null && !addr.equals("")) {
                                            addressText.setText(addr);
                                        }

                                        // Negative coordinates are shown as absolute values with
                                        // the south or west label; e.g. latitude -33.9 shows the
                                        // south label and 33.9.
                                        if (latitude < 0) {
                                        latitudeLabel.setText(getString(R.string.south_latitude));
                                        latitudeText.setText(OrientationUtils.formatCoordinate(dmsFormat, -latitude));

                                        } else {
                                            latitudeLabel.setText(getString(R.string.north_latitude));
                                            latitudeText.setText(OrientationUtils.formatCoordinate(dmsFormat, latitude));

                                        }

                                        if (longitude < 0) {
                                            longitudeLabel.setText(getString(R.string.west_longitude));
                                            longitudeText.setText(OrientationUtils.formatCoordinate(dmsFormat, -longitude));
                                        } else {
                                            longitudeLabel.setText(getString(R.string.east_longitude));
                                            longitudeText.setText(OrientationUtils.formatCoordinate(dmsFormat, longitude));
                                        }
                                    }
                                });

                                // Stops the 2000 ms updates after the first successful result.
                                if (null != mLocationClient) {
                                    mLocationClient.stopLocation();
                                }
                            }
                        });
                    }
                }

            }
        };
        try {
            // High-accuracy mode with a 2000 ms interval; construction or start errors are logged
            // and leave the location fields unset.
            mLocationClient = new AMapLocationClient(getActivity());
            mLocationClient.setLocationListener(mLocationListener);
            mLocationOption = new AMapLocationClientOption();
            //选择定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            // 定位间隔
            mLocationOption.setInterval(2000);

            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built in startAmapLocation and unregistered in onDestroy.
     */
    public AMapLocationListener mLocationListener;

    /**
     *  GPS未开启时显示警告图标
     */
    public final void showGpsWarningIfDisabled() {
        // Only ever shows the icon; needs locationManager from initServices.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            gpsWarningIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 广播接收者
     */
    public class CompassReceiver extends BroadcastReceiver {
        /**
         * On "compass_run" the orientation sensor listener is re-registered at normal rate and the
         * compass panel is shown again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("compass_run")) {
                if (orientationSensor != null) {
                    sensorManager.unregisterListener(CompassActivity.this, orientationSensor);
                    sensorManager.registerListener(CompassActivity.this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
                compassPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     *   气压数值
     */
    public TextView pressureText;



    /**
     * True when there is no orientation sensor but an accelerometer exists; then the heading is
     * computed from accelerometer and magnetic data.
     */
    public boolean fusionFallback = false;


    // 界面刷新最小间隔：毫秒

    private final int UI_REFRESH_TIME = 100;

    /**
     * Time in ms of the last text and target refresh; starting at 0 lets the first qualifying
     * event refresh at once.
     */
    public long lastUpdateTime = 0;

}
