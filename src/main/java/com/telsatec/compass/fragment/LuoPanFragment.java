/*
 * Shows a rotating compass dial with a bubble level and an optional camera preview behind it.
 * Accelerometer and magnetic-field readings are turned into a heading, at most once per 100 ms.
 * The heading is shifted by CompassActivity.magneticDecl when true north is chosen and wrapped
 * into 0..360. It then updates the bearing texts and sets a target angle, which a 16 ms handler
 * loop eases the dial image toward. onCreateView binds the views and builds sensors, onResume
 * reads preferences, registers listeners and starts the loop, and onPause unregisters and stops
 * it. The lock button makes sensor events return early, which freezes the heading.
 */
package com.telsatec.compass.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.CompassActivity;
import com.telsatec.compass.LPSettingActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.view.LevelView;

import settings.CompassPreferences;

import app.weather.ui.ImageStripAdapter;

import androidx.core.content.ContextCompat;


import app.util.AppUtils;
import app.util.OrientationUtils;

public class LuoPanFragment extends Fragment implements SensorEventListener {
    @BindView(R.id.live_action_icon)
    public ImageView liveActionIcon;
    @BindView(R.id.lp_list)
    public RelativeLayout lpList;
    @BindView(R.id.lock_layout)
    public RelativeLayout lockLayout;
    @BindView(R.id.position_24_text)
    public TextView position24Text;
    @BindView(R.id.compass_text)
    public TextView compassText;
    @BindView(R.id.compass_north_text)
    public TextView compassNorthText;
    @BindView(R.id.lp_img)
    public ImageView luoPanImg;
    @BindView(R.id.lock_icon)
    public ImageView lockIcon;
    @BindView(R.id.live_action_text)
    public TextView liveActionText;
    @BindView(R.id.live_surfaceView)
    public SurfaceView mSurfaceView;
    @BindView(R.id.permission_dialog)
    public LinearLayout permissionDialog;
    @BindView(R.id.lp_icon)
    public ImageView luoPanIcon;
    @BindView(R.id.level_view)
    public LevelView levelView;
    @BindView(R.id.img_list)
    public RecyclerView mRecyclerView;
    public View contentView;
    public Sensor mSdg;
    /**
     * Registered both in initSensor and in onResume; its events also carry the pitch and roll used
     * by the bubble level.
     */
    public Sensor accelerometerSensor;//加速度传感器
    public Sensor mMag;
    public SensorManager mSensorManager;
    public static final int CAMERA_PERMISSION = 13;
    /**
     * Negated heading in degrees: the dial turns opposite to the device so its north mark stays
     * pointing north.
     */
    public float direction;
    public CompassPreferences compassPreferences;
    public Camera camera;
    /**
     * Drawable ids of the dial faces offered in the image strip; a tapped strip position indexes
     * straight into this array.
     */
    public Integer[] data= {R.drawable.lp_img46, R.drawable.lp_img36,R.drawable.lp_img37, R.drawable.lp_img38, R.drawable.lp_img39, R.drawable.lp_img40,
                             R.drawable.lp_img41, R.drawable.lp_img42, R.drawable.lp_img43, R.drawable.lp_img44, R.drawable.lp_img45, R.drawable.lp_img47,
                             R.drawable.lp_img48, R.drawable.lp_img49, R.drawable.lp_img50, R.drawable.lp_img51, R.drawable.lp_img52, R.drawable.lp_img53,
                             R.drawable.lp_img54, R.drawable.lp_img55, R.drawable.lp_img56};
    public boolean isEnter = false;//磁场传感器不可用时置为true
    public boolean useAccelerometerSensor = false;//是否支持重力加速度传感器，来补充磁阻传感器
    /**
     * Set from direction in setCompassStat; mCompassViewUpdater moves mDirection toward it a
     * little each frame.
     */
    public float mTargetDirection;//目标的角度
    public float mDirection;//当前的角度
    public boolean mStopDrawing;
    /**
     * Per-frame cap on dial rotation, so a jump of 180° takes at least 180 frames of about 16 ms
     * each.
     */
    public final float MAX_ROATE_DEGREE = 1.0f;//最大的旋转度数
    public AccelerateInterpolator mInterpolator;

    public float[] accelerometerValues = new float[3];// 加速度传感器数值
    public float[] maneticValues = new float[3];// 磁场传感器数值
    /**
     * Last shown heading in 0..360, already shifted to true north unless isMagneticNorth; a new
     * reading must differ from it by more than 1° to update the display.
     */
    public float lastDegree = 0;// 上一次的角度
    public boolean accuracyNormal = true;// 罗盘精度是否正常
    public float azimuth = 0;
    public float pitchAngle = 0;
    public float rollAngle = 0;
    /**
     * Tilt in degrees that maps to the edge of the bubble level; larger tilts are clamped in
     * updateLevelViewBubble.
     */
    public final int MAX_ANGLE = 30;//最大角度，用于气泡的显示
    /**
     * Pixel size from AppUtils.systemDpToPx(80), set in initSensor; isContain treats the level as
     * a circle of this diameter.
     */
    public int levelWidth; //水平泡宽度
    public int levelHeight; //水平泡高度
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {//精度变化
        accuracyNormal = true;
    }
    //适配器
    public ImageStripAdapter luoPantemAdapter;
    public boolean showLpList = false;
    public boolean locking = false;
    public boolean isLiveAction = false;
    public boolean isScreenLongLight = false;
    public boolean isMagneticNorth = false;//是否是磁北 否 真北

    @Override
    public void onSensorChanged(SensorEvent event) {
        // TYPE_ACCELEROMETER has no break and falls into the TYPE_MAGNETIC_FIELD case, so events
        // of either kind store their values and then recompute the orientation from the latest
        // pair.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    accelerometerValues = event.values;
                }
            case Sensor.TYPE_MAGNETIC_FIELD:
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    maneticValues = event.values;
                }
                // Only the accelerometer-plus-magnetometer path runs this part; initSensor enables
                // it when an accelerometer exists.
                if(!useAccelerometerSensor) return;
                if(locking) return;
                float[] R= new float[9];
                float[] values = new float[3];
                // The rotation matrix needs both arrays; before the first event of one kind, that
                // array is still the zero-filled default.
                SensorManager.getRotationMatrix(R, null, accelerometerValues, maneticValues);
                SensorManager.getOrientation(R, values);
                // values[0] is the azimuth in radians in -π..π, so in degrees it can be negative
                // and is wrapped below.
                float azimuth=(float) Math.toDegrees(values[0]);
                pitchAngle = (float) Math.toDegrees(values[1]);
                rollAngle = (float) Math.toDegrees(values[2]);

                long curTime = System.currentTimeMillis();
                // 每100毫秒更新一次
                if ((curTime - lastUpdate) > 100) {
                    lastUpdate = curTime;
                    // The bubble is refreshed on each throttled pass, even when the heading has
                    // not moved enough to change the texts.
                    updateLevelViewBubble(rollAngle,pitchAngle);
                    if (Math.abs(azimuth- lastDegree) > 1) {
                        if(isMagneticNorth){
                            lastDegree = azimuth;
                        }else {
                            // True-north mode adds the declination. Example: azimuth -30 with
                            // declination 5 gives -25, which the wrap below turns into 335.
                            lastDegree = azimuth + CompassActivity.magneticDecl;
                        }
                        // One wrap each way is enough because the input is within -180..180 plus a
                        // declination offset.
                        if(lastDegree>360){
                            lastDegree = lastDegree-360;
                        }
                        if(lastDegree<0){
                            lastDegree = lastDegree+360;
                        }
                        direction = -lastDegree;
                        // setCompassStat reads direction, so direction must be set first.
                        setCompassStat(lastDegree);
                        setCompassNorth(lastDegree);
                    }
                }
                break;
            case Sensor.TYPE_ORIENTATION:
                if(locking) return;
                useAccelerometerSensor = false;
                float x = event.values[0];
                float y = event.values[1];
                // The third value is negated so that the roll sign matches the accelerometer path
                // before it is passed as the bubble's x tilt.
                float z = -event.values[2];
                long curTime0 = System.currentTimeMillis();
                // 每100毫秒更新一次
                if ((curTime0 - lastUpdate) > 100) {
                    lastUpdate = curTime0;
                    updateLevelViewBubble(z,y);
                    if (Math.abs(x - lastDegree) > 1.0f) {
                        if(isMagneticNorth){
                            lastDegree = x;
                        }else {
                            lastDegree = x + CompassActivity.magneticDecl;
                        }
                        if(lastDegree>360){
                            lastDegree = lastDegree-360;
                        }
                        if(lastDegree<0){
                            lastDegree = lastDegree+360;
                        }
                        direction =-lastDegree;
                        setCompassStat(lastDegree);
                        setCompassNorth(lastDegree);
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Created at construction, so it posts to that thread's looper; it runs the dial animation and
     * onDestroy clears everything queued on it.
     */
    public final Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Bind the views before initData and initSensor, because both read bound fields;
         // compassPreferences must exist before onResume reads it.
         contentView = inflater.inflate(R.layout.luopan_layout, container, false);
        ButterKnife.bind(this, contentView);
        compassPreferences = new CompassPreferences(this.getContext());
        initData();
        initSensor();
        return contentView;
    }
    // 循环更新罗盘图片的旋转角度
    public Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            if (!mStopDrawing) {
                // Exact float comparison: the loop stops stepping only once mDirection lands on
                // the target value.
                if (mDirection != mTargetDirection
                ) {
                    // calculate the short routine
                    float to = mTargetDirection;
                    // Takes the shorter way round. Example: target 350 and current 10 differ by
                    // 340, so the target becomes -10 and the move is -20.
                    if (to - mDirection > 180.0f) {
                        to -= 360.0f;
                    } else if (to - mDirection < -180.0f) {
                        to += 360.0f;
                    }

                    // need to slow down if the distance is short
                    float distance = (to - mDirection) * mInterpolator
                            .getInterpolation(Math.abs(to - mDirection) > MAX_ROATE_DEGREE ? 0.4f
                                    : 0.3f);
                    // limit the max speed to MAX_ROTATE_DEGREE
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROATE_DEGREE
                                : (-1.0f * MAX_ROATE_DEGREE);
                    }

                    mDirection = OrientationUtils.normalizeAngle(mDirection + distance);

                    if (luoPanImg != null) {
                        luoPanImg.setRotation(mDirection);
                    }

                }
                // One step a frame (16 ms) for as long as mStopDrawing is false; reposting at 0 ms
                // spun the main thread without a break. onPause ends it by setting the flag, and
                // onDestroy removes any pending post.
                mHandler.postDelayed(mCompassViewUpdater, 16);
            }
        }
    };

    /**
     * Runs once from onCreateView: it fills the dial-face strip and sets the list and icon states
     * from the current flags.
     */
    public void initData() {
        luoPantemAdapter = new ImageStripAdapter(getContext(), data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(luoPantemAdapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        luoPantemAdapter.setListener(new ImageStripAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(int index) {
                // Replaces the dial's background with the tapped face; the index is assumed to be
                // a valid position in data.
                luoPanImg.setBackgroundResource(data[index]);
            }
        });
        if(showLpList){
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            mRecyclerView.setVisibility(View.GONE);
        }
        luoPanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assignment flips showLpList, and the if tests the new value, so each tap
                // toggles the strip.
                if(showLpList = !showLpList){
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                }

            }
        });
        if(locking){
            lockIcon.setBackgroundResource(R.drawable.compass_on);
        }else {
            lockIcon.setBackgroundResource(R.drawable.compass_off);
        }
        if(isLiveAction){
            liveActionIcon.setBackgroundResource(R.drawable.compass_on);
        }else {
            liveActionIcon.setBackgroundResource(R.drawable.compass_off);
        }
    }
    /**
     * ButterKnife routes taps on the settings image, the lock icon and the live-action icon here.
     */
    @OnClick({R.id.setting_img,R.id.lock_icon, R.id.live_action_icon})
    public void OnClick(View view) {
        switch (view.getId()){
            case R.id.setting_img:
                Intent intent = new Intent(getActivity(), LPSettingActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_anin, R.anim.activity_anout);
                break;
            case R.id.lock_icon:
                // Same flip-and-test idiom as the strip toggle; while locking is true,
                // onSensorChanged returns early so heading and bubble stay put.
                if(locking = !locking){
                    lockIcon.setBackgroundResource(R.drawable.compass_on);
                }else {
                    lockIcon.setBackgroundResource(R.drawable.compass_off);
                }
                break;
            case R.id.live_action_icon:
                // Without camera permission, the tap only shows the dialog or a toast and asks for
                // the permission. Live mode is not turned on, so the user taps again after
                // granting it.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if(compassPreferences!=null&&compassPreferences.isCameraPermissionShow()){
                        permissionDialog.setVisibility(View.VISIBLE);
                    }else {
                        Toast.makeText(getActivity(), "请打开相机权限", Toast.LENGTH_LONG).show();
                    }
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            CAMERA_PERMISSION);
                    return;
                }
                isLiveAction = !isLiveAction;
                infoUIUpdate();
                break;
        }
    }

    /**
     * Switches between camera-backed mode and plain dial mode. The camera opens later, in
     * surfaceCreated, once the surface exists.
     */
    private void infoUIUpdate(){
        if(isLiveAction){
            lpList.setVisibility(View.GONE);
            lockLayout.setVisibility(View.GONE);
            liveActionIcon.setBackgroundResource(R.drawable.compass_on);
            initSurfaceView();
            // Texts turn white for contrast over the preview, and go back to black and gray when
            // live mode is off.
            position24Text.setTextColor(getContext().getResources().getColor(R.color.white));
            compassText.setTextColor(getContext().getResources().getColor(R.color.white));
            compassNorthText.setTextColor(getContext().getResources().getColor(R.color.white));
            liveActionText.setTextColor(getContext().getResources().getColor(R.color.white));
        }else {
            lpList.setVisibility(View.VISIBLE);
            lockLayout.setVisibility(View.VISIBLE);
            mSurfaceView.setVisibility(View.GONE);
            liveActionIcon.setBackgroundResource(R.drawable.compass_off);
            // The camera is released here: surfaceDestroyed comes later and finds it gone.
            if(camera!=null){
                camera.release();
                isPreview = false;
                camera = null;
            }
            position24Text.setTextColor(getContext().getResources().getColor(R.color.black));
            compassText.setTextColor(getContext().getResources().getColor(R.color.black));
            compassNorthText.setTextColor(getContext().getResources().getColor(R.color.dragon_gray));
            liveActionText.setTextColor(getContext().getResources().getColor(R.color.dragon_gray));
        }
    }
    /**
     * Time of the last throttled heading update, in ms, used by both sensor paths.
     */
    public long lastUpdate = 0;
    //Sensor头部方向的类型过期了
    @SuppressWarnings("deprecation")
    private void initSensor() {

        // The dial loop starts stopped; onResume clears this flag and posts the updater.
        mStopDrawing = true;
        mDirection = 0.0f;
        mTargetDirection = 0.0f;
        mInterpolator = new AccelerateInterpolator();
        mStopDrawing = true;
        levelWidth = AppUtils.systemDpToPx(80);
        levelHeight = AppUtils.systemDpToPx(80);
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        //Sensor.TYPE_ORIENTATION 方位传感器 设计上已经被 Sensor.TYPE_ROTATION_VECTOR 取代
        mMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        //获取方向传感器的类型
        mSdg = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // The orientation sensor is dropped right after lookup, so the null check below holds and
        // useAccelerometerSensor becomes true whenever an accelerometer exists.
        mSdg = null;
        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // 判断磁场传感器是否支持
        if (mMag == null && !isEnter) {
            // Set only here and not read elsewhere in this class.
            isEnter = true;
        }

        //判断方向传感器是否支持
        useAccelerometerSensor = false;
        if (mSdg == null && accelerometerSensor != null) {
            useAccelerometerSensor = true;
        }
        if(accelerometerSensor!=null){
            // 注册监听器
            mSensorManager.registerListener(this, accelerometerSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending updater along with anything else queued, so no frame runs after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hides the explanation dialog whatever the result; granting does not switch on live mode
        // by itself.
        if (requestCode == CAMERA_PERMISSION && permissionDialog != null) {
            permissionDialog.setVisibility(View.GONE);
        }
    }

    /**
     * Guards mSensorsActive so that the background registration in onResume and the unregistration
     * in onPause cannot interleave.
     */
    private final Object mSensorLock = new Object();
    private boolean mSensorsActive;

    @Override
    public void onPause() {
        super.onPause();
        // 取消监听器
        synchronized (mSensorLock) {
            // Clearing the flag under the lock means a registration thread that has not yet
            // entered its block skips registering, instead of adding listeners after the pause.
            mSensorsActive = false;
            mSensorManager.unregisterListener(this);
        }
        // 停止绘制指南针
        mStopDrawing = true;
        mHandler.removeCallbacks(mCompassViewUpdater);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();
        // Preferences are re-read on each resume, so changes made in the settings screen take
        // effect on return.
        isMagneticNorth = compassPreferences.isMagneticNorth();
        isScreenLongLight = compassPreferences.isScreenLight();
        setScreenLongLight();
        synchronized (mSensorLock) {
            mSensorsActive = true;
        }
        // Registration runs off the main thread. It rechecks mSensorsActive inside the lock
        // because onPause may have run before the thread got there.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                if (mSdg != null) {
                    useAccelerometerSensor = false;
                }
                synchronized (mSensorLock) {
                // Linear-acceleration and gravity events registered here reach the default branch
                // of onSensorChanged and are ignored.
                if (mSensorsActive && mSensorManager != null) {
                    /**
                     * DELAY_NORMAL：默认的获取的频率
                     * DELAY_FASTEST：最快
                     * DELAY_GAME：游戏。
                     * DELAY_UI：用于UI频率。
                     *
                     * 为磁场和方向传感器注册监听器
                     */
                    mSensorManager.registerListener(LuoPanFragment.this, mMag,
                            SensorManager.SENSOR_DELAY_NORMAL);
                    if (accelerometerSensor != null) mSensorManager.registerListener(LuoPanFragment.this,
                            accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
                    mSensorManager.registerListener(LuoPanFragment.this, mSdg,
                            SensorManager.SENSOR_DELAY_NORMAL);
                    //TYPE_LINEAR_ACCELERATION  线性加速度传感器
                    Sensor gsensor = mSensorManager
                            .getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                    mSensorManager.registerListener(LuoPanFragment.this,
                            gsensor, SensorManager.SENSOR_DELAY_NORMAL);
                    //TYPE_GRAVITY  重力传感器
                    gsensor = mSensorManager
                            .getDefaultSensor(Sensor.TYPE_GRAVITY);
                    mSensorManager.registerListener(LuoPanFragment.this,
                            gsensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
                }
            }
        };
        thread.start();
        // Cleared before posting so that the first run of mCompassViewUpdater keeps reposting
        // itself.
        mStopDrawing = false;
        mHandler.postDelayed(mCompassViewUpdater,0);
    }

    /**
     * Each call adds mSurfaceCallback to the holder before the view becomes visible, so the
     * callbacks fire for the surface it creates.
     */
    private void initSurfaceView() {
        SurfaceHolder holder = mSurfaceView.getHolder();
        // A transparent format lets views behind the surface show through before the preview
        // starts.
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(mSurfaceCallback);
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    public boolean isPreview = false;
    //实现surface的监听器
    public SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        /**
         * surface尺寸变化时配置相机并开始预览
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            try{
                // Does nothing if surfaceCreated failed to open the camera; any exception is only
                // printed, and isPreview stays false.
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); // 无闪光灯
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

                    parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO); // 自动场景模式
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);


                    // The preview size is picked from the supported sizes to suit the surface
                    // view's current size.
                    Camera.Size previewSize = OrientationUtils.chooseCameraSize(
                            getActivity(), parameters.getSupportedPreviewSizes(), mSurfaceView.getWidth(), mSurfaceView.getHeight());

                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                    camera.setParameters(parameters);

                    // Camera id 0 is assumed, matching the default camera that Camera.open()
                    // returns.
                    OrientationUtils.setCameraDisplayOrientation(getActivity(), 0, camera);

                    camera.setPreviewDisplay(holder);
                    //开始预览
                    camera.startPreview();
                    isPreview = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        /**
         * 打开摄像头
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Camera.open() gives the first back-facing camera, or null when there is none.
                camera = Camera.open();
                //设置相机参数
                if (camera != null && camera.getParameters() !=null) {
                    camera.setParameters(camera.getParameters());
                } else {
                    camera = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                camera = null;
                // An open failure is reported as a permission problem, and camera stays null so
                // that later callbacks skip it.
                Toast.makeText(getContext(), "请打开相机权限", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * 销毁
         * @param holder
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // 界面销毁时销毁摄像头资源
            try{
                if (camera != null) {
                    // Stop happens only once a preview has started. The camera is released and
                    // cleared, so a second destroy does nothing.
                    if (isPreview) {
                        camera.stopPreview();
                        isPreview = false;
                    }
                    camera.release();
                    camera = null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }
    };

    /**
     * Takes the bubble's top-left corner and checks that the whole bubble lies inside the round
     * level. Example: level 200 px and bubble 40 px give a center at 100 and an allowed center
     * distance of 80; corner (160,160) puts the center 113 px away, so it is rejected.
     */
    private boolean isContain(int x, int y) {
        int bx = x + levelView.bubble.getWidth() / 2;
        int by = y + levelView.bubble.getHeight() / 2;
        int rx = levelWidth / 2;
        int ry = levelHeight / 2;
        return Math.sqrt((bx - rx) * (bx - rx) + (by - ry)
                * (by - ry)) <= (levelWidth - levelView.bubble.getWidth()) / 2;
    }

    private void setCompassNorth(float lastDegree){
        if(isMagneticNorth){
            // Shows the other reference too: in magnetic mode the declination is added to give
            // true north. Example: 358 with declination 5 gives 363, which wraps to 3.
            float last = lastDegree + CompassActivity.magneticDecl;
            if(last > 360){
                last  = last-360;
            }else if(last < 0){
                last = last+360;
            }
            compassNorthText.setText("( 真北:"+OrientationUtils.getBearingText(getContext(),last)+" )");
        }else {
            // In true-north mode the declination is removed to give the magnetic bearing.
            float last = lastDegree - CompassActivity.magneticDecl;
            if(last > 360){
                last  = last-360;
            }else if(last < 0){
                last = last+360;
            }
            compassNorthText.setText("( 磁北:"+OrientationUtils.getBearingText(getContext(),last)+" )");
        }
    }
    private void setCompassStat(float lastDegree){
        // direction is the negated heading set just before this call, so the dial target turns
        // opposite to the device.
        mTargetDirection = OrientationUtils.normalizeAngle(direction);
        compassText.setText(OrientationUtils.getBearingText(getContext(),lastDegree));
        float f = 0;
        // f is the opposite bearing: 30 gives 210 and 200 gives 20. The label pairs the name of
        // that opposite bearing with the name of the heading.
        if (lastDegree >= 180) {
            f = lastDegree-180;
        }else {
            f = 180+lastDegree;
        }
        position24Text.setText(OrientationUtils.getDirectionName(getContext(), f)+"山"+ OrientationUtils.getDirectionName(getContext(), lastDegree)+"向");
    }

    private void setScreenLongLight(){
        // The flag is set on the host activity's window, so it covers the whole activity until a
        // later resume clears it.
        Window window = getActivity().getWindow();
        if(isScreenLongLight){
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Maps each tilt linearly from ±MAX_ANGLE onto 0..(level − bubble) pixels. Example: level 200
     * and bubble 40 give a center of 80, and a roll of 15 gives x = 80 + 80·15/30 = 120.
     */
    private void updateLevelViewBubble(float rollAngle,float pitchAngle) {
        // 如果在水平泡外，则bubble移动到边缘
        int newX = (levelWidth - levelView.bubble.getWidth()) / 2;
        int newY = (levelHeight - levelView.bubble.getHeight()) / 2;
        if (Math.abs(rollAngle) <= MAX_ANGLE) {
            newX = newX + (int) (((levelWidth - levelView.bubble.getWidth()) / 2)
                    * rollAngle / MAX_ANGLE);
        } else {
            if (rollAngle > MAX_ANGLE) {
                // Beyond MAX_ANGLE the axis is pinned to its edge; when both axes are pinned, the
                // corner fails isContain.
                newX = (levelWidth - levelView.bubble.getWidth());
            } else {
                newX = 0;
            }
        }

        if (Math.abs(pitchAngle) <= MAX_ANGLE) {
            newY = newY + (int) (((levelHeight - levelView.bubble.getHeight()) / 2)
                    * pitchAngle / MAX_ANGLE);
        } else {
            if (pitchAngle > MAX_ANGLE) {
                newY = (levelHeight - levelView.bubble.getHeight());
            } else {
                newY = 0;
            }
        }
        // A position outside the circle is dropped, so the bubble keeps its previous place;
        // postInvalidate allows the redraw to be requested from any thread.
        if (isContain(newX, newY)) {
            levelView.bubbleX = newX;
            levelView.bubbleY = newY;
            levelView.postInvalidate();
        }
    }
}
