/*
 * Boots the app in Robolectric as a device would and reports what it shows. run() sets the default
 * time zone, starts WeatherServer and calls start(), which picks one entry point from the launch
 * property. Activities go through runActivity, which runs each step and then calls show(). show()
 * follows activities that were started and returns finished ones to the activity below, using
 * below and requestCodes as a back stack. Every screen, dialog or widget shown is printed as
 * indented visible text and saved as a picture, and settle() advances the paused main looper
 * between steps.
 */
package com.telsatec.compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import weatherserver.WeatherServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host: starts what the manifest declares the way Android would, runs the steps, and after each
 * step prints the screen's visible text and writes a PNG of it under target/screens/. Not a test of
 * the app; the plain test command leaves it out. See README.md ("Starting the app").
 *
 * -Dlaunch=  (empty)             the launcher activity
 *            activity:CLASS      an activity (CLASS may start with '.')
 *            widget:CLASS        an AppWidgetProvider bound through AppWidgetManager
 *            broadcast:ACTION    a broadcast sent to the app
 *            service:CLASS       a service started with its intent
 *            provider:URI        a content-provider query, rows printed
 * -Dextras=  key=value,key=int:5,key=bool:true,key=long:7   extras of the intent
 * -Dsteps=   tap:ID_NAME,type:ID_NAME=text,back,wait:MS    run in order on an activity;
 *            send:ACTION                                    a broadcast, then a widget is shown again
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launch {
    /**
     * The application itself; every intent, resource lookup and resolution here uses its package.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts pictures written, numbering the PNG files in order; the third one becomes
     * 03-<name>.png.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // The clock of a phone the app is for: China's time (sunrise, moonrise, today); -Dzone= sets another.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(System.getProperty("zone", "Asia/Shanghai")));
        // The app's servers are the stand-in in stubs/weatherserver, on this machine.
        WeatherServer server = WeatherServer.startForApp();
        try {
            start();
        } finally {
            server.stop();
        }
    }

    private void start() throws Exception {
        // Each prefix is cut off by its length: "widget:" is 7 characters, "broadcast:" 10,
        // "service:" 8, and "provider:" and "activity:" 9 each.
        String launch = System.getProperty("launch", "");
        Intent intent = new Intent();
        // Extras are parsed before the dispatch; the widget and provider paths never use this
        // intent.
        putExtras(intent, System.getProperty("extras", ""));
        if (launch.startsWith("widget:")) {
            showWidget(cls(launch.substring(7)));
        } else if (launch.startsWith("broadcast:")) {
            // Setting the package limits the broadcast to the app's own receivers.
            intent.setAction(launch.substring(10)).setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            settle(500);
            System.out.println("== broadcast " + intent.getAction() + " sent");
        } else if (launch.startsWith("service:")) {
            intent.setClass(context, cls(launch.substring(8)));
            // create() then startCommand with flags 0 and start id 1, as for a first start.
            Service service = Robolectric.buildService(cls(launch.substring(8)).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1).get();
            settle(500);
            System.out.println("== service " + service.getClass().getName() + " started");
        } else if (launch.startsWith("provider:")) {
            query(Uri.parse(launch.substring(9)));
        } else {
            if (launch.startsWith("activity:")) {
                intent.setClass(context, cls(launch.substring(9)));
            } else {
                // With no launch property, the MAIN/LAUNCHER activity is resolved from the
                // manifest, as a home screen would.
                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
                ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
                if (info == null) throw new IllegalStateException("the manifest declares no launcher activity");
                intent.setClassName(context, info.activityInfo.name);
            }
            runActivity(intent);
        }
    }

    /**
     * Activities covered by the one shown, most recent first; show() pushes one when another
     * starts over it and pops it when the top one finishes.
     */
    private final java.util.ArrayDeque<Activity> below = new java.util.ArrayDeque<>();
    /**
     * The request code each activity was started with, kept until it finishes so its result can
     * reach the activity below; a negative code means no result is wanted.
     */
    private final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<>();

    private void runActivity(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(cls(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        settle(300);
        Activity activity = show(controller.get());
        // The steps property is split on commas, so typed text cannot contain one; an unset
        // property gives a single empty step, which is skipped.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) continue;
            if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("tap:")) {
                view(activity, step.substring(4)).performClick();
            } else if (step.startsWith("type:")) {
                // Split at the first '=' only, so "type:et_search=a=b" sets the text a=b.
                String[] kv = step.substring(5).split("=", 2);
                ((EditText) view(activity, kv[0])).setText(kv[1]);
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            // Every step is followed by 300 ms of settling and a fresh show(), which may move to
            // another activity.
            settle(300);
            System.out.println("-- after " + step);
            activity = show(activity);
        }
    }

    /** The activity shown now: the one the last step started, if any, else the same one. */
    private Activity show(Activity activity) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent next = started == null ? null : started.intent;
        // Intents without a component, such as implicit ones, are not followed.
        if (next != null && next.getComponent() != null) {
            System.out.println("== started " + next.getComponent().getClassName());
            // A finishing activity is not pushed, so it is never uncovered later.
            if (!activity.isFinishing()) below.push(activity);
            activity = Robolectric.buildActivity(cls(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            requestCodes.put(activity, started.requestCode);
            settle(300);
        }
        if (activity.isFinishing()) System.out.println("== " + activity.getClass().getName() + " finished");
        // A finished activity uncovers the one it was started from, as Android's back stack does,
        // and hands it its result when it was started for one.
        while (activity.isFinishing() && !below.isEmpty()) {
            ShadowActivity done = shadowOf(activity);
            Integer requestCode = requestCodes.remove(activity);
            activity = below.pop();
            // Only a non-negative request code, that is a start for a result, delivers the
            // finished activity's result code and intent.
            if (requestCode != null && requestCode >= 0) shadowOf(activity).callOnActivityResult(requestCode, done.getResultCode(), done.getResultIntent());
            settle(300);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + activity.getClass().getName());
        print(root, "");
        png(root, activity.getClass().getSimpleName());
        // Only the latest dialog is looked at, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "");
            png(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName());
        }
        return activity;
    }

    private void showWidget(Class<?> provider) throws Exception {
        ShadowAppWidgetManager shadow = shadowOf(AppWidgetManager.getInstance(context));
        // The widget starts with the provider's initialLayout, read from its XML as a launcher
        // would.
        int id = shadow.createWidget(provider.asSubclass(AppWidgetProvider.class), initialLayout(provider));
        settle(1000);
        // Only send: steps apply to a widget; any other step is ignored here.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.startsWith("send:")) {
                context.sendBroadcast(new Intent(step.substring(5)).setPackage(context.getPackageName()));
                settle(1000);
            }
        }
        View view = shadow.getViewFor(id);
        System.out.println("== widget " + provider.getName() + " id " + id);
        print(view, "");
        FrameLayout host = new FrameLayout(context);
        // Only an unparented view can be added to the host; if the view already has a parent, the
        // host stays empty.
        if (view.getParent() == null) host.addView(view);
        // The width is exactly 1080 px and the height at most 720 px, so the picture is as tall as
        // the widget needs, up to 720.
        host.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
        host.layout(0, 0, host.getMeasuredWidth(), host.getMeasuredHeight());
        png(host, provider.getSimpleName());
    }

    /** The initialLayout of the provider's appwidget-provider XML, as the launcher reads it. */
    private int initialLayout(Class<?> provider) throws Exception {
        ActivityInfo info = context.getPackageManager().getReceiverInfo(new ComponentName(context, provider), PackageManager.GET_META_DATA);
        XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips to the first start tag, the root element of the provider XML.
        while (xml.next() != XmlResourceParser.START_TAG) { }
        // Reads android:initialLayout as a resource id, or 0 when the attribute is missing.
        return xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
    }

    private void query(Uri uri) {
        // try-with-resources accepts a null cursor, which is reported as "no cursor" and prints no
        // rows.
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            System.out.println("== " + uri + ": " + (c == null ? "no cursor" : c.getCount() + " rows"));
            while (c != null && c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Blob columns print as <blob>, and every other column goes through getString.
                    row.append(c.getColumnName(i)).append('=').append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : c.getString(i)).append(' ');
                }
                System.out.println(row);
            }
        }
    }

    private void print(View v, String indent) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            // Newlines become spaces so each text takes one output line; children are indented one
            // space deeper per level.
            if (text != null && text.length() > 0) System.out.println(indent + text.toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + " ");
        }
    }

    private void png(View v, String name) throws Exception {
        // A view not yet laid out has zero size and produces no picture.
        if (v.getWidth() <= 0 || v.getHeight() <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture " + file);
    }

    /** The view with that id name in the showing dialog, else on the activity's screen. */
    private View view(Activity activity, String idName) {
        // Resolves the id by name in the app's package; for example, tap:add_img looks up
        // R.id.add_img.
        int id = activity.getResources().getIdentifier(idName, "id", context.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so a step can reach buttons in a popup covering the
        // activity.
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (v == null) v = activity.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName + " on this screen");
        return v;
    }

    /** Runs the main looper and gives background threads (network, database) time to answer. */
    private void settle(long ms) throws InterruptedException {
        // Each round idles the paused looper through 50 ms of its clock and sleeps 20 ms of real
        // time. settle(300) therefore runs about 15 rounds and moves the looper clock roughly 750
        // ms on. The do-while runs at least one round, even for 0 ms.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // A final idle runs any tasks due at the looper's current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Class<?> cls(String name) throws ClassNotFoundException {
        // A leading dot is prefixed with the app's package name, so ".MainActivity" names
        // MainActivity in that package.
        return Class.forName(name.startsWith(".") ? context.getPackageName() + name : name);
    }

    private static void putExtras(Intent intent, String extras) {
        // For example, "n=int:5,on=bool:true,t=hi" puts Integer 5, Boolean true and String hi.
        // Empty items are skipped, and an item without '=' throws ArrayIndexOutOfBoundsException.
        for (String kv : extras.split(",")) {
            if (kv.isEmpty()) continue;
            String[] p = kv.split("=", 2);
            String v = p[1];
            if (v.startsWith("int:")) intent.putExtra(p[0], Integer.parseInt(v.substring(4)));
            else if (v.startsWith("long:")) intent.putExtra(p[0], Long.parseLong(v.substring(5)));
            else if (v.startsWith("bool:")) intent.putExtra(p[0], Boolean.parseBoolean(v.substring(5)));
            else intent.putExtra(p[0], v);
        }
    }
}
