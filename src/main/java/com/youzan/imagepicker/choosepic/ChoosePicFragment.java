package com.youzan.imagepicker.choosepic;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.imagepicker.ImagePickerUtils;
import com.youzan.imagepicker.R;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.imagepicker.task.ImageCopyTask;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选图片界面 选择照片
 */
public class ChoosePicFragment extends Fragment implements PicGridAdapter.OnSelectionChangedListener,
        PicGridAdapter.OnImageClickListener, PicGridAdapter.OnTakePhotoListener, PermissionCallbacks {

    /**
     * Message codes sent from the scan thread to ScanResultHandler.
     */
    private static final int SCAN_OK = 0;
    private static final int SCAN_ERROR = 1;
    /**
     * These keys use the same strings as the activity's intent extras.
     */
    private static final String EXTRA_MEDIA_SELECTED_ARGS = "selected_pic_uris";
    private static final String EXTRA_MAX_PIC_NUM = "max_pic_num";
    private static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    private static final String EXTRA_SCREEN_ORIENTATION = "screen_orientation";
    private static final int REQUEST_MULTI_STORAGE_PERM = 104;
    private int maxPicNum;
    private boolean showCamera = true;//是否显示拍照
    /**
     * Replaced by the argument in onCreateView. It is compared with
     * Configuration.ORIENTATION_PORTRAIT to choose the column count.
     */
    private int screenOrientation = 1;
    private TextView previewView;//预览view
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Paths of the folder now shown in the grid. This is the list handed to the preview screen
     * when an image is tapped in multi-pick mode.
     */
    private List<String> currentPaths = new ArrayList<>();//当前界面图片
    private Activity activity;
    /**
     * Reassigned, not filled, on each change, using the list that the adapter or the preview
     * screen supplies.
     */
    private ArrayList<String> selectedPicUris = new ArrayList<>();//选中的图片uri列表
    private PicGridAdapter adapter;
    private RecyclerView recyclerView;
    private static final int REQUEST_SINGLE_CAMERA_PERM = 103;//拍照请求码
    private Spinner folderSpinner;
    private FolderAdapter folderAdapter;
    /**
     * Built by buildFolders after a scan. Index 0 holds the all-images entry whenever that entry
     * exists, so spinner positions index this list directly.
     */
    private List<ImageFolder> folders = new ArrayList<>();
    /**
     * Name of the folder being shown. refreshCheckable compares it with the all-images string to
     * decide whether the camera tile appears.
     */
    private String currentFolder;
    private Thread scanThread;
    /**
     * Set to null in onDestroy, which is why the scan thread checks it before posting.
     */
    private Handler handler = new ScanResultHandler(this);
    /**
     * Written by the scan thread and read on the main thread only after SCAN_OK is handled. Keys
     * are bare directory names, so two directories with the same name at different paths share one
     * entry. One extra key is the all-images string.
     */
    private HashMap<String, List<String>> imagesByFolder = new HashMap<>();
    private List<String> folderNames = new ArrayList<>();
    /**
     * Also written to default shared preferences under state_pic_path. getTakenPicPath reads that
     * stored copy, not this field.
     */
    private String cameraPicPath = "";
    /**
     * Reflective handle to android.os.SystemProperties.get. It is looked up on first use and then
     * reused.
     */
    private Method systemPropertiesGet;

    /**
     * The arguments are read back in onCreateView, so these values survive the fragment's own
     * recreation.
     */
    public static ChoosePicFragment newInstance(ArrayList<String> selectedPaths, int maxPicNum,
                                                boolean isShowCamera, int screenOrientation) {
        ChoosePicFragment fragment = new ChoosePicFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_MEDIA_SELECTED_ARGS, selectedPaths);
        args.putInt(EXTRA_MAX_PIC_NUM, maxPicNum);
        args.putBoolean(EXTRA_SHOW_CAMERA, isShowCamera);
        args.putInt(EXTRA_SCREEN_ORIENTATION, screenOrientation);
        fragment.setArguments(args);
        return fragment;
    }

    private static boolean hasCamera(Context context) {
        boolean hasSystemFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        // Requires both the camera feature flag and at least one camera reported by the legacy
        // Camera API.
        return hasSystemFeature && Camera.getNumberOfCameras() > 0;
    }

    /**
     * Returns the path written in onTakePhoto, so it is still available if the activity was
     * recreated while the camera app ran. Returns an empty string if no photo was ever started.
     */
    public String getTakenPicPath() {
        return PreferenceManager.getDefaultSharedPreferences(
                getActivity()).getString("state_pic_path", "");
    }

    public ArrayList<String> getSelectedPicUris() {
        return selectedPicUris;
    }

    /**
     * Called on the main thread after a multi-pick scan. When there are no folders, a placeholder
     * error image is written to the image directory, and a fake all-images folder with count 0
     * that points at it is added, so the spinner has an entry.
     */
    public void updateFolders() {
        List<String> currentFolders = new ArrayList<>();
        if (folders.size() > 0) {
            for (int i = 0; i < folders.size(); i++) {
                currentFolders.add(i, folders.get(i).getName());
            }
        } else {
            //如果没有图片的话，构造虚假的全部图片
            String tempPicName = ImagePickerUtils.getImageDirPath(activity) + "choose_multiple_pics_no_pic.jpg";
            String takenPicPath = ImagePickerUtils.writeResourceToFile(activity, tempPicName, R.drawable.image_loaded_error);
            currentFolders.add(0, getString(R.string.all_local_image));
            folders.add(0, new ImageFolder("file://" + takenPicPath, getString(R.string.all_local_image), 0));
        }

        folderAdapter.setFolders(folders);
        //更新文件夹名称列表
        folderNames.clear();
        folderNames.addAll(currentFolders);
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
            // Starts on the all-images folder, which is the first folder the grid shows.
            currentFolder = getString(R.string.all_local_image);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        maxPicNum = bundle.getInt(EXTRA_MAX_PIC_NUM);
        selectedPicUris = bundle.getStringArrayList(EXTRA_MEDIA_SELECTED_ARGS);
        showCamera = bundle.getBoolean(EXTRA_SHOW_CAMERA);
        screenOrientation = bundle.getInt(EXTRA_SCREEN_ORIENTATION);
        //动态计算每行显示的item数目，竖屏显示3个，横屏显示5个
        int numCol = screenOrientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5;
        final View fragmentView = inflater.inflate(R.layout.fragment_image_picker_choose_pic, container, false);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.fragment_recyclerView);
        layoutManager = new GridLayoutManager(activity, numCol);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PicGridAdapter(activity, showCamera, numCol);
        adapter.setImagePaths(currentPaths);
        adapter.setSelectionListener(this);
        adapter.setMaxPicNum(maxPicNum);
        adapter.setTakePhotoListener(this);
        adapter.setImageClickListener(this);
        recyclerView.setAdapter(adapter);
        final int spacing = getResources().getDimensionPixelSize(R.dimen.pic_grid_column_spacing);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(numCol, spacing, true));
        // Single-pick hides the bottom bar, so folderSpinner, folderAdapter and previewView are
        // never assigned in that mode.
        if (maxPicNum == 1) {
            fragmentView.findViewById(R.id.choose_pic_grid_bottom_container).setVisibility(View.GONE);
        } else {
            //设置底部layout
            folderSpinner = (Spinner) fragmentView.findViewById(R.id.bottom_spinner);
            folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    folderAdapter.setSelectedIndex(position);
                    //下拉选择时，获取到相应的图片列表
                    currentFolder = folderNames.get(position);
                    loadFolder(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            folderAdapter = new FolderAdapter(activity, R.layout.dark_theme_actionbar_spinner_dropdown_item,
                    R.id.spinner_text, folderNames);
            folderAdapter.setFolders(folders);
            folderSpinner.setAdapter(folderAdapter);
            previewView = (TextView) fragmentView.findViewById(R.id.selected_pic_preview);
            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedPicUris.size() > 0) {
                        // Passes the selection both as the pages to show and as the current
                        // selection, and starts at the first page.
                        PreviewMultiPicsPagerActivity.start(activity, maxPicNum, selectedPicUris, selectedPicUris, 0);
                    }
                }
            });
        }
        // Without storage permission the scan waits. The annotation on loadImages marks it to be
        // run again once request 104 is granted.
        if (ZanPermissions.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadImages();
        } else {
            ZanPermissions.requestPermissions(this,
                    getString(R.string.rationale_storage), REQUEST_MULTI_STORAGE_PERM,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        }
        return fragmentView;
    }

    /**
     * Looks up the folder's list by name; with no folders, position is ignored and the all-images
     * name is used. currentPaths then refers to the map's own list, which is passed both to
     * ImageCopyTask and to the adapter before the grid is redrawn.
     */
    private void loadFolder(int position) {
        String name = folders.size() > 0 ? folders.get(position).getName() : getString(R.string.all_local_image);
        currentPaths = imagesByFolder.get(name);
        new ImageCopyTask(getContext(), currentPaths).start();

        adapter.setImagePaths(currentPaths);
        refreshCheckable();
        adapter.notifyDataSetChanged();
    }

    /**
     * 提前扫描SD卡中的图片并构造文件夹列表
     */
    @AfterPermissionGranted(REQUEST_MULTI_STORAGE_PERM)
    public void loadImages() {
        //新开线程扫描媒体库
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {//扫描媒体库
                // Queries the general files table and filters it to rows with media_type=1 and a
                // nonzero size, newest first.
                Uri imagesUri = MediaStore.Files.getContentUri("external");
                ContentResolver mContentResolver = activity.getContentResolver();
                //查询所有手机上最新添加的图片
                List<String> imageColumnList = new ArrayList<>();
                imageColumnList.add(Media._ID);
                imageColumnList.add(Media.DATA);
                imageColumnList.add(Media.DISPLAY_NAME);
                imageColumnList.add(Media.DATE_ADDED);
                imageColumnList.add(Media.MIME_TYPE);
                imageColumnList.add(Media.SIZE);
                imageColumnList.add(Media.WIDTH);
                imageColumnList.add(Media.HEIGHT);
                imageColumnList.add(Media.LATITUDE);
                imageColumnList.add(Media.LONGITUDE);
                imageColumnList.add("duration");
                String orderBy = Media.DATE_ADDED + " DESC";
                String selection = "media_type=1 AND _size>0";
                Cursor mCursor = mContentResolver.query(imagesUri, imageColumnList.toArray(new String[imageColumnList.size()]),
                        selection, null, orderBy);
                // A null cursor ends the scan with SCAN_ERROR and leaves imagesByFolder as it was.
                if (mCursor == null) {
                    if (handler != null) {
                        handler.sendEmptyMessage(SCAN_ERROR);
                    }
                    return;
                }
                List<String> allImages = new ArrayList<>();
                while (mCursor.moveToNext()) {
                    String imagePath = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
                    String mimeType = mCursor.getString(mCursor.getColumnIndex(imageColumnList.get(4)));
                    // Skips rows whose file on disk is missing or empty, and rows whose MIME type
                    // ends in gif in either case.
                    if (imagePath != null && new File(imagePath).length() != 0 && mimeType != null
                            && !mimeType.endsWith("gif") && !mimeType.endsWith("GIF")) {//排除空文件和GIF图片
                        File imageFile = new File(imagePath);
                        if (imageFile.length() != 0 && !imageFile.isDirectory()) {
                            File parentFile = imageFile.getParentFile();
                            //注意，分目录name 和完整名是不一样的
                            String parentName = parentFile == null ? "image" : parentFile.getName();
                            if (!imagesByFolder.containsKey(parentName)) {
                                List<String> images = new ArrayList<>();
                                images.add("file://" + imagePath);
                                imagesByFolder.put(parentName, images);
                            } else {
                                imagesByFolder.get(parentName).add("file://" + imagePath);
                            }
                            allImages.add("file://" + imagePath);
                        }
                    }
                }
                //增加全部图片
                imagesByFolder.put(activity.getString(R.string.all_local_image), allImages);
                if (handler != null) {
                    handler.sendEmptyMessage(SCAN_OK);
                }
                mCursor.close();
            }
        });
        scanThread.start();
    }

    static class ScanResultHandler extends Handler {
        /**
         * Held weakly so that a pending message does not keep a destroyed fragment alive. Messages
         * that arrive after the fragment is collected are dropped.
         */
        private final WeakReference<ChoosePicFragment> fragmentRef;

        public ScanResultHandler(ChoosePicFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ChoosePicFragment choosePicFragment = fragmentRef.get();
            if (choosePicFragment != null) {
                switch (msg.what) {
                    case SCAN_OK:
                        //构造文件夹列表
                        choosePicFragment.folders = choosePicFragment.buildFolders(choosePicFragment.imagesByFolder);
                        //如果是单选，直接加载全部图片
                        if (choosePicFragment.maxPicNum == 1) {
                            choosePicFragment.loadFolder(0);
                        } else {
                            choosePicFragment.updateFolders();
                        }
                        break;
                    case SCAN_ERROR:
                        Log.e("MirageImagePicker", "image scanning failed");
                }
            }
        }
    }

    /**
     * 构建文件夹列表
     *
     * @param imagesByFolder 文件夹：图片列表
     * @return 文件夹对象列表
     */
    private List<ImageFolder> buildFolders(HashMap<String, List<String>> imagesByFolder) {
        List<ImageFolder> result = new ArrayList<>();
        if (imagesByFolder.size() != 0) {
            for (Map.Entry<String, List<String>> entry : imagesByFolder.entrySet()) {
                String folderName = entry.getKey();
                List<String> imagePaths = entry.getValue();
                if (imagePaths.size() != 0) {//排除空文件夹
                    result.add(new ImageFolder(imagePaths.get(0), folderName, imagePaths.size()));
                }
            }
            //将全部图片放在第一个
            for (int i = 0; i < result.size(); i++) {
                ImageFolder folder = result.get(i);
                if (activity.getString(R.string.all_local_image).equals(folder.getName())) {
                    result.remove(i);
                    result.add(0, folder);
                    break;
                }
            }
        } else {
            Toast.makeText(activity, R.string.no_local_image, Toast.LENGTH_LONG).show();
        }
        return result;
    }

    @Override
    public void onSelectionChanged(ArrayList<String> selectedPics) {
        selectedPicUris = selectedPics;
        updateSelectedCount(selectedPics.size());
    }

    /*
     * 判断设备是否是pos机
     */
    private boolean isWeiposDevice() {
        File ttyS3 = new File("/dev/ttyS3");
        File ispMcu = new File("/dev/isp_mcu");
        boolean isPos = ttyS3.exists() && ispMcu.exists();
        String deviceName;
        try {
            if (systemPropertiesGet == null) {
                Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                systemPropertiesGet = SystemProperties.getMethod("get", String.class);
            }
            deviceName = (String) systemPropertiesGet.invoke(null, "ro.product.name");
        } catch (Exception e) {
            e.printStackTrace();
            deviceName = null;
        }
        return isPos || "WPOS-3".equals(deviceName);
    }

    @Override
    @AfterPermissionGranted(REQUEST_SINGLE_CAMERA_PERM)
    public void onTakePhoto() {
        // 如果是pos机 则调用POS机拍摄
        if (isWeiposDevice()) {
            Weipos vv = WeiposImpl.as();
            vv.init(getContext(), new Weipos.OnInitListener() {

            });
        } else if (ZanPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
            // Create the File where the photo should go
            cameraPicPath = ImagePickerUtils.createPhotoPath(activity);
            // The path is saved before the camera starts so that ChoosePicActivity can read it
            // back in onActivityResult.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).
                    edit().putString("state_pic_path", cameraPicPath).apply();
            //启动系统相机拍照
            if (hasCamera(activity)) {
                Intent takePictureIntent = new Intent();
                // Specify the camera action
                takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
                Uri uri = Uri.parse("file://" + cameraPicPath);
                // 解决N上碰到的file Uri报的异常
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getContext(),
                            getContext().getPackageName() + ".provider", new File(uri.getPath()));
                    takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Starting an intent that no activity matches would throw, so the match list is
                // checked first.
                List<ResolveInfo> cameraList = getActivity().getPackageManager().
                        queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                //处理相机无法跳转的异常
                if (cameraList.size() > 0) {
                    // Started on the activity, not the fragment, so the result reaches
                    // ChoosePicActivity.onActivityResult, which treats RESULT_OK as the photo.
                    activity.startActivityForResult(takePictureIntent, 1021);
                } else {
                    Toast.makeText(activity, R.string.camera_disable,
                            Toast.LENGTH_SHORT).show();
                }
            } else {//弱提示
                Toast.makeText(activity, R.string.camera_disable,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            ZanPermissions.requestPermissions(this,
                    getString(R.string.rationale_camera), REQUEST_SINGLE_CAMERA_PERM,
                    new String[]{Manifest.permission.CAMERA});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw results to the permissions helper, which reports back through the two
        // callbacks below.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        Log.d("ChoosePicFragment", "onPermissionsGranted:" + requestCode + ":" + list);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Runs for both request codes, storage and camera, and shows the same rationale text in
        // each case.
        ZanPermissions.showSettingsDialog(activity, getString(R.string.rationale_camera_again),
                R.string.settings, android.R.string.cancel, list, null);
        Log.d("ChoosePicFragment", "onPermissionsDenied:" + requestCode + ":" + list);
    }

    @Override
    public void onImageClick(List<String> allPaths, List<String> currentPaths, int clickPosition) {
        //单选模式的时候，点击马上返回该图
        if (maxPicNum == 1) {
            Intent intent = new Intent();
            if (adapter.isTakePhotoEnabled()) {
                intent.putExtra("selected_pic_uri", allPaths.get(clickPosition - 1));
            } else {
                intent.putExtra("selected_pic_uri", allPaths.get(clickPosition));
            }
            // Result 1003 carries the single URI under selected_pic_uri and closes the picker.
            activity.setResult(1003, intent);
            activity.finish();
        } else {//多选模式，跳转至预览界面
            if (adapter.isTakePhotoEnabled()) {
                //若显示相机，下标应减去1
                PreviewMultiPicsPagerActivity.start(activity, maxPicNum, this.currentPaths, selectedPicUris, clickPosition - 1);
            } else {
                PreviewMultiPicsPagerActivity.start(activity, maxPicNum, this.currentPaths, selectedPicUris, clickPosition);
            }
        }
    }

    /**
     * Called by the activity with the list returned from preview. It rechecks the camera tile,
     * updates both counts and redraws the whole grid.
     */
    public void updateSelection(ArrayList<String> selectedImages) {
        selectedPicUris = selectedImages;
        adapter.setSelectedPaths(selectedImages);
        refreshCheckable();
        updateSelectedCount(selectedPicUris.size());
        adapter.notifyDataSetChanged();
    }

    private void refreshCheckable() {
        //全部图片和拍照
        boolean isAllPicFolder = getString(R.string.all_local_image).equals(currentFolder);
        //显示拍照，&&显示的是全部图片文件夹才支持拍照
        if (showCamera && isAllPicFolder) {
            adapter.setTakePhotoEnabled(true);
        } else {//隐藏拍照
            adapter.setTakePhotoEnabled(false);
        }
    }

    /**
     * For example, 3 selected gives the counted preview label and enables it, then tells the
     * activity 3 of maxPicNum. 0 selected restores the plain, disabled label.
     */
    private void updateSelectedCount(int selectedCount) {
        if (selectedCount > 0) {
            previewView.setText(String.format(getResources().getString(R.string.preview_with_selected_pic_num), selectedCount));
            setPreviewEnabled(true);
        } else {
            previewView.setText(R.string.preview);
            setPreviewEnabled(false);
        }
        //更新完成按钮文字与状态
        ((ChoosePicActivity) activity).setMenuText(selectedCount, maxPicNum);
    }

    private void setPreviewEnabled(boolean enabled) {
        previewView.setClickable(enabled);
        previewView.setEnabled(enabled);
        if (enabled) {
            previewView.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            previewView.setTextColor(getResources().getColor(R.color.unenable_text_color));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears queued scan messages and drops the handler, so a scan that finishes later
            // posts nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This hook and the lifecycle hooks below only forward visibility changes to the analytics
        // agent.
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
