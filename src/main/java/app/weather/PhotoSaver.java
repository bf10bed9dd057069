/*
 * Stores a bitmap as a JPEG in the system media store. createImageUri checks write permission,
 * then inserts an image record named after the current time and returns its Uri. saveBitmap writes
 * the compressed bitmap through that Uri and broadcasts the Uri for the media scanner.
 */
package app.weather;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.core.content.PermissionChecker;
import androidx.core.app.ActivityCompat;

/**
 * 将图片保存到系统媒体库，文件名为保存时的日期时间
 */

public class PhotoSaver {
	/**
	 * Used for the content resolver, the permission request and broadcasts; createImageUri casts
	 * it to Activity when permission is missing.
	 */
	private Context context;

	public PhotoSaver(Context context){
		this.context = context;
	}

	/**
	 * 在媒体库中创建图片记录，没有写入权限时申请权限并返回空Uri
	 * @return 文件uri
	 */
	public static Uri createImageUri(Context context) {
		// 判断是否有写入权限
		if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			//申请WRITE_EXTERNAL_STORAGE权限
			String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
			// Uses request code 1; the outcome goes to the Activity's permission callback, and
			// this call returns without creating a record.
			ActivityCompat.requestPermissions((Activity) context, mPermissionList, 1);
			// Returns a non-null Uri built from an empty string rather than null.
			return Uri.parse("");
		} else {
			//有权限
			// 创建图片存放的位置
			String status = Environment.getExternalStorageState();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
			long time = System.currentTimeMillis();
			// The pattern yyyyMMdd_HHmmss makes a save at 14:03:05 get a name ending "_140305"; no
			// file extension is added.
			String fname =format.format(new Date(time));
			//设置图片的名字和拍摄时间
			ContentValues values = new ContentValues(3);
			// 显示的名字
			values.put(MediaStore.Images.Media.DISPLAY_NAME, fname);
			// 拍摄时间
			values.put(MediaStore.Images.Media.DATE_TAKEN, time);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// 判断是否有SD卡，优先使用SD卡存储，当没有SD卡时使用手机存储
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				// Uses external storage when it is mounted and internal storage otherwise; insert
				// may return null.
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
			}
		}
	}

	public void saveBitmap(Bitmap bitmap) {
		OutputStream fout = null;
		Uri imageFilePath = createImageUri(context);
		if (imageFilePath == null) {
			return;
		}
		try {
			fout = context.getContentResolver().openOutputStream(imageFilePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 没有权限或无法打开输出流时不保存
		if (fout == null) {
			return;
		}
		// Quality 100 is the highest JPEG quality; compress returns whether the write succeeded.
		boolean saved =bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
		try {
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Broadcasts happen only after a successful compress; the second intent asks the media
		// scanner to scan the new Uri.
		if(saved){
			Intent intent = new Intent();
			intent.setData(imageFilePath);
			context.sendBroadcast(intent);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFilePath));
		}
	}
}
