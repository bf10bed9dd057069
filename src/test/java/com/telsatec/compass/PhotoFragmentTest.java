/*
 * Drives the photo fragment end to end under Robolectric. It seeds three JPEGs named by timestamp
 * in the app's telsatec/photo folder, hosts the fragment, and checks the list the fragment builds
 * from them. It then enters edit mode, selects one entry and deletes it. It registers a camera
 * activity and follows the capture intent through to the preview screen with the saved path. A
 * last pass denies only location and checks that capture starts exactly once across the click and
 * the permission answer. Each click is followed by idling the main looper, so posted work has run
 * before the assertions.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.telsatec.compass.fragment.PhotoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoFragmentTest {

    /**
     * Writes an 8×8 JPEG whose file name is the given epoch milliseconds, so each file carries its
     * own time in its name. It returns the file so the caller can check later whether it still
     * exists.
     */
    private static File photo(File dir, long millis) throws Exception {
        File file = new File(dir, millis + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void photosAreGroupedByDayDeletedAndANewOneIsTaken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage, camera and location are granted up front, so the first part of the test runs
        // with every permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
        File dir = new File(app.getFilesDir(), "telsatec/photo");
        dir.mkdirs();
        long day = 24L * 3600 * 1000;
        // Integer division floors the instant to a whole day, then half a day is added.
        // 1700000000000 / 86400000 = 19675, times 86400000 is 1699920000000, plus 43200000 gives
        // 1699963200000. From there one extra minute stays on the same day, while subtracting a
        // day lands on the previous one.
        long noon = 1700000000000L / day * day + day / 2;
        photo(dir, noon);
        photo(dir, noon + 60000);
        File older = photo(dir, noon - day);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoFragment photos = new PhotoFragment();
        // commitNow attaches the fragment synchronously, so its views and list exist before the
        // looper is idled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, photos).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Each entry's type code is copied out so the whole order can be compared as one string.
        int[] types = new int[photos.photoInfos.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = photos.photoInfos.get(i).getType();
        }
        // Three files yield five entries, in exactly this order of the two type codes; the adapter
        // count checked next must agree.
        assertEquals("[2561, 2562, 2562, 2561, 2562]", java.util.Arrays.toString(types));
        assertEquals(5, photos.photoAdapter.getItemCount());

        photos.edit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 4 is the last of the five entries. The deletion checked below shows this entry
        // belongs to the older file.
        photos.mRecyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        photos.edit.performClick();   // now "删除"
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        // Removing that one file drops the list from five entries to three.
        assertEquals(3, photos.photoInfos.size());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // By default Robolectric's package manager resolves no activity for ACTION_IMAGE_CAPTURE,
        // so a camera entry is registered for the capture path to find.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        photos.cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        photos.photoAddIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // layout1 is the popup option whose click, as the assertions show, starts the capture
        // intent with an EXTRA_OUTPUT target.
        photos.window.getContentView().findViewById(R.id.layout1).performClick();
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertTrue(capture.hasExtra(MediaStore.EXTRA_OUTPUT));

        // The result carries no data intent. The photo is the file named by EXTRA_OUTPUT, and the
        // fragment forwards its path to PhotoPreviewActivity as currentPhotoPath.
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(photos.currentPhotoPath, preview.getStringExtra("currentPhotoPath"));

        // only location is asked for: the camera starts at once, and not again on the answer
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        photos.photoAddIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        photos.window.getContentView().findViewById(R.id.layout1).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals("[" + Manifest.permission.ACCESS_FINE_LOCATION + "]", Arrays.toString(asked.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric never answers a permission request by itself. The grant is therefore applied
        // and the callback invoked by hand with the request's own code.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        int captures = 0;
        // Drains every activity started for result since the last read and counts only capture
        // intents, so a second launch from the permission answer would make the count 2.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
            captures += MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()) ? 1 : 0;
        }
        assertEquals(1, captures);
    }
}
