/*
 * Converts compass bearings into display text and sizes and rotates an Android camera preview. The
 * two bearing methods split the circle into fixed sectors and fall back to the rounded number when
 * no sector matches. chooseCameraSize uses CameraSizeComparator to put larger sizes first before
 * searching by aspect ratio. setCameraDisplayOrientation turns the display rotation and the sensor
 * mounting into one preview angle. normalizeAngle folds angles into the 0–360 range. None of the
 * methods keep state between calls.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.Surface;

import com.telsatec.compass.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class OrientationUtils {

    /**
     * Maps a bearing to one of 24 labels, each covering a 15-degree sector whose upper edge is
     * inclusive. Any value outside 0–360, or NaN, matches no branch and returns the bearing
     * rounded to an integer string.
     */
    public static String getDirectionName(Context context, float bearing) {
        double degrees = bearing;
        // Math.rint rounds half to even, so 22.5 gives "22" and 23.5 gives "24".
        int rounded = (int) Math.rint(bearing);
        String name = rounded + "";
        // The first sector starts at 337.5 instead of 0, because the label for north is centred on
        // 0.
        if (degrees > 337.5 && degrees <= 352.5) {
            name = "壬";
        } else if ((degrees > 352.5 && degrees <= 360.0) || (degrees >= 0.0 && degrees <= 7.5)) {
            // this sector wraps around north
            name = "子";
        } else if (degrees > 7.5 && degrees <= 22.5) {
            name = "癸";
        } else if (degrees > 22.5 && degrees <= 37.5) {
            name = "丑";
        } else if (degrees > 37.5 && degrees <= 52.5) {
            name = "艮";
        } else if (degrees > 52.5 && degrees <= 67.5) {
            name = "寅";
        } else if (degrees > 67.5 && degrees <= 82.5) {
            name = "甲";
        } else if (degrees > 82.5 && degrees <= 97.5) {
            name = "卯";
        } else if (degrees > 97.5 && degrees <= 112.5) {
            name = "乙";
        } else if (degrees > 112.5 && degrees <= 127.5) {
            name = "辰";
        } else if (degrees > 127.5 && degrees <= 142.5) {
            name = "巽";
        } else if (degrees > 142.5 && degrees <= 157.5) {
            name = "巳";
        } else if (degrees > 157.5 && degrees <= 172.5) {
            name = "丙";
        } else if (degrees > 172.5 && degrees <= 187.5) {
            name = "午";
        } else if (degrees > 187.5 && degrees <= 202.5) {
            name = "丁";
        } else if (degrees > 202.5 && degrees <= 217.5) {
            name = "未";
        } else if (degrees > 217.5 && degrees <= 232.5) {
            name = "坤";
        } else if (degrees > 232.5 && degrees <= 247.5) {
            name = "申";
        } else if (degrees > 247.5 && degrees <= 262.5) {
            name = "庚";
        } else if (degrees > 262.5 && degrees <= 277.5) {
            name = "酉";
        } else if (degrees > 277.5 && degrees <= 292.5) {
            name = "辛";
        } else if (degrees > 292.5 && degrees <= 307.5) {
            name = "戌";
        } else if (degrees > 307.5 && degrees <= 322.5) {
            name = "乾";
        } else if (degrees > 322.5 && degrees <= 337.5) {
            name = "亥";
        }
        return name;
    }

    /**
     * Uses eight 45-degree sectors and prefixes the localized direction name to the rounded
     * degrees. For example, 100.4 falls in 67.5–112.5 and gives the east string followed by
     * "100°". Values outside 0–360 match no branch and get no name or degree sign.
     */
    public static String getBearingText(Context context, float bearing) {
        double degrees = bearing;
        int rounded = (int) Math.rint(bearing);
        String direction = rounded + "";
        if (degrees > 22.5 && degrees <= 67.5) {
            direction = context.getResources().getString(R.string.northeast) + rounded + "°";
        } else if (degrees > 67.5 && degrees <= 112.5) {
            direction = context.getResources().getString(R.string.east) + rounded + "°";
        } else if (degrees > 112.5 && degrees <= 157.5) {
            direction = context.getResources().getString(R.string.southeast) + rounded + "°";
        } else if (degrees > 157.5 && degrees <= 202.5) {
            direction = context.getResources().getString(R.string.south) + rounded + "°";
        } else if (degrees > 202.5 && degrees <= 247.5) {
            direction = context.getResources().getString(R.string.southwest) + rounded + "°";
        } else if (degrees > 247.5 && degrees <= 292.5) {
            direction = context.getResources().getString(R.string.west) + rounded + "°";
        } else if (degrees > 292.5 && degrees <= 337.5) {
            direction = context.getResources().getString(R.string.northwest) + rounded + "°";
        } else if ((degrees > 337.5 && bearing <= 360.0f) || (bearing >= 0.0f && degrees <= 22.5)) {
            direction = context.getResources().getString(R.string.north) + rounded + "°";
        }
        return direction;
    }

    /**
     * In non-decimal mode this gives degrees, minutes and seconds, truncating at each step. For
     * example, -12.75 has a fraction of 0.75, which is 2700 seconds, so it formats as -12°45'0".
     */
    public static String formatCoordinate(boolean decimal, double coord) {
        if (decimal) {
            return String.valueOf(coord);
        }
        // Total whole seconds in the fractional part; integer division and the remainder split
        // them into minutes and seconds.
        int s = (int) ((Math.abs(coord) - ((int) Math.abs(coord))) * 3600.0d);
        // The sign is added separately because it is lost when the parts are taken from the
        // absolute value.
        return ((((coord < 0 ? "-" : "") + String.valueOf((int) Math.abs(coord)) + "°") + String.valueOf(s / 60) + "'") + String.valueOf(s % 60) + "\"");
    }

    /**
     * Returns an exact size match if there is one, otherwise the size whose width/height ratio is
     * closest to the wanted one. For example, a wanted 1080x1920 in portrait is swapped to
     * 1920x1080 (ratio about 1.78), which a 1280x720 entry matches. An empty list returns null.
     */
    public static Camera.Size chooseCameraSize(Activity activity, List<Camera.Size> previewSizeList, int selectedPreviewWidth, int selectedPreviewHeight) {
        int desiredPreviewWidth = selectedPreviewWidth;
        int desiredPreviewHeight = selectedPreviewHeight;
        // Camera sizes are listed landscape, so the wanted width and
        // height are swapped to compare like with like.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            desiredPreviewWidth = selectedPreviewHeight;
            desiredPreviewHeight = selectedPreviewWidth;
        }
        Iterator<Camera.Size> it = previewSizeList.iterator();
        while (it.hasNext()) {
            Camera.Size preview = it.next();
            if (preview.width == desiredPreviewWidth && preview.height == desiredPreviewHeight) {
                return preview;
            }
        }
        // Sorts the caller's list in place, largest first. Because the comparison below uses a
        // strict <, a tie keeps the earlier, larger size.
        Collections.sort(previewSizeList, new CameraSizeComparator());
        float diffRate = Float.MAX_VALUE;
        float selectedRatio = ((float) desiredPreviewWidth) / ((float) desiredPreviewHeight);
        Camera.Size specifiedPreviewSize = null;
        Iterator<Camera.Size> sizes = previewSizeList.iterator();
        while (sizes.hasNext()) {
            Camera.Size size = sizes.next();
            float currentDiffRate = Math.abs(selectedRatio - (((float) size.width) / ((float) size.height)));
            if (currentDiffRate < diffRate) {
                specifiedPreviewSize = size;
                diffRate = currentDiffRate;
            }
        }
        return specifiedPreviewSize;
    }

    /**
     * For a front camera the angle is negated to undo the mirrored preview. For example, a front
     * sensor at 270 with the display at 90 gives (270+90)%360=0, then (360-0)%360=0. A back sensor
     * at 90 with the display at 0 gives 90.
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        int degrees;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 before the modulo keeps the result non-negative when the display rotation
            // is larger than the sensor orientation.
            result = ((info.orientation - degrees) + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    public static float normalizeAngle(float angle) {
        // The 720 offset lets inputs down to -720 land in 0–360. For example, -30 becomes 690 %
        // 360 = 330. Below -720, Java's % keeps the negative sign.
        return (720.0f + angle) % 360.0f;
    }

    /**
     * Orders sizes by descending width, then by descending height for equal widths.
     */
    public static class CameraSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                if (lhs.height == rhs.height) {
                    return 0;
                }
                if (lhs.height > rhs.height) {
                    return -1;
                }
                return 1;
            } else if (lhs.width > rhs.width) {
                return -1;
            } else {
                return 1;
            }
        }
    }
}
