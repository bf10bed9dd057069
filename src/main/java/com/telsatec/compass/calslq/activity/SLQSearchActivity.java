/*
 * Lets the user view and edit the cycle length, the period length and the last period's start
 * date, plus two display switches, then saves them. onCreate loads the option arrays first,
 * because loadSavedPreferences uses them to turn the stored lengths into wheel positions. It then
 * fills the views from the "slq_preference" store, SettingsStore and IconPrefs. Wheel dialogs and
 * a date picker change only in-memory fields and labels. Nothing is stored until the save button
 * passes validation; it then writes the values, the icon states and the switch flags, broadcasts
 * the change with the start time and closes the screen.
 */
package com.telsatec.compass.calslq.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;

import com.telsatec.compass.R;

import app.util.AppUtils;
import app.util.DateUtil;

import app.weather.DateUtils;

import app.prefs.IconPrefs;
import app.prefs.UpdatePrefs;
import app.settings.SettingsStore;
import app.picker.WheelView2;
import app.picker.DatePickerPanel;
import app.picker.DatePickerPanel.OnSelectListener;

@SuppressLint({ "HandlerLeak" })
public class SLQSearchActivity extends AppCompatActivity {
	
	public TextView saveButton;
	
	public TextView cycleLengthText;//周期长度
	public TextView periodLengthText;//经期长度
	public TextView lastPeriodText;//上次经期日期
	
	public String cycleLength;//周期长度
	public String periodLength;//经期长度
	public UpdatePrefs sharePreferenceUtil;
	
	public String[] cycleLengthOptions;//周期长度选择值数组
	public String[] periodLengthOptions;//经期长度选择值数组
	// Start positions for the two wheels. The defaults 8 and 2 stay in force when
	// loadSavedPreferences finds no matching option, and each cancel listener overwrites them with
	// the last wheel selection.
	public int cycleLengthIndex=8;
	public int periodLengthIndex=2;
	
	public ImageView cycleImageView;//周期期无图标
	public ImageView periodImageView;//经期图标
	public ImageView flowImageView;//流量图标
	public ImageView extraImageView;
	
    // Icon state codes set by showCycleIcons from the stored icon preferences and written back by
    // applyCycleSettings on save. A stored value that matches no branch leaves the code at 0.
    public int cycleState = 0;
    public int periodState = 0;
    public int flowState = 0;
    public int extraState = 0;
    // Holds the start date that save stores. loadSavedPreferences overwrites it from storage and
    // the date picker sets it; before either runs it holds the creation time.
    public Calendar lastPeriodDate = Calendar.getInstance();//上次经期日期
    // Captured once when the activity is built, so the not-after-today check compares against that
    // moment, not against the time of picking.
    public Calendar toDate = Calendar.getInstance();//当前日期
    
    @BindView(R.id.telsatec_slq_switcher)
    public ImageView showCalendarSwitcher;
    @BindView(R.id.show_icon_switcher)
    public ImageView iconSwitch;
    // Both flags mirror the two switch images in memory. Clicks only flip them and redraw, and
    // they are persisted only when save succeeds.
    public boolean isOpenSwitcher = true;//显示生理期记录按钮,是否开启
    public SettingsStore settingsStore;
    public boolean isIconEnable = false;
    public boolean isExtraOvulate;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setStatusBarStyle(this, Color.parseColor("#FBCDCD"), true);
		setContentView(R.layout.activity_slq_search);
		// Binding has to come before loadSavedPreferences, which reads iconSwitch.
		ButterKnife.bind(this);

	 
		// These arrays must be loaded before loadSavedPreferences, whose index search walks them.
		cycleLengthOptions = getResources().getStringArray(R.array.period_length);
		periodLengthOptions = getResources().getStringArray(R.array.yueJingwdStr1);
		settingsStore = new SettingsStore(this);
		setTitleBar();
		loadSavedPreferences();
		showCycleIcons();
		sharePreferenceUtil = new UpdatePrefs(this);
		// On the first visit the helper records its update time and clears the first-in flag, so
		// this block runs once.
		if(sharePreferenceUtil.isFirstIn()){
			sharePreferenceUtil.recordUpdateTime();
			sharePreferenceUtil.setFirstIn(false);
		}
	}
	
	/**
	 * Convenience methods for accessing the SharedPreferences
	 * used by this application
	 */
	public final void writeCycleData(int cyclLength, int period, long lastPeriod) {
		// Every value is stored as a string, matching the getString reads in loadSavedPreferences.
		// lastPeriod is epoch milliseconds, so Long.parseLong can read it back.
		SharedPreferences settings = getSharedPreferences("slq_preference",Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("yueJingZhouQi", ""+cyclLength);
	    editor.putString("xingJingZhouqi", ""+period);
	    editor.putString("shangCiYueJingRiQi", ""+lastPeriod);
	    editor.putString("isDelete", "0");
	    // commit writes synchronously, so the values are stored before the save handler goes on to
	    // broadcast the change.
	    editor.commit();
	}

	// 按已保存的图标设置显示各图标
	public final void showCycleIcons() {
		// Each block maps a stored icon preference to an image and a state code, and values with
		// no branch leave the layout's image and a state of 0. For example, a stored safe icon of
		// 3 yields cycleState 0, which save then writes back as 0. A danger icon of 3 or 4 keeps
		// its number.
		IconPrefs iconSettings = new IconPrefs(this);
		
		LinearLayout cycleLinearLayout = (LinearLayout) findViewById(R.id.cycle_rl);
		cycleImageView = (ImageView) findViewById(R.id.cycle_tip_icon);
		if(iconSettings.getSafeIcon()==1){
			cycleImageView.setImageResource(R.drawable.yueming_bo);
			cycleState = 1;
		}else if(iconSettings.getSafeIcon()==2){
			cycleImageView.setImageResource(R.drawable.yueming_hua);
			cycleState = 2;
		}else if(iconSettings.getSafeIcon()==3){
			cycleImageView.setImageResource(R.drawable.yueming_none);
			cycleState = 0;
		}
		
		LinearLayout periodLinearLayout = (LinearLayout) findViewById(R.id.period_rl);
		periodImageView = (ImageView) findViewById(R.id.period_tip_icon);
		if(iconSettings.getDangerIcon()==1){
			periodImageView.setImageResource(R.drawable.yueming_didian_bo);
			periodState = 1;
		}else if(iconSettings.getDangerIcon()==2){
			periodImageView.setImageResource(R.drawable.yueming_didian_hua);
			periodState = 2;
		}else if(iconSettings.getDangerIcon()==3){
			periodImageView.setImageResource(R.drawable.yueming_didian_none);
			periodState = 3;
		}else if(iconSettings.getDangerIcon()==4){
			periodImageView.setImageResource(R.drawable.yueming_didian_none);
			periodState = 4;
		}
		else if(iconSettings.getDangerIcon()==5){
			periodImageView.setImageResource(R.drawable.yueming_didian_none);
			periodState = 0;
		}
		
		LinearLayout flowLinearLayout = (LinearLayout) findViewById(R.id.flow_volume_rl);
		flowImageView = (ImageView) findViewById(R.id.flow_volume_icon);
		if(iconSettings.getRealMcIcon()==1){
			flowImageView.setImageResource(R.drawable.dao_yuejing_dawo);
			flowState = 1;
		}else if(iconSettings.getRealMcIcon()==2){
			flowImageView.setImageResource(R.drawable.dao_yuejing_xiaowo);
			flowState = 2;
		}else if(iconSettings.getRealMcIcon()==3){
			flowImageView.setImageResource(R.drawable.dao_yuejing_qu);
			flowState = 0;
		}
		
		LinearLayout extraLinearLayout = (LinearLayout) findViewById(R.id.extra_rl);
		extraImageView = (ImageView) findViewById(R.id.extra_icon);
		if(iconSettings.getOvulateIcon()==1){
			extraImageView.setImageResource(R.drawable.dao_pailuan_ma);
			extraState = 1;
		}else if(iconSettings.getOvulateIcon()==2){
			extraImageView.setImageResource(R.drawable.dao_pailuan_guai);
			extraState = 2;
		}else if(iconSettings.getOvulateIcon()==3){
			extraImageView.setImageResource(R.drawable.dao_pailuan_none);
			extraState = 0;
		}
	}
	
	public final void loadSavedPreferences(){
		SharedPreferences sharedPreferences = getBaseContext().getSharedPreferences("slq_preference", MODE_PRIVATE);
		// A missing key defaults to "28", which is both shown and used to search the options.
		cycleLength = sharedPreferences.getString("yueJingZhouQi", String.valueOf(28));
	//	 显示生理期设置
		cycleLengthText=(TextView) findViewById(R.id.grzl_set_value_length);
		cycleLengthText.setText(cycleLength+"  天");
		// Options carry a "天" suffix with no spaces, unlike the label. The wheel index is two less
		// than the matching position, so a match at position 10 gives index 8. With no match the
		// field default stays.
		for(int i=0;i<cycleLengthOptions.length;i++) {
			if(cycleLengthOptions[i].toString().equals(cycleLength+"天")) {
				cycleLengthIndex=i-2;break;
			}
		}
		
		RelativeLayout rl_length = (RelativeLayout) findViewById(R.id.grzq_length);
		// Touch rather than click opens the picker. The listener returns false, so the view's own
		// touch handling still runs.
		rl_length.setOnTouchListener(cycleTouchListener);
		rl_length.setFocusable(false);

		// Defaults to "5" when absent, and the index search below works as it does for the cycle
		// length.
		periodLength = sharedPreferences.getString("xingJingZhouqi",String.valueOf(5));
		periodLengthText=(TextView) findViewById(R.id.jqscq_set_value_length);
		periodLengthText.setText(periodLength+"  天");
		for(int i=0;i<periodLengthOptions.length;i++) {
			if(periodLengthOptions[i].toString().equals(periodLength+"天")) {
				periodLengthIndex=i-2;break;
			}
		}
		
		
		RelativeLayout rl_period = (RelativeLayout) findViewById(R.id.jqqxqs_set);
		rl_period.setOnTouchListener(periodTouchListener);
		rl_period.setFocusable(false);
		
		lastPeriodText=(TextView) findViewById(R.id.shangci_jingqi_rq);
		// This is an alias, not a copy: setting its time also sets lastPeriodDate, which save
		// later stores.
		Calendar currentCycleStartDate = lastPeriodDate;
		// When nothing is stored, the default is the current time, so the label shows today. A
		// stored non-numeric string would make parseLong throw.
		long lastPeriod = Long.parseLong(sharedPreferences.getString("shangCiYueJingRiQi", ""+currentCycleStartDate.getTimeInMillis()));
		currentCycleStartDate.setTimeInMillis(lastPeriod);
		
		StringBuilder builder = new StringBuilder();
		// Calendar months are zero-based, hence the +1. Month and day are padded to two digits, so
		// month index 2 shows as 03月, whereas the picker later writes an unpadded label.
		builder.append(currentCycleStartDate.get(Calendar.YEAR)).append("年")
		.append(DateUtils.padTwoDigits(currentCycleStartDate.get(Calendar.MONTH) + 1)).append("月")
		.append(DateUtils.padTwoDigits(currentCycleStartDate.get(Calendar.DAY_OF_MONTH))).append("日");
		
		String currentCycleStartDateString = builder.toString();
		lastPeriodText.setText(currentCycleStartDateString);//获取日期
		
		RelativeLayout rl_date = (RelativeLayout) findViewById(R.id.jqqxqs_set_date);
		rl_date.setFocusable(false);
		rl_date.setOnTouchListener(new OnTouchListener() {  
	        @Override  
	        public boolean onTouch(View v, MotionEvent event) {  
	            // Returning false means only the press reaches this listener, so the picker opens on
	            // touch down.
	            if(event.getAction() == MotionEvent.ACTION_DOWN){
	            	showLastPeriodPicker();
	            }  
	            return false;  
	        }
		});
		
		//显示生理期记录按钮是否开启时候
		final ImageView showCalendarSwitcher = (ImageView)findViewById(R.id.telsatec_slq_switcher);
		// The image follows the stored setting, and if no store exists the switch is shown as on.
		if(settingsStore != null){
		
			if(!settingsStore.isSlqSetting())
			{
				isOpenSwitcher=false;
				showCalendarSwitcher.setBackgroundResource(R.drawable.telsatec_cal_switch_off);
			}else{
				isOpenSwitcher=true;				
				showCalendarSwitcher.setBackgroundResource(R.drawable.telsatec_cal_switch_on);
			}
		
		}else{
			isOpenSwitcher=true;
			showCalendarSwitcher.setBackgroundResource(R.drawable.telsatec_cal_switch_on);
		}
		
		// Only flips the flag and the image. The new state is saved by setSlqSetting in the save
		// handler.
		showCalendarSwitcher.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				boolean openSwitcherStatu = isOpenSwitcher;// 取反
				isOpenSwitcher = !openSwitcherStatu;
				if(!isOpenSwitcher){//为false,不选择
					showCalendarSwitcher.setBackgroundResource(R.drawable.telsatec_cal_switch_off);
				}else{//为true，选择状态
					showCalendarSwitcher.setBackgroundResource(R.drawable.telsatec_cal_switch_on);
				}
			}
		});
		//是否显示月历图标开关
		if((settingsStore != null) && (settingsStore.isMonthShowIconOrText())){
			isIconEnable = true;
			iconSwitch.setBackgroundResource(R.drawable.telsatec_cal_switch_on);
		}else{
			isIconEnable = false;
			iconSwitch.setBackgroundResource(R.drawable.telsatec_cal_switch_off);
		}
		iconSwitch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isIconEnable = !isIconEnable;
				if(isIconEnable){
					iconSwitch.setBackgroundResource(R.drawable.telsatec_cal_switch_on);
				}else{
					iconSwitch.setBackgroundResource(R.drawable.telsatec_cal_switch_off);
				}
				
			}
		});
	}
	
	
	public final void setTitleBar(){
		TextView title_left = (TextView) findViewById(R.id.telsatec_title_lfbtn);
		title_left.setBackgroundResource(R.drawable.titlebar_fanhui_img);
		// The left title button leaves without saving, discarding any picker changes.
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		TextView title_name = (TextView) findViewById(R.id.telsatec_title_name);
		title_name.setText("生理期设置");
		title_name.setTextColor(Color.parseColor("#414242"));
		title_name.setTextSize(18);
		
		((TextView) findViewById(R.id.telsatec_title_rbtn)).setVisibility(View.GONE);
		saveButton = (TextView) findViewById(R.id.save_edit_txt);
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentCycleLength;
                // A value longer than two characters is rejected before parseInt, so something
                // like 100 never reaches the range check. A two-character non-digit string would
                // still make parseInt throw.
                if (cycleLength.trim().length()==0) {
                	Toast.makeText(SLQSearchActivity.this, R.string.bqbssr, Toast.LENGTH_SHORT).show();
                	return;
                }
                if (cycleLength.trim().length()>2) {
                	Toast.makeText(SLQSearchActivity.this, R.string.cgxngcwr, Toast.LENGTH_SHORT).show();
                	return;
                }
                
                currentCycleLength=Integer.parseInt(cycleLength.trim());
                // Accepted cycle lengths are 20 to 40 inclusive. For example, 19 or 41 shows a
                // message and nothing is written.
                if (currentCycleLength < 20 || currentCycleLength > 40) {
                	Toast.makeText(SLQSearchActivity.this, R.string.cgxngcwr, Toast.LENGTH_SHORT).show();
                	return;
                }
                
               int periodLengthInt;
                if (periodLength.trim().length()==0) {
                	Toast.makeText(SLQSearchActivity.this, R.string.bqbssr_jqcd, Toast.LENGTH_SHORT).show();
              	  return;
                }
                if (periodLength.trim().length()>2) {
              	  Toast.makeText(SLQSearchActivity.this, R.string.cgxngcwr_jqcd, Toast.LENGTH_SHORT).show();
              	  return;
                }
                
                periodLengthInt=Integer.parseInt(periodLength);
                // Accepted period lengths are 3 to 10 inclusive, and an out-of-range value returns
                // before any write.
                if (periodLengthInt < 3 || periodLengthInt > 10) {
              	  Toast.makeText(SLQSearchActivity.this, R.string.cgxngcwr_jqcd, Toast.LENGTH_SHORT).show();
              	  return;
                }
             
                // The label is filled in loadSavedPreferences and by the picker, so in the normal
                // flow it is not empty.
                if (lastPeriodText.getText().toString().trim().length()==0) {
                	 Toast.makeText(SLQSearchActivity.this, R.string.shangci_rq, Toast.LENGTH_SHORT).show();
              	  return;
                }
                
				// 保存到本地
				writeCycleData(currentCycleLength,periodLengthInt,(lastPeriodDate.getTimeInMillis()));
				// cycleSettings is assigned only in applyCycleSettings, which this handler calls
				// further down, so this call runs only if that method already ran. isExtraOvulate
				// keeps its default false, since nothing here sets it.
				if(cycleSettings!=null) {
					cycleSettings.setShowInCalendar(isExtraOvulate);
				}
				SharedPreferences sharedPreferences = getSharedPreferences("slq_preference",MODE_PRIVATE);
				Editor editor =sharedPreferences.edit();
				editor.putString("isDelete", "0");
				editor.commit();
				// A fresh store writes both switch flags as they stand after any clicks.
				SettingsStore settingsStore = new SettingsStore(SLQSearchActivity.this);
				settingsStore.setSlqSetting(isOpenSwitcher);
				//保存生理期图标设置
				settingsStore.setMonthShowIconOrText(isIconEnable);
				// 写入当前设置数据
				applyCycleSettings();
				// The broadcast carries the saved start date in epoch milliseconds under
				// startTime. It is sent after all writes, so receivers can read the new values.
				Intent mIntent = new Intent();      
				mIntent.setAction("com.telsatec.compass.action.slq.change");
				mIntent.putExtra("startTime", lastPeriodDate.getTimeInMillis()); 
				sendBroadcast(mIntent);
				finish();    
			}
		});
	}
	
	
	// 生理期周期设置选择器点击监听
	public OnTouchListener cycleTouchListener = new OnTouchListener() {
	
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch (arg1.getAction()) {
			case MotionEvent.ACTION_DOWN:
			
				// A new wheel is built on each press, listing cycleLengthOptions from
				// cycleLengthIndex. It is kept in a field so the cancel listener can read its
				// selection.
				wvjqzq = new WheelView2(SLQSearchActivity.this, getString(R.string.jqzqxzks),cycleLengthIndex, cycleLengthOptions,
						getResources().getString(R.string.tooth_measurement_time_confirm));

				final Dialog dlgjqzq = new Dialog(SLQSearchActivity.this);
				dlgjqzq.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Touching outside cancels the dialog, and the cancel listener is the only place
				// the wheel's choice is taken.
				dlgjqzq.setCanceledOnTouchOutside(true);
				dlgjqzq.setContentView(wvjqzq.buildView());
				// 设置wv的单位dialog
				wvjqzq.attachDialog(dlgjqzq);
				// 显示wv
				dlgjqzq.show();
				// dlg取消事件监听
				dlgjqzq.setOnCancelListener(cancelJqzqListtener);
				break;

			default:
				break;
			}
			return false;
		}
	};
	
	public OnCancelListener cancelJqzqListtener = new OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			  // The picked index is looked up in a separate value array, not in the displayed
			  // options, so that array needs at least as many entries as the wheel. Its entry
			  // becomes the new cycle length.
			  String[] values =  getResources().getStringArray(R.array.shuibao_value_mode);
			  cycleLengthIndex=wvjqzq.getSelectedIndex();
			  
			  cycleLength = values[cycleLengthIndex];
			  cycleLengthText.setText(cycleLength+"  天");
			
		
		}
	};
	// 生理经期设置选择器点击监听
	public OnTouchListener periodTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch (arg1.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// Same flow as the cycle picker, but over periodLengthOptions starting at
				// periodLengthIndex. The wheel is kept in wvjqxz for the cancel listener.
				wvjqxz = new WheelView2(SLQSearchActivity.this, getString(R.string.jqzqxzks_xz),periodLengthIndex, periodLengthOptions,
						getResources().getString(R.string.tooth_measurement_time_cancel));

				final Dialog dlgjqxz = new Dialog(SLQSearchActivity.this);
				dlgjqxz.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlgjqxz.setCanceledOnTouchOutside(true);
				dlgjqxz.setContentView(wvjqxz.buildView());
				// 设置wv的单位dialog
				wvjqxz.attachDialog(dlgjqxz);
				// 显示wv
				dlgjqxz.show();
				// dlg取消事件监听
				dlgjqxz.setOnCancelListener(cancelJqxzListtener);
				
				break;

			default:
				break;
			}
			return false;
		}
	};
	public OnCancelListener cancelJqxzListtener = new OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			  // As with the cycle length, the index is read from another array, and that array's
			  // entry becomes periodLength.
			  String[] values =  getResources().getStringArray(R.array.shuibao_value_choice_mode);
			  periodLengthIndex=wvjqxz.getSelectedIndex();
				periodLength = values[periodLengthIndex];
				periodLengthText.setText(periodLength+"  天");
			
		
		}
	};
	
	// Latest wheel for each picker, null until its row is first pressed. Each cancel listener only
	// runs on a dialog built after its field is set.
	public WheelView2 wvjqzq;
	public WheelView2 wvjqxz;
	
	// Replaces cycleSettings with a new IconPrefs and writes the current state codes. flowState
	// goes to three keys: the real, plain and record icons.
	public final void applyCycleSettings() {
		cycleSettings = new IconPrefs(this);
		cycleSettings.setRealMcIcon(flowState);
		cycleSettings.setMcIcon(flowState);
		cycleSettings.setSafeIcon(cycleState);
		cycleSettings.setDangerIcon(periodState);
		cycleSettings.setOvulateIcon(extraState);
		//设置记录图标
		cycleSettings.setRecordIcon(flowState);
	}
	
	public IconPrefs cycleSettings;

	public final void showLastPeriodPicker() {
		
		// The picker opens on the date held in lastPeriodDate, and the remaining numeric arguments
		// are passed as they stand.
		DatePickerPanel dpPicker = new DatePickerPanel(this, false, 
				1, 
				lastPeriodDate.get(Calendar.YEAR), lastPeriodDate.get(Calendar.MONTH), lastPeriodDate.get(Calendar.DAY_OF_MONTH), -1,-1);
		Dialog calendarDialog = new Dialog(this);
		calendarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		calendarDialog.setCanceledOnTouchOutside(true);
		calendarDialog.setContentView(dpPicker.buildView());
		dpPicker.attachDialog(calendarDialog);
		dpPicker.setOnSelectListener(new OnSelectListener() {
			
			@Override
			public void onSelect(DatePickerPanel picker) {
				int year = picker.getYear();
				int month = picker.getMonth();
				int dayOfMonth = picker.getDay();
				// Only the date fields are set, so the time of day is the current one when
				// compared against toDate.
				Calendar selectDate = Calendar.getInstance();
				selectDate.set(year, month, dayOfMonth);
				//日期不可以选择明天
				if(DateUtil.daysBetween(toDate, selectDate)>0){
					Toast.makeText(SLQSearchActivity.this, R.string.apply_date_before_today, Toast.LENGTH_LONG).show();
					// A rejected date leaves both lastPeriodDate and the label unchanged.
					return;
				}
				// Sets the shared calendar that save stores, and the label here is built without
				// zero padding.
				lastPeriodDate.set(year, month, dayOfMonth);
				lastPeriodText.setText(year+"年"+(month+1)+"月"+dayOfMonth+"日");
			}
		});
		calendarDialog.show();
	}
	

	@Override
	public void finish() {
		super.finish();
		// 设置界面进出动画
		this.overridePendingTransition(R.anim.in_activity, R.anim.out_activity);
	}
	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through finish, so the exit animation is applied. Returning false
        // reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    

}
