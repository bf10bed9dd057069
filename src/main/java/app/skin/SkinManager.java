/*
 * Holds the process-wide skin state: a lazily created singleton that loads an external skin
 * package into its own Resources, answers color and drawable lookups by resource entry name, and
 * tells listeners when the theme changes. init must run first to capture the application context,
 * and it reloads the skin path persisted in preferences. Loading runs in SkinLoadTask, which
 * persists the path off the main thread and then, in onPostExecute, swaps in the new Resources and
 * notifies. resetSkin clears the stored path and name and reverts lookups to the app's own
 * resources.
 */
package app.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class SkinManager {
    public Context appContext;
    public String skinPackage;
    public Resources skinResources;
    public boolean skinLoaded;

    public static SkinManager instance;
    public static String skinFileName = "black_skin.skin";

    public interface SkinObserver {

        void onThemeChanged();

    }

    // Loads the resources of a skin package file into a separate Resources instance.
    @SuppressLint("StaticFieldLeak")
    public class SkinLoadTask extends AsyncTask<String, Void, Resources> {

        /**
         * Package name read from the archive in the background; it is copied to skinPackage in
         * onPostExecute only when loading succeeded.
         */
        private String loadedPackage;

        @Override
        public Resources doInBackground(String... strings) {
            try {
                if (strings.length == 1) {
                    String path = strings[0];
                    File pathFile;
                    pathFile = new File(path);
                    if (!pathFile.exists()) {
                        return null;
                    }
                    if (appContext != null) {
                        PackageInfo mInfo = appContext.getPackageManager()
                                .getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                        if (mInfo != null) {
                            loadedPackage = mInfo.packageName;
                        }
                        // AssetManager's addAssetPath is not public API, so it is reached by
                        // reflection; any failure lands in the catch and yields null.
                        AssetManager assetManager = AssetManager.class.newInstance();
                        Method addAssetPath =
                                assetManager.getClass().getMethod("addAssetPath", String.class);
                        addAssetPath.invoke(assetManager, path);
                        Resources appResources = appContext.getResources();
                        Resources skinResource = new Resources(assetManager,
                                appResources.getDisplayMetrics(), appResources.getConfiguration());
                        // The name and path are saved before the Resources object is returned, so
                        // preferences already point at this skin when onPostExecute runs.
                        PrefUtils.put(appContext, "skin_name", pathFile.getName());
                        saveSkinPath(path);
                        return skinResource;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Resources resources) {
            super.onPostExecute(resources);
            if (resources != null) {
                if (loadedPackage != null) {
                    skinPackage = loadedPackage;
                }
                skinResources = resources;
                skinLoaded = true;
            }
            // Listeners are notified even when loading returned null, in which case the previous
            // skin state is left unchanged.
            notifyThemeChanged();
        }

    }

    public List<SkinObserver> observers = new ArrayList<>();

    public static SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void addObserver(SkinObserver observer) {
        if (observer == null) {
            return;
        }
        checkInit();
        observers.add(observer);
    }

    public int getColor(String resName, int def) {
        checkInit();
        // The app's own color for def is resolved first, so def must be a valid app resource id
        // even when a skin is active.
        int default_color = appContext.getResources().getColor(def);
        if (null == skinResources || !skinLoaded) {
            return default_color;
        }
        try {
            // getIdentifier returns 0 when the skin lacks an entry with this name. getColor(0)
            // then throws NotFoundException, and the catch returns the app color instead.
            int trueResId =
                    skinResources.getIdentifier(resName, "color", skinPackage);
            return skinResources.getColor(trueResId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return default_color;
        }
    }

    public Drawable getDrawable(String resName, int def) {
        checkInit();
        Drawable defd = appContext.getResources().getDrawable(def);
        if (null == skinResources || !skinLoaded) {
            return defd;
        }
        try {
            int trueResId =
                    skinResources.getIdentifier(resName, "drawable", skinPackage);
            // API levels up to 23 use the overload without a Theme argument.
            if (Build.VERSION.SDK_INT <= 23) {
                return skinResources.getDrawable(trueResId);
            } else {
                return skinResources.getDrawable(trueResId, null);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return defd;
        } catch (Exception e) {
            return defd;
        }
    }

    public String getSkinPath() {
        checkInit();
        String skinPath = (String) PrefUtils.get(appContext, "skin_path", "");
        return TextUtils.isEmpty(skinPath) ? null : skinPath;
    }

    public File getSkinFile(Context context) {
        File dir= context.getApplicationContext().getFilesDir();
        // The file sits beside the files directory, that is, directly in the app's data directory,
        // under skinFileName.
        return new File(dir.getParent()+"/"+skinFileName);
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        // skinLoaded is set from the stored path before the async load finishes, which is why
        // getColor and getDrawable also check skinResources.
        skinLoaded = !TextUtils.isEmpty((String) PrefUtils.get(context, "skin_path", ""));
        loadSkin(getSkinPath());
    }

    public boolean isSkinLoaded() {
        checkInit();
        return skinLoaded;
    }

    public final void checkInit() {
        if (appContext == null) {
        }
    }

    public void loadSkin(String skinPath) {
        checkInit();
        if (StringUtils.isBlank(skinPath)) {
            resetSkin();
            return;
        }
        new SkinLoadTask().execute(skinPath);
    }

    public final void notifyThemeChanged() {
        if (appContext != null) {
            // Broadcasts a theme-update intent for receivers elsewhere, then calls each observer
            // synchronously on the calling thread.
            appContext.sendBroadcast(new Intent("com.telsatec.compass.theme.update"));
        }
        for (SkinObserver observer : observers) {
            observer.onThemeChanged();
        }
    }

    public void resetSkin() {
        checkInit();
        PrefUtils.put(appContext, "skin_path", "");
        PrefUtils.put(appContext, "skin_name", "");
        skinLoaded = false;
        skinResources = null;
        notifyThemeChanged();
    }

    public void saveSkinPath(String path) {
        checkInit();
        PrefUtils.put(appContext, "skin_path", path);
    }

}
