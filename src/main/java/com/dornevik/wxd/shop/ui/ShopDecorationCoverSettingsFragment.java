/*
 * Lets the user choose a template cover from server-provided images in a grid or from the phone's
 * gallery or camera, and uploads a locally chosen image with a progress dialog. A grid tap opens
 * the cover pager screen with the full list, the tapped position and the feature id. Gallery and
 * camera requests are started on the host activity under request code 16; its result handling
 * crops the image and calls back into uploadCover. The camera file path is kept across recreation
 * so the host can still find the photo when the camera returns.
 */
package com.dornevik.wxd.shop.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.AppStorageUtil;
import com.dornevik.wxd.common.utils.ImagePickerHelper;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.widget.RoundProgressDialog;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.adapter.DecorationCoverAdapter;
import com.dornevik.wxd.shop.entity.DecorationCoverItem;
import com.dornevik.wxd.shop.entity.ShopCoverImageList;
import com.dornevik.wxd.shop.service.ShopApi;
import com.youzan.http.ApiError;
import com.youzan.net.http.ProgressListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 装修模板封面图设置选择页面的Fragment
 */
public class ShopDecorationCoverSettingsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView gridView;
    private DecorationCoverAdapter coverAdapter;
    private View chooseView;
    private View takePhotoView;
    /**
     * Shared with the grid adapter and later passed as-is to the pager screen, so adding to it and
     * notifying the adapter is how the grid refreshes.
     */
    private ArrayList<DecorationCoverItem> coverItems = new ArrayList<>();
    /**
     * Stays empty until the camera is opened here or a saved path is restored.
     */
    private String cameraPicPath = "";
    private boolean uploading = false;
    private String featureId;

    public static ShopDecorationCoverSettingsFragment newInstance() {
        return new ShopDecorationCoverSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only set when the host had a template item; otherwise it stays null and is forwarded
            // as null to the pager screen.
            featureId = bundle.getString("feature_id");
        }
        if (savedInstanceState != null) {
            // Restored because the host may be recreated while the camera app is in front, and its
            // onActivityResult needs this path afterwards.
            cameraPicPath = savedInstanceState.getString("camera_pic_path", "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_pic_path", cameraPicPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_decoration_cover_settings, container, false);
        gridView = (GridView) view.findViewById(R.id.fragment_shop_decoration_cover_settings_remote_grid);
        coverAdapter = new DecorationCoverAdapter(coverItems);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(coverAdapter);
        chooseView = view.findViewById(R.id.fragment_shop_decoration_cover_settings_mobile_choose_view);
        chooseView.setOnClickListener(this);
        takePhotoView = view.findViewById(R.id.fragment_shop_decoration_cover_settings_mobile_take_photo_view);
        takePhotoView.setOnClickListener(this);

        loadCoverImages();
        return view;
    }

    private void loadCoverImages() {
        ShopApi.getInstance().getCoverImages(getActivity(), new ApiCallback<ShopCoverImageList>() {
            @Override
            public void onData(ShopCoverImageList data, int statusCode) {
                // Items are added only for a non-empty list; a null response or a null or empty
                // list leaves the grid unchanged.
                if (data != null && data.coverImageList != null && data.coverImageList.size() > 0) {
                    coverItems.addAll(data.coverImageList);
                    coverAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == chooseView) {
            ImagePickerHelper.openGallery(getActivity(), 1, new ArrayList<String>(), ShopDecorationCoverSettingsActivity.REQUEST_CODE_MODIFY_SHOP_COVER);
        } else if (v == takePhotoView) {
            // A new file is created for every photo, and its path is kept before the camera opens
            // so the host can crop it later.
            cameraPicPath = AppStorageUtil.recreateImageFile().getPath();
            ImagePickerHelper.openCamera(getActivity(), cameraPicPath, ShopDecorationCoverSettingsActivity.REQUEST_CODE_MODIFY_SHOP_COVER);
        }
    }

    public String getCameraPicPath() {
        return cameraPicPath;
    }

    /**
     * Uploads the file at uploadPath against featureId. onConnect shows the dialog. On the first
     * progress callback the cancel flag is still false, so the bar is started with total as its
     * maximum and the flag is set; later callbacks only move the bar. For example, total 2000000
     * and current 500000 put the bar at one quarter.
     */
    public void uploadCover(final String uploadPath, String featureId) {
        final RoundProgressDialog progressDialog = new RoundProgressDialog(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("feature_id", featureId);
        ShopApi.getInstance().updateTemplate(getActivity(), params, uploadPath, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                progressDialog.hide();
                return true;
            }

            @Override
            public void onData(Boolean data, int statusCode) {
                // Success completes the bar, and the toast, the OK result carrying CROP_PIC_PATH
                // and the finish all wait until the dialog is dismissed; false only hides the
                // dialog.
                if (data) {
                    progressDialog.getProgressBar().complete();
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ToastUtils.show(getActivity(), R.string.update_success);
                            Intent intent = new Intent();
                            intent.putExtra("CROP_PIC_PATH", uploadPath);
                            // The caller gets the local path of the uploaded image.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    });
                } else {
                    progressDialog.hide();
                }
            }

            @Override
            public void onConnect(ApiError error) {
                uploading = true;
                progressDialog.setCancelFlag(false);
                progressDialog.setMessage("file://" + uploadPath);
                progressDialog.show();
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(long total, long current, boolean done) {
                if (!progressDialog.isCancelFlag()) {
                    progressDialog.getProgressBar().start();
                    progressDialog.getProgressBar().setMax((int) total);
                    progressDialog.setCancelFlag(true);
                }
                progressDialog.getProgressBar().setProgress((int) current);
            }
        });
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        LogUtil.log("--ShopDecorationCoverSettingsFragment--");
        // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's reply target to the pager screen, so
        // a result set there reaches whoever started the settings screen.
        ARouter.getInstance()
                .build("/shop/decoration/coverpager")
                .withParcelableArrayList(ShopDecorationCoverPagerActivity.PIC_INFOS, coverItems)
                .withInt(ShopDecorationCoverPagerActivity.CURRENT_PIC_INDEX, position)
                .withString("feature_id", featureId)
                .withFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                .navigation(getActivity());
    }
}
