/*
 * Shows the JPEG photos kept in the app's photo folder as a three-column grid split into day
 * sections, and lets the user take a photo, pick an image from the device, open one photo for
 * editing, or select and delete several. initData scans and sorts the files, and setPhotoData
 * rebuilds photoInfos into header and photo rows while switching the empty-state views on or off.
 * PhotoAdapter renders photoInfos, and callers then refresh it. A bottom popup menu starts the
 * camera or picker flows and dims the activity through messages sent to mHandler. Screen results
 * come back in onActivityResult. Permission outcomes come back in onRequestPermissionsResult,
 * which can resume the camera or picker flow.
 */
package com.telsatec.compass.fragment;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.PhotoPreviewActivity;
import com.telsatec.compass.PhotoPreviewEditActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.view.MyScrollView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.skin.SkinManager;

import app.util.DateUtil;
import app.util.FileUtil;

import app.weather.EventRecord;

import app.weather.ui.PhotoAdapter;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import settings.CompassPreferences;

/**
 * Photo list screen. Photos are JPEG files in the "/telsatec/photo" folder, each named by its
 * capture time in millis, grouped by day under header rows. photoInfos is the flat list of header
 * (type 2561) and photo (type 2562) rows shared with the adapter.
 */
public class PhotoFragment extends Fragment{
    /**
     * Request codes passed to startActivityForResult; each value is distinct so onActivityResult
     * can tell the camera, picker and edit screens apart.
     */
    public static final int REQUEST_TAKE_PHOTO = 11;
    public static final int REQUEST_PICK_PHOTO = 12;
    public static final int REQUEST_EDIT_PHOTO = 13;
    /**
     * The popup currently or last shown; mHandler reads it so dimming steps only apply while it is
     * showing.
     */
    public PopupWindow window;
    public View view;
    public CompassPreferences compassPreferences;
    /**
     * Request codes given to requestPermissions; onRequestPermissionsResult branches on them to
     * decide whether to resume the camera or the picker.
     */
    public static final int CAMERA_PERMISSION = 22;
    public static final int PHOTO_PERMISSION = 23;
    /**
     * This same list instance is handed to PhotoAdapter in initUI, so it must be cleared and
     * refilled in place, as setPhotoData does, rather than reassigned, or the adapter would keep
     * the old list.
     */
    public List<EventRecord> photoInfos = new ArrayList<>();
    public PhotoAdapter photoAdapter;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;
    @BindView(R.id.record_bt)
    public TextView record_bt;
    @BindView(R.id.edit)
    public TextView edit;
    @BindView(R.id.cancel)
    public TextView cancel;
    @BindView(R.id.no_photo_icon)
    public ImageView noPhotoIcon;
    @BindView(R.id.no_photo_tip_text)
    public TextView noPhotoTipText;
    @BindView(R.id.scroll_view)
    public MyScrollView scrollView;
    @BindView(R.id.photo_add_icon)
    public ImageView photoAddIcon;
    @BindView(R.id.permission_dialog)
    public LinearLayout permissionDialog;

    /**
     * While true, a second tap on the edit button deletes the selected photos instead of entering
     * edit mode; cancel and an empty list set it back to false.
     */
    public boolean isEditState = false;//是否处于编辑状态
    /**
     * Index into photoInfos of the photo opened in the edit screen, or -1 when none; the
     * REQUEST_EDIT_PHOTO result uses it and then resets it.
     */
    public int photoPreviewPos = -1;

    /**
     * Without storage permission this returns at once, leaving photoInfos and the empty-state
     * views untouched. Each file name without ".jpg" is parsed as the capture time, so
     * "1700000000000.jpg" gets time 1700000000000; the name must be a plain decimal number for
     * Long.valueOf to accept it.
     */
    public void initData(Context context){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            return;
        }
        String dirPath = FileUtil.getFilesDirPath(context) + "/telsatec/photo";
        List<EventRecord> photoFiles = new ArrayList<>();
        // getFilesAllName already keeps jpg, png, gif, jpeg and bmp paths, but only names
        // containing ".jpg" become rows below, so the other formats are left out of the list.
        List<String> files = getFilesAllName(dirPath);
        for (int i = 0; i < files.size(); i++) {
            String filePath = files.get(i);
            EventRecord event = new EventRecord();
            event.setPath(filePath);
            File file = new File(filePath);
            if (file.exists()) {
                String name = file.getName();
                if (name.contains(".jpg")) {
                    event.setName(name);
                    event.setTime(Long.valueOf(file.getName().replace(".jpg", "")));
                    event.setType(2562);
                    photoFiles.add(event);
                }
            }
        }
        // Sorts newest first by time, and a null record compares equal. setPhotoData relies on
        // this order, because it only starts a new day header when the day changes between
        // neighbouring photos.
        Collections.sort(photoFiles, new Comparator<EventRecord>() {
            @Override
            public int compare(EventRecord o1, EventRecord o2) {
                if (o1 != null && o2 != null) {
                    if (o1.getTime() > o2.getTime()) {
                        return -1;
                    } else if (o1.getTime() < o2.getTime()) {
                        return 1;
                    }
                }
                return 0;
            }
        });
        setPhotoData(photoFiles);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in the view field as well as returned.
        view = LayoutInflater.from(getContext()).inflate(R.layout.frag_add_photo, container, false);
        ButterKnife.bind(this, view);
        // Must run after ButterKnife.bind, because setPhotoData changes the bound views, and
        // before initUI, so photoInfos is already filled when the adapter is created with it.
        initData(getContext());
        initUI();
        return view;
    }

    private void initUI(){
        // Created only here, after initData; the permission helpers check it for null before
        // reading the dialog preference.
        compassPreferences = new CompassPreferences(getContext());
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        photoAdapter = new PhotoAdapter(getContext(), photoInfos);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(photoAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        // Date header rows span all 3 columns, so each day starts on a new grid line; photo rows
        // take 1 column, giving three photos per line.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (photoInfos.get(i).getType() == PhotoAdapter.TYPE_DATE) {//表示日期
                    return 3;
                } else {//表示照片
                    return 1;
                }
            }
        });
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        photoAdapter.setOnPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position) {
                photoPreviewPos = position;
                EventRecord record = photoInfos.get(position);
                Intent intent = new Intent(getActivity(), PhotoPreviewEditActivity.class);
                intent.putExtra("photoPath", record.getPath());
                // The REQUEST_EDIT_PHOTO branch of onActivityResult uses photoPreviewPos set just
                // above.
                startActivityForResult(intent, REQUEST_EDIT_PHOTO);
            }
        });
        // Fades in the title bar as the page scrolls. Below 30 it is transparent; from 30 to 254
        // the skin background colour is used with alpha equal to scrollY, so a scrollY of 128
        // gives about half opacity; from 255 on, the colour is set again at full opacity, since
        // 255 is the top of the alpha range.
        scrollView.setScrolListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (scrollY < 30) {
                    titleLayout.setBackgroundColor(Color.TRANSPARENT);
                } else if (scrollY >= 30 && scrollY < 255) {
                    titleLayout.setBackgroundColor(SkinManager.getInstance().getColor("main_bg_color", R.color.main_bg_color));
                    titleLayout.getBackground().setAlpha(scrollY);
                } else {
                    titleLayout.setBackgroundColor(SkinManager.getInstance().getColor("main_bg_color", R.color.main_bg_color));
                }
            }
        });
    }

    /**
     * Expects photoFiles sorted newest first. Each photo whose day differs from the current
     * group's day (DateUtil.daysBetween not 0) gets a new header before it. For example, photos on
     * day A, day A and day B produce header 1, photo, photo, header 2, photo, with group ids 1, 1,
     * 1, 2, 2. The adapter is not notified here; the callers do that.
     */
    private void setPhotoData(List<EventRecord> photoFiles){
        photoInfos.clear();
        // Starts at 0 and is incremented before the first header, so group ids are numbered from
        // 1.
        long currentGroupId = 0;
        // Holds the time of the first photo in the current group; every later photo is compared
        // with it to decide whether a new day begins.
        Calendar currentCalendar = Calendar.getInstance();
        if (photoFiles != null && photoFiles.size() > 0) {
            for (int i = 0; i < photoFiles.size(); i++) {
                EventRecord event = photoFiles.get(i);
                // A header record is built on each pass but only added when a new day begins.
                EventRecord group = new EventRecord();

                if (i == 0) {
                    //第一天默认为第一条标题
                    currentGroupId += 1;
                    currentCalendar.setTimeInMillis(event.getTime());
                    group.setDate(event.getTime());
                    group.setGroupId(currentGroupId);
                    group.setType(PhotoAdapter.TYPE_DATE);//标题
                    photoInfos.add(group);

                    event.setGroupId(currentGroupId);
                    photoInfos.add(event);
                } else {
                    //第二条记录开始
                    EventRecord eventRecord = event;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(eventRecord.getTime());
                    if (DateUtil.daysBetween(currentCalendar.getTime(), calendar.getTime()) != 0) {
                        //不是同一天
                        currentGroupId += 1;
                        currentCalendar.setTimeInMillis(eventRecord.getTime());
                        group.setDate(eventRecord.getTime());
                        group.setGroupId(currentGroupId);
                        group.setType(PhotoAdapter.TYPE_DATE);//标题
                        photoInfos.add(group);

                        eventRecord.setGroupId(currentGroupId);
                        photoInfos.add(eventRecord);
                    } else {
                        //同一天
                        eventRecord.setGroupId(currentGroupId);
                        photoInfos.add(eventRecord);
                    }
                }
            }
        }
        // A non-empty list hides the empty-state views and shows the edit button.
        if (photoInfos != null && photoInfos.size() > 0) {
            noPhotoIcon.setVisibility(View.GONE);
            record_bt.setVisibility(View.GONE);
            noPhotoTipText.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
        } else {
            //没有数据时显示空白界面
            isEditState = false;
            edit.setText("编辑");
            noPhotoTipText.setVisibility(View.VISIBLE);
            photoAddIcon.setVisibility(View.VISIBLE);
            noPhotoIcon.setVisibility(View.VISIBLE);
            record_bt.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a full-width menu shown at the bottom of the screen, with three actions: take a
     * photo, pick an image, or just close. Because the popup is focusable and touchable outside, a
     * tap outside also closes it. Opening it also starts the background dimming thread.
     */
    private void showPopupWindow(){
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop,null);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setClippingEnabled(false);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAnimationStyle(R.style.pop_animation);

        View layout1 = contentView.findViewById(R.id.layout1);
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                // Only starts the request; dispatchTakePictureIntent runs at once and shows a
                // toast if the permission is still missing. After a grant that the camera needed,
                // onRequestPermissionsResult starts the camera.
                getPermission();
                dispatchTakePictureIntent();
            }
        });

        View layout2 = contentView.findViewById(R.id.layout2);
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                // The permission request is asynchronous, so the check below sees the current
                // state; on a first grant the picker is opened later from
                // onRequestPermissionsResult. A missing location permission only shows a toast,
                // and the picker still opens.
                getPhotoPermission();
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(),"请打开储存权限", Toast.LENGTH_LONG).show();
                    return;
                }
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(),"请先打开定位权限才会显示天气信息及经纬度", Toast.LENGTH_LONG).show();
                }
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, REQUEST_PICK_PHOTO);
            }
        });

        // Only closes the menu; the dismiss listener then restores the background.
        View layout4 = contentView.findViewById(R.id.layout4);
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });

        window.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // On close, queued dimming messages are dropped so none of them is handled afterwards, and
        // the window alpha goes back to fully opaque.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.removeCallbacksAndMessages(null);
                backgroundAlpha(1f);
            }
        });
        // 创建弹窗时，背景逐渐变暗
        alpha = 1f;
        // Dims in steps of 0.05 every 4 ms while stepAlpha is above 0.4: about 12 steps from 1.0,
        // roughly 50 ms. The thread only posts messages, because the window may only be changed on
        // the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                float stepAlpha = 1f;
                while (stepAlpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed, and the loop keeps stepping.
                        e.printStackTrace();
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = DIALOG_BG;
                    // Decremented before sending, so the first posted value is 0.95 and the last
                    // is at or just below 0.4.
                    stepAlpha -= 0.05f;
                    msg.obj = stepAlpha;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    public static float alpha = 1f;
    /**
     * The Message.what value for one dimming step; mHandler ignores any other value.
     */
    public static final int DIALOG_BG = 3;
    // 创建一个 handler 并在内部复写 handleMessage 方法来处理 msg 的情况
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_BG:
                    // Steps that arrive when the popup is already closed, or not yet shown, are
                    // skipped, so they cannot dim a screen with no menu on it.
                    if (window != null && window.isShowing()) {
                        backgroundAlpha((float) msg.obj);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Changes the alpha of the whole activity window, where 1.0 restores it, and sets the
     * dim-behind flag on each call. It needs the fragment to be attached, because getActivity is
     * dereferenced directly.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0，1.0为完全不透明，0.0为完全透明
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Creates an empty file named "JPEG_" plus a timestamp in yyyyMMdd_HHmmss form, with ".jpg",
     * inside the app's internal "cePhoto" folder. It records the file's path in currentPhotoPath
     * for the camera result. Two calls in the same second reuse the same file, and an IOException
     * is only printed, so the method always returns a File.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
            File storageDir = new File(getContext().getFilesDir(), "cePhoto");
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            File image = new File(storageDir, imageFileName + ".jpg");
            if (!image.exists()) {
                try {
                    image.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            currentPhotoPath = image.getAbsolutePath();
            return image;
    }

    /**
     * Keeps every photo row with its selection cleared and drops the headers, then rebuilds the
     * headers. The rows are already newest first, so no re-sort is needed.
     */
    private void cancelSelectedItem() {
        List<EventRecord> photoFiles = new ArrayList<>();
        for (int i = 0; i < photoInfos.size(); i++) {
            EventRecord event = photoInfos.get(i);
            if (event.getType() == 2562) {//表示照片
                event.setSelected(false);
                photoFiles.add(event);
            }
        }
        setPhotoData(photoFiles);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the file behind each selected photo row, ignoring the result of delete, and rebuilds
     * the list from the unselected photos. Edit mode stays on unless no photos remain, in which
     * case setPhotoData turns it off.
     */
    private void deleteSelectedItem() {
        List<EventRecord> photoFiles = new ArrayList<>();
        for (int i = 0; i < photoInfos.size(); i++) {
            EventRecord event = photoInfos.get(i);
            if (event.getType() == 2562) {//表示照片
                if (event.isSelected()) {
                    File file = new File(event.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    photoFiles.add(event);
                }
            }
        }
        setPhotoData(photoFiles);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Set by createImageFile and passed to the preview screen when the camera returns
     * REQUEST_TAKE_PHOTO.
     */
    public String currentPhotoPath;
    public File photoFile = null;
    private void dispatchTakePictureIntent() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(),"请打开相机权限", Toast.LENGTH_LONG).show();
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(),"请打开储存权限", Toast.LENGTH_LONG).show();
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(),"请先打开定位权限才会显示天气信息及经纬度", Toast.LENGTH_LONG).show();
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            photoFile = createImageFile();
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= 24) {
                    photoURI = FileProvider.getUriForFile(getActivity(),
                            "com.telsatec.compass.fileProvider", photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Lower-cases the text after the last dot and checks it against five extensions, so "a.JPG" is
     * accepted. A name with no dot is compared whole.
     */
    public static boolean checkIsImageFile(String fName) {
        boolean isImageFile = false;
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("gif") || FileEnd.equals("jpeg") || FileEnd.equals("bmp")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }

    @TargetApi(19)
    private void handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        // Picker results may be document URIs. A media document id looks like "image:123", and the
        // part after the colon is the MediaStore _ID. A downloads document id that is not a long
        // is looked up through the picked URI itself.
        if (DocumentsContract.isDocumentUri(getContext(), uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Takes the part after the first colon, so the document id must contain one; that
                // number is placed straight into the _ID selection.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    imagePath = getImagePath(uri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        displayImage(imagePath);
    }

    /**
     * Before API 19 the picker result is queried directly as a content URI.
     */
    private void handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        displayImage(imagePath);
    }

    /**
     * Opens the preview screen with a normal startActivity, not for a result, so this screen gets
     * no result back from it; a null path only shows a toast.
     */
    private void displayImage(String imagePath) {
        if (imagePath != null) {
            Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
            intent.putExtra("currentPhotoPath", imagePath);
            getActivity().startActivity(intent);
        } else {
            Toast.makeText(getContext(), "获取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the DATA column of the first row. It returns null when the query gives no cursor, the
     * column is missing or there are no rows. The cursor is always closed in the finally block.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Returns full paths of the image files directly inside path, or an empty list when the folder
     * does not exist. The order follows listFiles, which is why initData sorts the result.
     */
    public static List<String> getFilesAllName(String path) {
        File file = new File(path);
        List<String> files = new ArrayList<String>();
        if (file.exists()) {
            File[] fs = file.listFiles();
            for (int i = 0; i < fs.length; i++) {
                if(checkIsImageFile(fs[i].getPath())){
                    files.add(fs[i].getPath());
                }
            }
        }
        return files;
    }

    /**
     * The three add buttons all open the menu. The edit button first enters edit mode and relabels
     * itself, and a second tap deletes the selection. Cancel leaves edit mode and clears every
     * selection.
     */
    @OnClick({R.id.photo_add_icon, R.id.no_photo_icon, R.id.record_bt, R.id.edit, R.id.cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_add_icon:
            case R.id.no_photo_icon:
            case R.id.record_bt:
                showPopupWindow();
                break;
            case R.id.edit:
                if (!isEditState) {
                    isEditState = true;
                    cancel.setVisibility(View.VISIBLE);
                    photoAdapter.setEditMode(isEditState);
                    edit.setText("删除");
                    photoAddIcon.setVisibility(View.GONE);
                } else {
                    deleteSelectedItem();
                }
                break;
            case R.id.cancel:
                isEditState = false;
                edit.setText("编辑");
                photoAddIcon.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                photoAdapter.setEditMode(isEditState);
                cancelSelectedItem();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // The camera wrote into the file given as EXTRA_OUTPUT, so the result intent is not read
        // and the saved currentPhotoPath is shown instead.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
            intent.putExtra("currentPhotoPath", currentPhotoPath);
            getActivity().startActivity(intent);
        }else if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK) {
            // From API 19 the picker may return document URIs, which need the provider-specific
            // lookup.
            if (Build.VERSION.SDK_INT >= 19) {
                handleImageOnKitKat(resultIntent);
            } else {
                handleImageBeforeKitKat(resultIntent);
            }
        } else if (requestCode == REQUEST_EDIT_PHOTO && resultCode == RESULT_OK) {
            // Removing the row and then rebuilding from the photo rows also drops any header left
            // without photos. For example, with rows [H1, P1, P2, H2, P3], editing P3 at index 4
            // leaves photos [P1, P2], which rebuild to [H1, P1, P2].
            if (photoPreviewPos >= 0) {
                if (photoInfos != null) {
                    photoInfos.remove(photoPreviewPos);
                }
                List<EventRecord> photoFiles = new ArrayList<>();
                for (int i = 0; i < photoInfos.size(); i++) {
                    EventRecord event = photoInfos.get(i);
                    if (event.getType() == 2562) {//表示照片
                        photoFiles.add(event);
                    }
                }
                setPhotoData(photoFiles);
                if (photoAdapter != null) {
                    photoAdapter.notifyDataSetChanged();
                }
                photoPreviewPos = -1;
            }
        }
        // Called for every result, so results this fragment does not handle still reach the base
        // class.
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CAMERA_PERMISSION results come from getPermission, PHOTO_PERMISSION from
        // getPhotoPermission.
        if (requestCode == CAMERA_PERMISSION) {
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            // When the system will no longer show a rationale for the camera, the preference is
            // set to false, so getPermission stops showing the overlay dialog in later requests.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                if (this.compassPreferences != null) {
                    this.compassPreferences.setPermissionShow(false);
                }
            }
            // Only the first result is checked. getPermission lists storage first when it is
            // missing, so a storage denial, or a camera denial when storage was already granted,
            // returns here before anything is resumed.
            if (grantResults != null &&  grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                return;
            }
            // The camera resumes only when this request covered camera or storage and both are now
            // granted, so a grant of location alone does not open it.
            if ((Arrays.asList(permissions).contains(Manifest.permission.CAMERA)
                    || Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            }
            // Sent whenever location is granted, even when the camera was not resumed.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getActivity().sendBroadcast(new Intent("com.telsatec.compass.photo.auto.location"));
            }
        } else if (requestCode == PHOTO_PERMISSION) {
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            // Same handling as the camera branch, keyed on the storage rationale.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (this.compassPreferences != null) {
                    this.compassPreferences.setPermissionShow(false);
                }
            }
            if (grantResults != null &&  grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                return;
            }
            // Resumes the picker that the menu could not open while storage was missing.
            if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent,REQUEST_PICK_PHOTO);
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(),"请先打开定位权限才会显示天气信息及经纬度",Toast.LENGTH_LONG).show();
                }
            }

            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getActivity().sendBroadcast(new Intent("com.telsatec.compass.photo.auto.location"));
            }
        }
    }

    /**
     * Requests only the missing storage, camera and location permissions, in that order. When all
     * are granted nothing is requested, so no callback comes and the camera tap proceeds directly.
     * The overlay dialog appears only while the preference allows it, and
     * onRequestPermissionsResult hides it again.
     */
    private void getPermission() {
        List<String> permissionStrings = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionStrings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionStrings.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionStrings.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionStrings.size() > 0) {
            if (compassPreferences != null && compassPreferences.isPermissionShow()) {
                permissionDialog.setVisibility(View.VISIBLE);
            }
            String[] permissions = new String[permissionStrings.size()];
            permissionStrings.toArray(permissions);
            requestPermissions(permissions, CAMERA_PERMISSION);
        }
    }

    /**
     * Like getPermission but without the camera, and its result is routed to the picker branch
     * through PHOTO_PERMISSION.
     */
    private void getPhotoPermission() {
        List<String> permissionStrings = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionStrings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionStrings.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionStrings.size() > 0) {
            if (compassPreferences != null && compassPreferences.isPermissionShow()) {
                permissionDialog.setVisibility(View.VISIBLE);
            }
            String[] permissions = new String[permissionStrings.size()];
            permissionStrings.toArray(permissions);
            requestPermissions(permissions, PHOTO_PERMISSION);
        }
    }

    /**
     * Rescans the photo folder and refreshes the grid; without storage permission initData returns
     * early and the current list stays as it is.
     */
    public void updateUI(Context context){
        initData(context);
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }
}
