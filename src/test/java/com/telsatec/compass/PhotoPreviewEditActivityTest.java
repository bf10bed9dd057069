/*
 * Opens the saved-photo viewer on a JPEG passed as the photoPath extra and checks that the image
 * view got a drawable. It then presses delete and expects the file gone, RESULT_OK set and the
 * activity finishing.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewEditActivityTest {

    @Test
    public void savedPhotoIsShownAndDeleted() throws Exception {
        // The file is named by epoch milliseconds, the same digits-plus-.jpg form the save path
        // produces.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1700000000000.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewEditActivity.class)
                .putExtra("photoPath", photo.getPath());
        PhotoPreviewEditActivity viewer = Robolectric.buildActivity(PhotoPreviewEditActivity.class, intent).setup().get();
        // A non-null drawable shows the file was decoded and bound during setup.
        assertNotNull(((ImageView) viewer.findViewById(R.id.image_photo_preview)).getDrawable());

        viewer.findViewById(R.id.delete_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's click debounce ends
        assertFalse(photo.exists());
        // The result code is read through the shadow, since the activity sets it before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(viewer.isFinishing());
    }
}
