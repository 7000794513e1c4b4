/*
 * Loads JPEG and PNG images from the media store on a background thread and groups their file URIs
 * by parent folder name, plus one all-images entry. It shows one group at a time in a grid. The
 * loader thread fills folderMap and then messages a handler, which hides the progress wheel. While
 * an activity is attached, the handler turns the map into ImageFolder summaries and passes them to
 * the AddSinglePicGridActivity spinner. The spinner's choice comes back through onFolderSelected,
 * which swaps the grid's paths, and a grid tap hands the chosen URI to the listener, which must be
 * set first because the click handler calls it unchecked.
 */
package com.dornevik.wxd.common.component.imgpicker;

import android.content.ContentResolver;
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
import android.widget.GridView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.widget.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddSinglePicGridFragment extends BaseFragment {

    private SinglePicGridAdapter gridAdapter;
    private GridView gridView;
    private HashMap<String, List<String>> folderMap = new HashMap<String, List<String>>();
    private List<ImageFolder> folders = new ArrayList<ImageFolder>();
    private List<String> picUris = new ArrayList<String>();
    private ProgressWheel progressWheel;
    /**
     * Created without a looper argument, so it is bound to the thread that constructs the
     * fragment. Message 0 means loading finished, and 1 means the query gave no cursor.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressWheel.setVisibility(View.GONE);
                    // The load can finish after the fragment has left its activity; then the wheel
                    // is hidden but no folders are built.
                    if (getActivity() == null) {
                        break;
                    }
                    folders = buildFolders(folderMap);
                    ((AddSinglePicGridActivity) getActivity()).notifySpinner(folders);
                    break;
                case 1:
                    progressWheel.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    private OnGridItemClickListener listener;


    public static AddSinglePicGridFragment newInstance() {
        AddSinglePicGridFragment f = new AddSinglePicGridFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_single_pic_grid, container, false);
        gridView = (GridView) v.findViewById(R.id.add_pic_grid);
        progressWheel = (ProgressWheel) v.findViewById(R.id.progress_wheel);
        loadImages();
        gridAdapter = new SinglePicGridAdapter(this);
        gridAdapter.setPaths(picUris);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                // picUris is the list currently shown, so the grid position maps straight to a
                // URI.
                listener.onGridItemClicked(picUris.get(position));
            }
        });
        return v;
    }

    /**
     * 相册选择时的回调
     *
     * @param position
     */
    public void onFolderSelected(int position) {
        // folders and the spinner share the same order, so the position yields the map key. The
        // grid adapter then gets the map's own list.
        picUris = folderMap.get(folders.get(position).getName());
        gridAdapter.setPaths(picUris);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * 加载图片
     */
    private void loadImages() {

        progressWheel.setVisibility(View.VISIBLE);
        // The resolver and the all-images label are captured here, so the worker uses only these
        // finals, folderMap and handler.
        final ContentResolver mContentResolver = getActivity().getContentResolver();
        final String allImagesName = getString(R.string.all_local_image);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Results are sorted newest modification first, so each group's list, the
                // all-images one included, starts with its most recent picture.
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                // 只查询jpeg和png的图片
                Cursor cursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED
                        + " desc");

                // A null cursor ends the load with message 1 and leaves the grid empty.
                if (cursor == null) {
                    handler.sendEmptyMessage(1);
                    return;
                }

                List<String> allPathList = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    // 获取图片的路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    // Fallback key for a path with no parent. Groups are keyed by bare directory
                    // name, so two directories with the same name share one group.
                    String folderName = "image";
                    if (parentFile != null) {
                        folderName = parentFile.getName();
                    }
                    if (!folderMap.containsKey(folderName)) {
                        List<String> folder = new ArrayList<String>();
                        folder.add("file://" + path);
                        folderMap.put(folderName, folder);
                    } else {
                        folderMap.get(folderName).add("file://" + path);
                    }
                    // Every image also goes into the combined list, so its size equals the sum of
                    // all group sizes.
                    allPathList.add("file://" + path);
                }

                // Put after the loop, so a directory whose name equals the all-images label is
                // replaced by the combined list.
                folderMap.put(allImagesName, allPathList);
                handler.sendEmptyMessage(0);
                cursor.close();
            }
        }).start();
    }


    /**
     * 整理文件夹
     */
    private List<ImageFolder> buildFolders(HashMap<String, List<String>> folders) {
        List<ImageFolder> folderList = new ArrayList<ImageFolder>();
        // For an empty map, shows a toast and returns an empty list.
        if (folders.size() == 0){
            ToastUtils.showToast(getActivity(), R.string.no_local_image);
            return folderList;
        }

        Iterator<Map.Entry<String, List<String>>> it = folders.entrySet().iterator();
        while (it.hasNext()) {
            ImageFolder folder = new ImageFolder();
            Map.Entry<String, List<String>> entry = it.next();
            String key = entry.getKey();
            List<String> tempFolder = entry.getValue();
            // Groups with no URIs are left out, such as the all-images entry when the query found
            // nothing.
            if (tempFolder.size() == 0) {
                continue;
            }
            folder.setName(key);
            folder.setCount(tempFolder.size());
            // The cover is the first URI, which is the newest in the group given the query's sort.
            folder.setPath(tempFolder.get(0));

            folderList.add(folder);
        }

        // HashMap iteration order is unspecified, so only the all-images entry gets a fixed place,
        // at index 0. Example: [Camera, All, Screenshots] becomes [All, Camera, Screenshots].
        for (int i = 0; i < folderList.size(); i++) {
            if (getString(R.string.all_local_image).equals(folderList.get(i).getName())) {
                ImageFolder temp = folderList.get(i);
                folderList.remove(i);
                folderList.add(0, temp);
                break;
            }
        }
        return folderList;

    }

    public void setListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnGridItemClickListener {
        /**
         * when grid item clicked
         *
         * @param picPath
         */
        public void onGridItemClicked(String picPath);
    }


}
