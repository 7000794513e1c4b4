/*
 * Shows the device's JPEG and PNG images in a grid grouped by folder, tracks which URIs are
 * selected, and opens the preview activity. onCreateView starts a background thread that queries
 * the media store, newest first. The thread fills picsByFolder with file URIs keyed by parent
 * folder name, plus one entry holding every image. It then posts to the handler, which builds the
 * ImageFolder list with that combined entry first and passes it to the host's spinner. The host
 * calls selectFolder with a spinner position, which indexes the same list. After a preview
 * returns, the host calls setSelectedPics, which updates the grid and reports the count through
 * the selection listener. The handler casts the host to AddMultiplePicGridActivity.
 */
package com.dornevik.wxd.common.component.imgpicker;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.widget.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 多图的添加的展示，显示所有图片，点击则可以执行添加操作，过程中有一个预览已经选择了的图片
 */
public class AddMultiplePicGridFragment extends BaseFragment {

    /**
     * Keys used both in the arguments bundle and in saved instance state.
     */
    private static final String STATE_SELECTED_PICURIS = "STATE_SELECTED_PICURIS";
    private static final String STATE_MAX_SELECTED_PIC_NUM = "STATE_MAX_SELECTED_PIC_NUM";
    /**
     * Message codes the background loader sends to the handler.
     */
    private static final int EVENT_LIST_IMGFOLDER_LOADED = 0;
    private static final int NO_LOCAL_IMAGES = 1;

    /**
     * Shared with the host activity and the grid adapter, so a change made through one list
     * reference is seen by all three.
     */
    private List<String> selectedPicUris; // 那些被选中的图片的uri
    private GridView picGrid; // 显示所有图片源
    /**
     * Static, so every instance shares it; both newInstance and onCreate write it.
     */
    public static int maxSelectedPicNum;//近支持最多选取多少张图片
    private PicGridAdapter gridAdapter;
    private Button overviewButton;

//    static get instance -----begin----------

    /**
     * @param selectedPicUris  已经选择了的图片的url集合
     * @param maxSelectedCount 最大选择图片数量
     */
    public static AddMultiplePicGridFragment newInstance(List<String> selectedPicUris, int maxSelectedCount) {

        // The selection and the maximum are set on the fields directly, and the same values are
        // also copied into the arguments bundle.
        AddMultiplePicGridFragment dialogFragment = new AddMultiplePicGridFragment();
        dialogFragment.selectedPicUris = selectedPicUris;
        maxSelectedPicNum = maxSelectedCount;

        Bundle args = new Bundle();
        // The cast needs the caller to pass an ArrayList; the host passes one from
        // getStringArrayListExtra.
        args.putStringArrayList(STATE_SELECTED_PICURIS, (ArrayList<String>) selectedPicUris);
        args.putInt(STATE_MAX_SELECTED_PIC_NUM, maxSelectedPicNum);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    private AddMultiplePicGridActivity.OnSelectionChangedListener selectionListener;

    public void setSelectionListener(AddMultiplePicGridActivity.OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the selection and the maximum when the fragment is
        // recreated.
        outState.putStringArrayList(STATE_SELECTED_PICURIS, (ArrayList<String>) selectedPicUris);
        outState.putInt(STATE_MAX_SELECTED_PIC_NUM, maxSelectedPicNum);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only on recreation; on a first start the values set by newInstance stay.
        if (null != savedInstanceState) {
            selectedPicUris = savedInstanceState.getStringArrayList(STATE_SELECTED_PICURIS);
            maxSelectedPicNum = savedInstanceState.getInt(STATE_MAX_SELECTED_PIC_NUM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_multiple_pic_grid, container, false);

        picGrid = (GridView) view.findViewById(R.id.add_multiple_pic_grid);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

        overviewButton = (Button) view.findViewById(R.id.selected_pic_overview);


        // Loading is asynchronous, so the grid starts with the empty currentPics and is filled
        // once the host calls selectFolder.
        loadLocalImages();

        gridAdapter = new PicGridAdapter(this);
        gridAdapter.setPicUrls(currentPics);
        gridAdapter.setSelectedPics(selectedPicUris);
        picGrid.setAdapter(gridAdapter);

        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, itemView, position, id);
                // Passes the visible folder's list and the tapped index, so the preview opens on
                // that picture within the current folder.
                openPreview(currentPics, selectedPicUris, position);
            }

        });

        // Reports the starting count. The host sets the listener before committing this fragment,
        // so the toolbar text is updated here.
        refreshOverview();

        return view;
    }

    /**
     * Reports the count and the maximum as "(n/max)", for example "(2/9)". It also colours the
     * overview button: the normal colour and not clickable when nothing is selected, otherwise the
     * selected colour with a click that previews the selection.
     */
    public void refreshOverview() {
        if (null != selectionListener) {
            selectionListener.onSelectionChanged(
                    selectedPicUris.size(),
                    maxSelectedPicNum,
                    "(" + selectedPicUris.size() + "/" + maxSelectedPicNum + ")");
        }

        if (selectedPicUris.size() == 0) {
            overviewButton.setTextColor(getActivity().getResources().getColor(R.color.fragment_add_pic_grid_overview_normal));
            overviewButton.setClickable(false);
        } else {
            overviewButton.setTextColor(getActivity().getResources().getColor(R.color.fragment_add_pic_grid_overview_selected));
            overviewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The selection is passed as both lists, so the preview pages through only the
                    // chosen pictures, starting at the first.
                    openPreview(selectedPicUris, selectedPicUris, 0);
                }
            });
        }
    }

    /**
     * Started through the activity, not the fragment, so the result reaches
     * AddMultiplePicGridActivity.onActivityResult under REQUEST_CODE. REORDER_TO_FRONT brings an
     * existing preview instance forward instead of stacking a new one. STARTED_FROM_ADD_PIC_GRID
     * makes the preview answer Back with RESULT_CODE.
     */
    private void openPreview(List<String> pictureUrls, List<String> selectedUrls, int position) {
        Intent intent = new Intent(getActivity(), AddMultiplePicPagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(AddMultiplePicPagerActivity.MAX_SELECTED_PIC_NUM, maxSelectedPicNum);
        intent.putStringArrayListExtra(AddMultiplePicPagerActivity.PIC_URIS, (ArrayList<String>) pictureUrls);
        intent.putStringArrayListExtra(AddMultiplePicPagerActivity.SELECTED_PIC_URIS, (ArrayList<String>) selectedUrls);
        intent.putExtra(AddMultiplePicPagerActivity.PIC_POSITION, position);
        intent.putExtra(AddMultiplePicPagerActivity.STARTED_FROM, AddMultiplePicPagerActivity.STARTED_FROM_ADD_PIC_GRID);
        getActivity().startActivityForResult(intent, AddMultiplePicGridActivity.REQUEST_CODE);
    }


    /**
     * Called by the host after a preview returns. It replaces the shared list, redraws the grid
     * marks and refreshes the count and button.
     */
    public void setSelectedPics(List<String> selectedPicUris) {
        this.selectedPicUris = selectedPicUris;
        gridAdapter.setSelectedPics(selectedPicUris);
        gridAdapter.notifyDataSetChanged();
        refreshOverview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

//    ------------logic code use for add goods desc pic grid     ---------    start -------------

    private List<ImageFolder> folders = new ArrayList<>();
    private HashMap<String, List<String>> picsByFolder = new HashMap<>();
    private List<String> currentPics = new ArrayList<>();
    private ProgressWheel progressWheel;

    /**
     * The position indexes folders, which buildFolders ordered with all-images first, so position
     * 0 shows every image. notifySpinner builds the spinner names in that same order.
     */
    public void selectFolder(int position) {
        currentPics = picsByFolder.get(folders.get(position).getName());
        gridAdapter.setPicUrls(currentPics);
        gridAdapter.notifyDataSetChanged();
    }

    private void loadLocalImages() {
        progressWheel.setVisibility(View.VISIBLE);
        final ContentResolver mContentResolver = getActivity().getContentResolver();
        final String allImagesName = getActivity().getString(R.string.all_local_image);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Matches rows whose MIME type is image/jpeg or image/png, sorted by DATE_MODIFIED
                // descending.
                Cursor cursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                // With no cursor, the handler only hides the progress wheel and the spinner stays
                // empty.
                if (null == cursor) {
                    handler.sendEmptyMessage(NO_LOCAL_IMAGES);
                    return;
                }
                List<String> allImages = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // The DATA column gives the file path; rows without one are skipped.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (path != null) {
                        File parentFile = new File(path).getParentFile();
                        String folderName = null;
                        // A path with no parent directory is filed under the folder name "image".
                        if (parentFile == null) {
                            //当媒体库中查找不到文件对应的文件夹名称时，默认显示的文件夹名字
                            folderName = "image";
                        } else {
                            folderName = parentFile.getName();
                        }

                            /*picsByFolder的数据结构
                            key为文件夹名称，value为该文件夹下的图片uri
                             */
                        if (!picsByFolder.containsKey(folderName)) {
                            List<String> singleFolderImages = new ArrayList<String>();
                            singleFolderImages.add("file://" + path);
                            picsByFolder.put(folderName, singleFolderImages);
                        } else {
                            picsByFolder.get(folderName).add("file://" + path);
                        }

                        allImages.add("file://" + path);
                    }

                }
                //将allImages赋值到picsByFolder中去，表示所有图片
                picsByFolder.put(allImagesName, allImages);

                // Sent through the handler, so building folders and updating the spinner happen on
                // the thread that created the handler rather than on this worker thread.
                handler.sendEmptyMessage(EVENT_LIST_IMGFOLDER_LOADED);

                cursor.close();
            }
        }).start();
    }


    /**
     * Turns each non-empty map entry into an ImageFolder with its name, its picture count and its
     * first URI as the path. An empty map shows a toast and returns an empty list.
     */
    private List<ImageFolder> buildFolders(HashMap<String, List<String>> picsByFolder) {
        List<ImageFolder> folders = new ArrayList<>();
        if (picsByFolder.size() == 0) {
            ToastUtils.showToast(getActivity(), R.string.no_local_image);
            return folders;
        }
        Set<Map.Entry<String, List<String>>> entrySet = picsByFolder.entrySet();
        for (Map.Entry<String, List<String>> entry : entrySet) {
            ImageFolder imageFolder = new ImageFolder();

            String key = entry.getKey();
            final List<String> imagSrcPaths = entry.getValue();
            if (imagSrcPaths.size() == 0) {
                continue;
            }
            imageFolder.setName(key);
            imageFolder.setCount(imagSrcPaths.size());
            imageFolder.setPath(imagSrcPaths.get(0));
            folders.add(imageFolder);
        }

        //为了保证"所有图片"放置在下拉列表的第一个
        for (int i = 0; i < folders.size(); i++) {
            ImageFolder imageFolder = folders.get(i);
            if (getActivity().getString(R.string.all_local_image).equals(imageFolder.getName())) {
                folders.remove(i);
                folders.add(0, imageFolder);
                break;
            }
        }
        return folders;
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 本地图片加载完成
                case EVENT_LIST_IMGFOLDER_LOADED:
                    progressWheel.setVisibility(View.GONE);
                    // If the fragment is no longer attached, the folders are not built and the
                    // spinner is not updated.
                    if (getActivity() == null) {
                        break;
                    }

                    folders = buildFolders(picsByFolder);
                    ((AddMultiplePicGridActivity) (getActivity())).notifySpinner(folders);

                    break;
                case NO_LOCAL_IMAGES:
                    progressWheel.setVisibility(View.GONE);
                    break;
            }
        }
    };

    //    ------------logic code use for add goods desc pic grid     ---------    end -------------
}
