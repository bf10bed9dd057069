/*
 * Stores compass display and permission-prompt flags in the private "compass" preferences file.
 * decimal_point_switch and screen_light read false when unset, and the other flags read true. The
 * three permission-show setters write with commit, which finishes the write before returning; the
 * rest use apply.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class CompassPreferences {
    /**
     * Replaced by the constructor before any method runs.
     */
    public SharedPreferences prefs = null;

    public CompassPreferences(Context context) {
        this.prefs = context.getSharedPreferences("compass", Context.MODE_PRIVATE);
    }

    public boolean isCompassRotateType() {
        return prefs.getBoolean("compass_rotate_type", true);
    }

    public boolean isCameraPermissionShow() {
        return prefs.getBoolean("camera_permission_show", true);
    }

    public boolean isDecimalPointSwitch() {
        return prefs.getBoolean("decimal_point_switch", false);
    }

    public boolean isLocationPermissionShow() {
        return prefs.getBoolean("location_permission_show", true);
    }

    public boolean isMagneticNorth() {
        return prefs.getBoolean("magnetic_north", true);
    }

    public boolean isPermissionShow() {
        return prefs.getBoolean("permission_show", true);
    }

    public boolean isScreenLight() {
        return prefs.getBoolean("screen_light", false);
    }

    public void setCameraPermissionShow(boolean show) {
        // Blocks until the write completes; the boolean result of commit is ignored.
        prefs.edit().putBoolean("camera_permission_show", show).commit();
    }

    public void setCompassRotateType(boolean rotateType) {
        prefs.edit().putBoolean("compass_rotate_type", rotateType).apply();
    }

    public void setDecimalPointSwitch(boolean decimalPoint) {
        prefs.edit().putBoolean("decimal_point_switch", decimalPoint).apply();
    }

    public void setLocationPermissionShow(boolean show) {
        prefs.edit().putBoolean("location_permission_show", show).commit();
    }

    public void setMagneticNorth(boolean magneticNorth) {
        prefs.edit().putBoolean("magnetic_north", magneticNorth).apply();
    }

    public void setPermissionShow(boolean show) {
        prefs.edit().putBoolean("permission_show", show).commit();
    }

    public void setScreenLight(boolean screenLight) {
        prefs.edit().putBoolean("screen_light", screenLight).apply();
    }
}
