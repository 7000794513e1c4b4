package com.dornevik.wxd.shop.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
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
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ShopModule;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.shop.remote.response.PicAdResponse;

import java.util.ArrayList;

/**
 * 添加页面装修-店铺导航
 */

public class ShopTemplateGuideAdFragment extends AbsShopTemplateFragment {

    /**
     * Title text of the four link rows, slots 0 to 3 in order; deleteTempFiles rewrites them from
     * each entry's linkTitle.
     */
    private TextView linkOneView, linkTwoView, linkThreeView, linkFourView;
    /**
     * Image views of the four slots in the same order; an entry whose imageUrl is the
     * "add_image_button_uri" marker shows the add-picture drawable instead of a loaded image.
     */
    private ImageView adImageOne, adImageTwo, adImageThree, adImageFour;
    /**
     * Holds the section being edited; onPicAdLoaded replaces it or its response, and every handler
     * reads response.subEntries by slot index, so the list must hold at least four entries before
     * any handler or redraw runs.
     */
    private PicAdResponse picAdResponse = new PicAdResponse();
    /**
     * Slot chosen by the last link-row tap and by the last image tap or long-press;
     * onActivityResult uses them to know which entry a returned result belongs to, so each must be
     * set before its picker or dialog opens.
     */
    private int selectedLinkIndex, selectedAdIndex;
    private ArrayList<Integer> pendingUploadIndexes = new ArrayList<>();
    /**
     * Cursor into pendingUploadIndexes. It is reset to 0 after the last pending upload succeeds
     * and whenever a new attempt starts.
     */
    private int uploadIndex = 0;

    /**
     * Creates the fragment with the template to edit; templateItem is later read by getFeatureId.
     */
    public static ShopTemplateGuideAdFragment newInstance(ShopTemplateItem item) {

        ShopTemplateGuideAdFragment fragment = new ShopTemplateGuideAdFragment();
        fragment.templateItem = item;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; each of the four image slots below is wired with the same
        // pattern, differing only in its slot number.
        View parentView = inflater.inflate(R.layout.fragment_template_guide_ad, null);
        linkOneView = (TextView) parentView.findViewById(R.id.shop_template_scrollable_add_link_one);
        linkTwoView = (TextView) parentView.findViewById(R.id.shop_template_scrollable_add_link_two);
        linkThreeView = (TextView) parentView.findViewById(R.id.shop_template_scrollable_add_link_three);
        linkFourView = (TextView) parentView.findViewById(R.id.shop_template_scrollable_add_link_four);

        adImageOne = (ImageView) parentView.findViewById(R.id.shop_decoration_two_ads_one);
        adImageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap opens the picker only while the slot has no uploaded image id; a slot
                // already holding an uploaded image must be changed through the long-press menu.
                // Request code 2 matches the onActivityResult branch that stores the first
                // selected URL into selectedAdIndex.
                selectedAdIndex = 0;
                if (picAdResponse.response.subEntries.get(0).imageId == null) {
                    openImagePicker(2, 1, 1);
                }
            }
        });
        adImageOne.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedAdIndex = 0;
                // The placeholder marker means there is nothing to edit yet, so the menu appears
                // only for slots with an image; returning true consumes the long press so the tap
                // handler does not also run.
                if (!picAdResponse.response.subEntries.get(0).imageUrl.equals("add_image_button_uri")) {
                    showEditDialog(0);
                }
                return true;
            }
        });

        adImageTwo = (ImageView) parentView.findViewById(R.id.shop_decoration_two_ads_two);
        adImageTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedAdIndex = 1;
                if (picAdResponse.response.subEntries.get(1).imageId == null) {
                    openImagePicker(2, 1, 1);
                }
            }
        });
        adImageTwo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedAdIndex = 1;
                if (!picAdResponse.response.subEntries.get(1).imageUrl.equals("add_image_button_uri")) {
                    showEditDialog(1);
                }
                return true;
            }
        });

        adImageThree = (ImageView) parentView.findViewById(R.id.shop_decoration_two_ads_three);
        adImageThree.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedAdIndex = 2;
                if (picAdResponse.response.subEntries.get(2).imageId == null) {
                    openImagePicker(2, 1, 1);
                }
            }
        });
        adImageThree.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedAdIndex = 2;
                if (!picAdResponse.response.subEntries.get(2).imageUrl.equals("add_image_button_uri")) {
                    showEditDialog(2);
                }
                return true;
            }
        });

        adImageFour = (ImageView) parentView.findViewById(R.id.shop_decoration_two_ads_four);
        adImageFour.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedAdIndex = 3;
                if (picAdResponse.response.subEntries.get(3).imageId == null) {
                    openImagePicker(2, 1, 1);
                }
            }
        });
        adImageFour.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedAdIndex = 3;
                if (!picAdResponse.response.subEntries.get(3).imageUrl.equals("add_image_button_uri")) {
                    showEditDialog(3);
                }
                return true;
            }
        });

        // Each link row records its slot before showAddLinkDialog; results with request code 5
        // (goods) or 1 (tag) in onActivityResult are written into the entry at selectedLinkIndex.
        parentView.findViewById(R.id.shop_template_scrollable_add_link_rela_one).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedLinkIndex = 0;
                showAddLinkDialog();
            }
        });
        parentView.findViewById(R.id.shop_template_scrollable_add_link_rela_two).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedLinkIndex = 1;
                showAddLinkDialog();
            }
        });
        parentView.findViewById(R.id.shop_template_scrollable_add_link_rela_three).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedLinkIndex = 2;
                showAddLinkDialog();
            }
        });
        parentView.findViewById(R.id.shop_template_scrollable_add_link_rela_four).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedLinkIndex = 3;
                showAddLinkDialog();
            }
        });
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after onCreateView so the image and title views are already bound when loaded
        // data is drawn.
        loadPicAds();
    }

    @Override
    public void initViews() {

        ArrayList<String> files = new ArrayList<>();
        pendingUploadIndexes.clear();
        uploadIndex = 0;
        for (int i = 0; i < 4; i++) {
            PicAdResponse.AdItem adItem = picAdResponse.response.subEntries.get(i);
            String imageUrl = adItem.imageUrl;
            String linkId = adItem.linkId;
            // Validation stops at the first incomplete slot, so nothing is uploaded or saved
            // unless all four slots are set; a slot with a link title but an empty linkId still
            // fails.
            if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(linkId) || imageUrl.equals("add_image_button_uri")) {
                ToastUtils2.show(R.string.shop_decoration_banner_check_ad_full_setted);
                return;
            }
            String uri = picAdResponse.response.subEntries.get(i).imageUrl;
            if (uri.startsWith("file://")) {
                pendingUploadIndexes.add(i);
                files.add(uri.replace("file://", ""));
            }
        }
        // Keeps a copy of the queued paths in the inherited tempFiles field; files itself is
        // handed to UploadTask.
        tempFiles = new ArrayList<>(files);
        // With nothing to upload, the else branch saves at once; otherwise saving waits for the
        // last successful upload.
        if (pendingUploadIndexes.size() != 0) {
            showLoadingDialog();
            new UploadTask(getActivity())
                    .setProgressDialog(loadingDialog)
                    .setFilePaths(files)
                    .setCallback(new UploadCallback() {
                        @Override
                        public void onUploaded(JsonObject response, int index) {
                            // The 1-based index argument maps each result to its slot, and
                            // uploadIndex counts the successes. For example, with pending slots
                            // [1,3], the first file fills slot 1 and the second fills slot 3.
                            if (response != null && response.has("code") && response.get("code").getAsInt() == 0) {
                                // Reads the attachment fields from data; thumb_url may be missing
                                // or JSON null and then becomes null, while width and height are
                                // kept as strings.
                                JsonObject uploadResult = response.get("data").getAsJsonObject();
                                String entityId = uploadResult.get("attachment_id").getAsString();
                                String imageUrl = uploadResult.get("attachment_full_url").getAsString();
                                String thumbUrl = uploadResult.get("thumb_url") != null && !uploadResult.get("thumb_url").isJsonNull() ? uploadResult.get("thumb_url").getAsString() : null;
                                String width = uploadResult.get("width").getAsString();
                                String height = uploadResult.get("height").getAsString();

                                Log.i("admin", "index = " + pendingUploadIndexes.get(uploadIndex));
                                PicAdResponse.AdItem adItem = picAdResponse.response.subEntries.get(pendingUploadIndexes.get(index - 1));
                                uploadIndex++;
                                adItem.imageId = entityId;
                                adItem.imageUrl = imageUrl;
                                adItem.imageThumbUrl = thumbUrl;
                                adItem.imageWidth = width;
                                adItem.imageHeight = height;

                                // The section is serialized only once the count of successes
                                // equals the number of queued slots, so every queued slot already
                                // holds its returned URL; the cursor and queue are cleared first.
                                if (uploadIndex == pendingUploadIndexes.size()) {
                                    // 全部上传成功后更新装修
                                    uploadIndex = 0;
                                    pendingUploadIndexes.clear();
                                    loadingDialog.close();
                                    String data = new Gson().toJson(picAdResponse.response);
                                    updateDecoration(data);
                                }
                            } else {
                                // A reply without code 0 only closes the dialog; the cursor and
                                // queue stay until the next initViews resets them, and slots
                                // filled by earlier successes keep their returned URLs.
                                loadingDialog.close();
                            }
                        }

                        @Override
                        public void onError(ResultStatus resultStatus) {
                            // Closes the dialog before the callback's default error handling runs.
                            loadingDialog.close();
                            super.onError(resultStatus);
                        }
                    })
                    .start();
        } else {
            String data = new Gson().toJson(picAdResponse.response);
            updateDecoration(data);
            pendingUploadIndexes.clear();
        }
    }

    @Override
    public void onPicAdLoaded(PicAdResponse data) {
        // Adopts the loaded section only when it has entries and its type is "nav"; any other
        // type, or missing or empty data, is replaced by four placeholder entries typed "nav", so
        // the editor shows no other component's data.
        if (data != null && data.response != null && data.response.subEntries != null && data.response.subEntries.size() != 0) {
            if (data.response.type != null && data.response.type.equals("nav")) {
                picAdResponse = data;
                // Redraws all four slots from the adopted entries, which are read at indexes 0 to
                // 3.
                deleteTempFiles();
            } else {
                // 类型不是导航时使用四个空的默认导航项
                picAdResponse.response = new PicAdResponse.AdSection();
                picAdResponse.response.size = "1";
                picAdResponse.response.showImgType = "1";
                picAdResponse.response.type = "nav";
                // Each placeholder gets the add-link title and the image marker, the value that
                // the tap, long-press, validation and redraw code all test for.
                for (int i = 0; i < 4; i++) {
                    PicAdResponse.AdItem adItem = new PicAdResponse.AdItem();
                    adItem.linkTitle = getString(R.string.shop_decoration_template_add_link);
                    adItem.imageUrl = "add_image_button_uri";
                    picAdResponse.response.subEntries.add(adItem);
                }
                deleteTempFiles();
            }
        } else {
            // 没有数据时使用四个空的默认导航项
            picAdResponse.response = new PicAdResponse.AdSection();
            picAdResponse.response.size = "1";
            picAdResponse.response.showImgType = "1";
            picAdResponse.response.type = "nav";
            for (int i = 0; i < 4; i++) {
                PicAdResponse.AdItem adItem = new PicAdResponse.AdItem();
                adItem.linkTitle = getString(R.string.shop_decoration_template_add_link);
                adItem.imageUrl = "add_image_button_uri";
                picAdResponse.response.subEntries.add(adItem);
            }
            deleteTempFiles();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by request code: 5 and 1 set the link of selectedLinkIndex, while
        // 2, 3 and 4 set the image of selectedAdIndex, and each branch ends by redrawing. Only the
        // first selected item is used; a cancelled result or a null intent changes nothing.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<FenXiaoGoodsItem> items = ShopModule.getSelectedGoods(data);
            FenXiaoGoodsItem fenXiaoGoodsItem = items.get(0);
            PicAdResponse.AdItem adItem = picAdResponse.response.subEntries.get(selectedLinkIndex);
            // A goods link stores kdtGoodsId as linkId, which initViews requires to be non-empty.
            adItem.type = "image_ad_selection";
            adItem.linkType = "goods";
            adItem.linkId = fenXiaoGoodsItem.kdtGoodsId;
            adItem.linkTitle = fenXiaoGoodsItem.name;
            adItem.linkUrl = fenXiaoGoodsItem.detailUrl;
            adItem.alias = fenXiaoGoodsItem.alias;
            deleteTempFiles();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<GoodsTagItem> tagItems = ShopModule.getProductTags(data);
            GoodsTagItem tagItem = tagItems.get(0);
            PicAdResponse.AdItem adItem = picAdResponse.response.subEntries.get(selectedLinkIndex);
            adItem.type = "image_ad_selection";
            adItem.linkType = "tag";
            // The numeric tag id is stored as its decimal string.
            adItem.linkId = String.valueOf(tagItem.id);
            adItem.linkTitle = tagItem.name;
            adItem.linkUrl = tagItem.tagUrl;
            adItem.alias = tagItem.alias;
            deleteTempFiles();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> uris = data.getStringArrayListExtra("selected_urls");
            picAdResponse.response.subEntries.get(selectedAdIndex).imageUrl = uris.get(0);
            deleteTempFiles();
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            Parcelable mImportUri = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Stores the URI passed under MediaStore.EXTRA_OUTPUT in its string form.
            picAdResponse.response.subEntries.get(selectedAdIndex).imageUrl = mImportUri.toString();
            deleteTempFiles();
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> uris = data.getStringArrayListExtra("selected_urls");
            // Same handling as request code 2; code 4 is the one opened by the edit menu's second
            // item.
            picAdResponse.response.subEntries.get(selectedAdIndex).imageUrl = uris.get(0);
            deleteTempFiles();
        }
    }

    /**
     * Long-press menu for a slot that already has an image: item 0 resets the slot, item 1 picks a
     * new image with request code 4, and item 2 crops the current image.
     */
    public void showEditDialog(final int index) {
        DialogUtils.buildDialog(getActivity())
                .setItems(getActivity().getResources().getStringArray(R.array.shop_template_banner_item_edit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int item) {
                                VdsAgent.onClick(this, dialog, item);
                                switch (item) {
                                    case 0:
                                        // The whole entry is replaced, so its link, linkId and
                                        // imageId are dropped along with the image, and initViews
                                        // will reject the save until the slot is filled again.
                                        PicAdResponse.AdItem adItem = new PicAdResponse.AdItem();
                                        adItem.linkTitle = getString(R.string.shop_decoration_template_add_link);
                                        adItem.imageUrl = "add_image_button_uri";
                                        picAdResponse.response.subEntries.set(index, adItem);
                                        deleteTempFiles();
                                        break;
                                    case 1:
                                        openImagePicker(4, 1, 1);
                                        break;
                                    case 2:
                                        // Crops the image currently stored in the slot; index
                                        // equals selectedAdIndex here because the long-press
                                        // handler sets both.
                                        cropImage(picAdResponse.response.subEntries.get(index).imageUrl, 1, 1);
                                        break;
                                }
                            }
                        }).show();
    }

    /**
     * Redraws every slot, not just the changed one: link titles first, then each image, showing
     * the add-picture drawable for the marker value and loading any other URL through ImageLoader.
     * Entries 0 to 3 must exist.
     */
    public void deleteTempFiles() {
        linkOneView.setText(picAdResponse.response.subEntries.get(0).linkTitle);
        linkTwoView.setText(picAdResponse.response.subEntries.get(1).linkTitle);
        linkThreeView.setText(picAdResponse.response.subEntries.get(2).linkTitle);
        linkFourView.setText(picAdResponse.response.subEntries.get(3).linkTitle);
        if (picAdResponse.response.subEntries.get(0).imageUrl.equals("add_image_button_uri")) {
            adImageOne.setImageResource(R.drawable.guide_ad_add_pic);
        } else {
            ImageLoader.getInstance().createRequest(getContext())
                    .load(picAdResponse.response.subEntries.get(0).imageUrl)
                    .into(adImageOne).start();
        }
        if (picAdResponse.response.subEntries.get(1).imageUrl.equals("add_image_button_uri")) {
            adImageTwo.setImageResource(R.drawable.guide_ad_add_pic);
        } else {
            ImageLoader.getInstance().createRequest(getContext())
                    .load(picAdResponse.response.subEntries.get(1).imageUrl)
                    .into(adImageTwo).start();
        }
        if (picAdResponse.response.subEntries.get(2).imageUrl.equals("add_image_button_uri")) {
            adImageThree.setImageResource(R.drawable.guide_ad_add_pic);
        } else {
            ImageLoader.getInstance().createRequest(getContext())
                    .load(picAdResponse.response.subEntries.get(2).imageUrl)
                    .into(adImageThree).start();
        }
        if (picAdResponse.response.subEntries.get(3).imageUrl.equals("add_image_button_uri")) {
            adImageFour.setImageResource(R.drawable.guide_ad_add_pic);
        } else {
            ImageLoader.getInstance().createRequest(getContext())
                    .load(picAdResponse.response.subEntries.get(3).imageUrl)
                    .into(adImageFour).start();
        }
    }

    /**
     * Returns, as a decimal string, the position of the first component whose type is "nav" or
     * "image_ad", or the component count when there is none. Example: types [text, image_ad, nav]
     * give "1", while three components of neither type give "3".
     */
    @Override
    public String getFeatureId() {

        boolean hasGuideAd = false;
        String featureId = "";
        for (int i = 0; i < templateItem.components.size(); i++) {
            ShopTemplateItem.Component component = templateItem.components.get(i);
            if (!TextUtils.isEmpty(component.componentType) && (component.componentType.equals("nav") || component.componentType.equals("image_ad"))) {
                // featureId starts empty, so appending the int adds its decimal digits to the
                // string.
                featureId += i;
                hasGuideAd = true;
                break;
            }
        }
        if (!hasGuideAd) {
            featureId += templateItem.components.size();
        }
        return featureId;
    }
}
