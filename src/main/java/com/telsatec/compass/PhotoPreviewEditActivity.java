/*
 * Shows a saved photo full screen and lets the user delete it; the photo's location comes from the
 * "photoPath" intent extra. onCreate binds the views with ButterKnife and then calls initData,
 * which decodes the file into imageView and closes the screen if it cannot. OnClick handles the
 * back and delete buttons, and a delete with a non-empty path returns RESULT_OK to the caller.
 */
package com.telsatec.compass;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.util.AppUtils;
import android.text.TextUtils;

/**
 * 查看保存的图片,可删除图片
 */
public class PhotoPreviewEditActivity extends BaseActivity {

    @BindView(R.id.image_photo_preview)
    public ImageView imageView;

    public String photoPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.activity_photo_preview_edit);
        // Views must be bound before initData runs, because initData writes to imageView.
        ButterKnife.bind(this);
        initData();
    }

    @OnClick({R.id.back_bt, R.id.delete_bt, R.id.setting_bt})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.delete_bt:
                boolean deleted = false;
                if (!TextUtils.isEmpty(photoPath)) {
                    File file = new File(photoPath);
                    if (file.exists()) {
                        deleted = file.delete();    //删除源文件
                    }
                    // RESULT_OK is set only when a path was given, whether or
                    // not the file still existed.
                    setResult(RESULT_OK);
                }
                // The toast reports success only when the file existed and File.delete() returned
                // true. A missing file and a failed delete both show the failure text, and the
                // screen closes either way.
                Toast.makeText(PhotoPreviewEditActivity.this, deleted ? "删除图片成功" : "删除图片失败", Toast.LENGTH_LONG)
                        .show();
                finish();
                break;
        }
    }

    public final void initData() {

        photoPath = getIntent().getStringExtra("photoPath");
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            // The path is turned into a file Uri and read through the content resolver. A missing
            // file raises FileNotFoundException, which closes the screen.
            Uri photoUri = Uri.fromFile(new File(photoPath));
            inputStream = getContentResolver().openInputStream(photoUri);
            bitmap = BitmapFactory.decodeStream(inputStream);

            // decodeStream returns null for data it cannot decode. In that case the screen closes
            // instead of showing an empty image view.
            if (bitmap == null) {
                finish();
                return;
            }
            imageView.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finish();
        } finally {
            // The stream is closed in finally on every path, including the early return above, and
            // an error while closing is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }
}
