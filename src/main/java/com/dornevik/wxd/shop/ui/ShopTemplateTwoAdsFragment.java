package com.dornevik.wxd.shop.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.network.upload.UploadCallback;
import com.dornevik.wxd.common.network.upload.UploadTask;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.shop.ShopModule;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.shop.remote.response.PicAdResponse;

import java.util.ArrayList;

public class ShopTemplateTwoAdsFragment extends AbsShopTemplateFragment {
    /**
     * Its response section stays unset until onPicAdLoaded assigns it; the other methods read
     * subEntries 0 and 1 from that section.
     */
    private PicAdResponse adResponse = new PicAdResponse();
    private ImageView leftAdView;
    private ImageView rightAdView;
    private TextView leftAdLinkText;
    private TextView rightAdLinkText;
    /**
     * Slot (0 left, 1 right) that the next goods or tag result in onActivityResult writes its link
     * into.
     */
    private int selectedLinkIndex;
    /**
     * Slot that picture results with request codes 2, 3 and 4 are written into; set by taps, long
     * presses and the edit dialog.
     */
    private int selectedAdIndex;
    /**
     * Slot indexes whose pictures are being uploaded, in the same order as the file list given to
     * UploadTask, so each upload reply can be mapped back to its slot.
     */
    private ArrayList<Integer> pendingUploadIndexes = new ArrayList<>();
    /**
     * Count of successful upload replies in the current run; when it reaches
     * pendingUploadIndexes.size() the save goes ahead.
     */
    private int uploadCursor = 0;

    public static ShopTemplateTwoAdsFragment newInstance(ShopTemplateItem item) {
        ShopTemplateTwoAdsFragment f = new ShopTemplateTwoAdsFragment();
        // The item is set straight on the field, not through an arguments bundle; getFeatureId
        // reads its components.
        f.templateItem = item;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_template_two_ads, null);
        leftAdView = (ImageView) v.findViewById(R.id.shop_decoration_two_ads_left);
        leftAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The slot is recorded before the picker starts so onActivityResult knows which
                // entry gets the picture. A slot that already has an imageId ignores the tap and
                // is edited through the long press instead.
                selectedAdIndex = 0;
                if (adResponse.response.subEntries.get(0).imageId == null)
                    openImagePicker(2, 4, 3);
            }
        });
        leftAdView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedAdIndex = 0;
                if (!adResponse.response.subEntries.get(selectedAdIndex).imageUrl.equals("add_image_button_uri"))
                    showEditDialog(0);
                // Returning true consumes the long press, so the click listener above does not
                // also fire for it.
                return true;
            }
        });
        rightAdView = (ImageView) v.findViewById(R.id.shop_decoration_two_ads_right);
        rightAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Same handling as the left slot, for index 1.
                selectedAdIndex = 1;
                if (adResponse.response.subEntries.get(1).imageId == null)
                    openImagePicker(2, 4, 3);
            }
        });
        rightAdView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedAdIndex = 1;
                if (!adResponse.response.subEntries.get(selectedAdIndex).imageUrl.equals("add_image_button_uri"))
                    showEditDialog(1);
                return true;
            }
        });
        leftAdLinkText = (TextView) v.findViewById(R.id.shop_template_scrollable_add_link_left);
        rightAdLinkText = (TextView) v.findViewById(R.id.shop_template_scrollable_add_link_right);

        v.findViewById(R.id.shop_template_scrollable_add_link_left_rela).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The link chosen next is written to this slot when a goods (code 5) or tag (code
                // 1) result arrives in onActivityResult.
                selectedLinkIndex = 0;
                showAddLinkDialog();
            }
        });

        v.findViewById(R.id.shop_template_scrollable_add_link_right_rela).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedLinkIndex = 1;
                showAddLinkDialog();
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the views that deleteTempFiles draws into are already bound.
        loadPicAds();
    }

    @Override
    public void initViews() {
        ArrayList<String> uploadFiles = new ArrayList<>();
        // Reset on each run so indexes left from an earlier call cannot shift the reply-to-slot
        // mapping.
        pendingUploadIndexes.clear();
        uploadCursor = 0;
        for (int i = 0; i < 2; i++) {
            PicAdResponse.AdItem item = adResponse.response.subEntries.get(i);
            String url = item.imageUrl;
            String id = item.linkId;
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(id) || url.equals("add_image_button_uri")) {
                ToastUtils2.showToast(R.string.shop_decoration_banner_check_ad_full_setted);
                return;
            }
            url = adResponse.response.subEntries.get(i).imageUrl;
            // Only local pictures need uploading; the prefix is stripped to give a plain file path
            // for UploadTask.
            if (url.startsWith("file://")) {
                pendingUploadIndexes.add(i);
                uploadFiles.add(url.replace("file://", ""));
            }
        }
        // tempFiles is inherited state; it receives its own list holding the upload paths.
        tempFiles = new ArrayList<>(uploadFiles);

        if (pendingUploadIndexes.size() != 0) {
            showLoadingDialog();
            UploadTask task = new UploadTask(getActivity());
            task.setProgressDialog(loadingDialog).setFilePaths(uploadFiles)
                    .setCallback(new UploadCallback() {
                @Override
                public void onUploaded(JsonObject response, int index) {
                    // A reply counts as a success only with code 0; anything else closes the
                    // loading dialog and leaves the slot with its local URL, so nothing is saved.
                    if (response != null && response.has("code") && response.get("code").getAsInt() == 0) {
                        JsonObject data = response.get("data").getAsJsonObject();
                        String id = data.get("attachment_id").getAsString();
                        String url = data.get("attachment_full_url").getAsString();
                        // thumb_url may be missing or JSON null; both give a null thumbnail.
                        String thumbUrl = data.get("thumb_url") == null || data.get("thumb_url").isJsonNull() ? null : data.get("thumb_url").getAsString();
                        String width = data.get("width").getAsString();
                        String height = data.get("height").getAsString();

                        // The callback index is the 1-based position in the upload list, so each
                        // success fills the slot listed there in pendingUploadIndexes. For example, if only the right ad is a
                        // local file, pendingUploadIndexes is [1] and the first reply goes into
                        // subEntries[1]. uploadCursor only moves forward on a success.
                        PicAdResponse.AdItem entry = adResponse.response.subEntries.get(pendingUploadIndexes.get(index - 1));
                        uploadCursor++;
                        entry.imageId = id;
                        entry.imageUrl = url;
                        entry.imageThumbUrl = thumbUrl;
                        entry.imageWidth = width;
                        entry.imageHeight = height;

                        if (uploadCursor == pendingUploadIndexes.size()) {
                            uploadCursor = 0;
                            pendingUploadIndexes.clear();
                            loadingDialog.dismissLoading();
                            updateDecoration(new Gson().toJson(adResponse.response));
                        }
                    } else {
                        loadingDialog.dismissLoading();
                    }
                }

                @Override
                public void onError(ResultStatus status) {
                    // Any upload failure ends the run without saving; uploadCursor and
                    // pendingUploadIndexes keep their values until the next initViews resets them.
                    loadingDialog.dismissLoading();
                    super.onError(status);
                }
            }).start();
        } else {
            // No local pictures, so the section is saved straight away.
            updateDecoration(new Gson().toJson(adResponse.response));
            pendingUploadIndexes.clear();
        }
    }

    @Override
    public void onPicAdLoaded(PicAdResponse response) {
        // Server data is used only if it has two or more entries and showMethod "1". Anything else is replaced
        // by two empty placeholder slots, so the index 0 and 1 lookups elsewhere always find an
        // item.
        if (response == null || response.response == null
                || response.response.subEntries == null
                || response.response.subEntries.size() < 2
                || response.response.showMethod == null
                || !response.response.showMethod.equals("1")) {
            // showMethod is set to "1", the value the check above demands, so a section saved from
            // these placeholders passes the same check when it is loaded again.
            adResponse.response = new PicAdResponse.AdSection();
            adResponse.response.size = "1";
            adResponse.response.showImgType = "1";
            adResponse.response.type = "image_ad";
            adResponse.response.showMethod = "1";
            for (int i = 0; i < 2; i++) {
                PicAdResponse.AdItem adItem = new PicAdResponse.AdItem();
                adItem.linkTitle = getString(R.string.shop_decoration_template_add_link);
                adItem.imageUrl = "add_image_button_uri";
                adResponse.response.subEntries.add(adItem);
            }
            deleteTempFiles();
        } else {
            // The server object replaces the field; only entries 0 and 1 are shown or checked,
            // even when more exist.
            adResponse = response;
            deleteTempFiles();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Goods link: the first selected item fills the slot at selectedLinkIndex, and linkId
        // becomes its goods id, which initViews needs to be non-empty.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
            FenXiaoGoodsItem item = (FenXiaoGoodsItem) ShopModule.getSelectedGoods(data).get(0);
            PicAdResponse.AdItem entry = adResponse.response.subEntries.get(selectedLinkIndex);
            entry.type = "image_ad_selection";
            entry.linkType = "goods";
            entry.linkId = item.kdtGoodsId;
            entry.linkTitle = item.name;
            entry.linkUrl = item.detailUrl;
            entry.alias = item.alias;
            // Each branch ends in deleteTempFiles so the views show the updated slot.
            deleteTempFiles();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            GoodsTagItem item = (GoodsTagItem) ShopModule.getProductTags(data).get(0);
            PicAdResponse.AdItem entry = adResponse.response.subEntries.get(selectedLinkIndex);
            entry.type = "image_ad_selection";
            entry.linkType = "tag";
            entry.linkId = String.valueOf(item.id);
            entry.linkTitle = item.name;
            entry.linkUrl = item.tagUrl;
            entry.alias = item.alias;
            deleteTempFiles();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> url = data.getStringArrayListExtra("selected_urls");
            adResponse.response.subEntries.get(selectedAdIndex).imageUrl = url.get(0);
            deleteTempFiles();
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            // Camera result: the string form of the EXTRA_OUTPUT value becomes the picture URL.
            Parcelable output = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            adResponse.response.subEntries.get(selectedAdIndex).imageUrl = output.toString();
            deleteTempFiles();
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> urls = data.getStringArrayListExtra("selected_urls");
            adResponse.response.subEntries.get(selectedAdIndex).imageUrl = urls.get(0);
            deleteTempFiles();
        }
    }

    /**
     * Options for a slot that already has a picture, in the order of the
     * shop_template_banner_item_edit array: 0 deletes, 1 replaces, 2 crops.
     */
    public void showEditDialog(final int index) {
        DialogUtils.builder(getActivity()).setItems(getActivity().getResources().getStringArray(R.array.shop_template_banner_item_edit), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int which) {
                VdsAgent.onClick(this, dialogInterface, which);
                switch (which) {
                    case 0: // 删除
                        // Deleting resets the slot to a fresh placeholder, dropping its link as
                        // well as its picture, so initViews rejects it until both are set again.
                        PicAdResponse.AdItem adItem = new PicAdResponse.AdItem();
                        adItem.linkTitle = getString(R.string.shop_decoration_template_add_link);
                        adItem.imageUrl = "add_image_button_uri";
                        adResponse.response.subEntries.set(index, adItem);
                        deleteTempFiles();
                        break;
                    case 1: // 更换
                        // selectedAdIndex was already set to this slot by the long press, so the
                        // replacement picture is written here.
                        openImagePicker(4, 4, 3);
                        break;
                    case 2: // 裁剪
                        cropImage(adResponse.response.subEntries.get(index).imageUrl, 4, 3);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * Returns, as a string, the index of the first component whose type is "image_ad" or "nav", or
     * the component count if none matches. Example: types [title, nav, image_ad] give "1"; an
     * empty list gives "0".
     */
    @Override
    public String getFeatureId() {
        String position = "";
        boolean flag = false;
        for (int i = 0, size = templateItem.components.size(); i < size; i++) {
            ShopTemplateItem.Component component = templateItem.components.get(i);
            if (!TextUtils.isEmpty(component.componentType) && (component.componentType.equals("image_ad") || component.componentType.equals("nav"))) {
                position = position + i;
                flag = true;
                break;
            }
        }

        if (!flag)
            return position + templateItem.components.size();
        return position;
    }

    /**
     * Redraws both slots from adResponse: link titles into the two text views, and for each
     * picture either the add-button drawable when it holds the placeholder marker or an
     * ImageLoader request for its URL. Called after changes made by onPicAdLoaded,
     * onActivityResult and the delete option.
     */
    public void deleteTempFiles() {
        leftAdLinkText.setText(adResponse.response.subEntries.get(0).linkTitle);
        rightAdLinkText.setText(adResponse.response.subEntries.get(1).linkTitle);
        if (adResponse.response.subEntries.get(0).imageUrl.equals("add_image_button_uri")) {
            leftAdView.setImageResource(R.drawable.guide_ad_add_pic);
        } else {
            ImageLoader.getInstance().createRequest(getContext()).load(adResponse.response.subEntries.get(0).imageUrl).into(leftAdView).show();
        }
        if (adResponse.response.subEntries.get(1).imageUrl.equals("add_image_button_uri")) {
            rightAdView.setImageResource(R.drawable.guide_ad_add_pic);
        } else {
            ImageLoader.getInstance().createRequest(getContext()).load(adResponse.response.subEntries.get(1).imageUrl).into(rightAdView).show();
        }
    }
}
