package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds an installed alarm clock or date-and-time settings activity by probing fixed candidate
 * lists.
 */
public class AlarmClockLocator {
    /**
     * These are set by the find methods on first success and never cleared. They are static, so
     * every caller in the process shares them.
     */
    public static ComponentName alarmClockComponent;
    public static ComponentName clockSettingsComponent;

	// Known alarm clock activities: {description, package, activity class}
	public static final String ALARM_CLOCK_ACTIVITIES[][] = {
			{"Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.AlarmClock"},
			{"Nexus", "com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
			{"HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
			{"SAMSUNG", "com.sec.android.app.clockpackage","com.sec.android.app.clockpackage.ClockPackage"},
			{"Sharp", "jp.co.sharp.android.timerapps", "jp.co.sharp.android.timerapps.TimerAppsActivity"},
			{"ZTE", "zte.com.cn.alarmclock", "zte.com.cn.alarmclock.AlarmClock"},
			{"None1", "com.android.deskclock","com.android.deskclock.AlarmClock"},
            {"None2", "com.android.alarmclock","com.android.alarmclock.AlarmClock"},
            {"None3", "com.google.android.deskclock","com.google.android.deskclock.AlarmClock"},
            {"None4", "com.android.clock","com.android.clock.Clock"},
            {"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
            {"Lenovo", "com.lenovomobile.deskclock", "com.lenovomobile.clock.Clock"},
            {"UMEOX A603", "org.outsource.alarmtable", "org.outsource.alarmtable.AlarmTable"},
            {"KTouch W606", "com.pekall.clockset", "com.pekall.clockset.ClockSet"},
            {"KTouch W808", "com.ty.clock","com.ty.clock.MainActivity"},

            {"LG P970", "com.lge.clock", "com.lge.clock.Clock"},
            {"LT26ii", "com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer"},
            {"T-smart D58X", "com.ontim.clock", "com.ontim.clock.alarmclock.AlarmClock"},
            {"Nexus 4.4", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
            {"Lenovo A850", "com.lenovo.deskclock", "com.lenovo.clock.Clock"},
            {"android 4.4.2", "com.android.deskclock", "com.android.deskclock.DeskClock"},
            {"android 4.3", "com.zoonapp.deskclock", "com.android.deskclock.DeskClock"},
            {"zte nubia", "com.android.timemanager", "com.android.timemanager.TimeManager"},
            {"Coolpad 7298A", "com.yulong.android.xtime", "yulong.xtime.ui.main.XTimeActivity"},
            {"ZTE U9180", "cn.nubia.deskclock.preset", "cn.nubia.deskclock.DeskClock"},
            {"vivi x3t", "com.android.BBKClock", "com.android.BBKClock.Timer"},
            {"1+", "com.oppo.alarmclock", "com.oppo.alarmclock.AlarmClock"},
            {"HUIWEI EMUI", "com.android.deskclock", "com.android.deskclock.AlarmsMainActivity"},
            {"OPPO R9", "com.coloros.alarmclock", "com.coloros.alarmclock.AlarmClock"},
            {"360", "com.qiku.android.xtime", "qiku.xtime.ui.main.XTimeActivity"}
	};

	/**
	 * Rows use the same {description, package, activity} layout. Only the package and activity
	 * columns are read, and the description is just a label.
	 */
	public static final String CLOCK_SETTINGS_ACTIVITIES[][] = {
			{"Android common", "com.android.settings", "com.android.settings.DateTimeSettings"},
			{"Android ICS", "com.android.settings", "com.android.settings.Settings$DateTimeSettingsActivity"}
	};

	/**
	 * The returned component is cached after it has been found once.
	 * @param context Some context to get access to PackageManager
	 * @return Returns component of installed application which represents Alarm Clock,
	 * or null if no application was detected from ones  which  are written in ALARM_CLOCK_ACTIVITIES const.
	 */
	public static ComponentName findAlarmClockComponent(Context context) {

		// Once found, the cached component is returned without checking again that it is still
		// installed.
		if (alarmClockComponent != null)
			return alarmClockComponent;

		final PackageManager pm = context.getPackageManager();

		// Rows are tried in table order and the first installed one wins. Order matters because
		// one package, such as com.android.deskclock, appears with several activity classes.
		for (int i = 0; i < ALARM_CLOCK_ACTIVITIES.length; i++) {
			final String pkg = ALARM_CLOCK_ACTIVITIES[i][1];
			final String activity = ALARM_CLOCK_ACTIVITIES[i][2];

			try {
				final ComponentName componentName = new ComponentName(pkg, activity);
				// The returned info is discarded. Only the absence of NameNotFoundException
				// matters, since that means both the package and activity exist.
				pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);

				alarmClockComponent = componentName;
				return componentName;
			} catch(final PackageManager.NameNotFoundException ignored) {
				// Activity not installed, try the next one
			}
		}

		// A null result isn't cached, so each later call probes the whole list again.
		return null;
	}

	/**
	 * The returned component is cached after it has been found once.
	 * @param context Some context to get access to PackageManager
	 * @return Returns component of installed application which represents Date and Time Settings
	 * activity, or null if no application was detected from ones  which  are written in CLOCK_SETTINGS_ACTIVITIES const.
	 */
	public static ComponentName findClockSettingsComponent(Context context) {

		// Once found, the cached component is returned without checking it again.
		if (clockSettingsComponent != null)
			return clockSettingsComponent;

		final PackageManager pm = context.getPackageManager();

		// The ICS row is tried only when the common DateTimeSettings activity is missing.
		for (int i = 0; i < CLOCK_SETTINGS_ACTIVITIES.length; i++) {
			final String pkg = CLOCK_SETTINGS_ACTIVITIES[i][1];
			final String activity = CLOCK_SETTINGS_ACTIVITIES[i][2];

			try {
				final ComponentName componentName = new ComponentName(pkg, activity);
				pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);

				clockSettingsComponent = componentName;
				return componentName;
			} catch(final PackageManager.NameNotFoundException ignored) {
				// Activity not installed, try the next one
			}
		}

		// Null isn't cached, so the next call probes again.
		return null;
	}

}
