/*
 * Edits a shop template's scrolling image banner: it shows the stored picture ad's images with a
 * trailing add button, lets the user add, replace, crop, delete and link images, then uploads
 * local files and saves. onViewCreated calls loadPicAds, and onPicAdLoaded hands a loaded response
 * to bindResponse. bindResponse builds two parallel lists, imageUris and picItems, and every later
 * handler indexes both by banner position. picItems is the very subEntries list inside
 * picAdResponse, so edits to it change what uploadAndSave serializes for updateDecoration.
 */
package com.dornevik.wxd.shop.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ShopModule;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.shop.remote.response.PicAdResponse;
import com.dornevik.wxd.shop.widget.banner.Banner;
import com.dornevik.wxd.shop.widget.banner.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives its own click events and the Banner's click, long-click and scroll callbacks, all wired
 * up in bindResponse.
 */
public class ShopTemplateScrollableFragment extends AbsShopTemplateFragment implements View.OnClickListener,
        Banner.OnItemClickListener, Banner.OnItemLongClickListener, Banner.OnItemScrollListener {

    private Banner banner;
    private TextView addLinkText;
    /**
     * Banner page last reported by onItemScroll; the add-link click and the link and replace
     * results act on this index.
     */
    private int currentPosition = 0;
    private ImageAdapter adapter;

    /**
     * Link data per banner item, parallel to imageUris; the last entry stands for the add button
     */
    private ArrayList<PicAdResponse.AdItem> picItems;

    /**
     * Set only by the crop menu option and read by the request-code-3 result branch, so a crop
     * lands on the item that was long-pressed.
     */
    private int editingPosition;

    // File upload
    private int uploadIndex = 0;
    /**
     * uploadIndex counts finished uploads and picks the next entry here; this list maps each
     * uploaded file, in tempList order, back to its banner position.
     */
    private ArrayList<Integer> localImageIndexes = new ArrayList<>();

    // Image uris shown in the banner, ending with the add button
    private List<String> imageUris = new ArrayList<String>();
    /**
     * Starts empty; bindResponse either replaces it with the loaded response or fills its section
     * with defaults.
     */
    private PicAdResponse picAdResponse = new PicAdResponse();

    /**
     * The template is put straight on the inherited field; the arguments bundle stays empty.
     */
    public static ShopTemplateScrollableFragment newInstance(ShopTemplateItem templateItem) {
        Bundle args = new Bundle();
        ShopTemplateScrollableFragment fragment = new ShopTemplateScrollableFragment();
        fragment.setArguments(args);
        fragment.templateItem = templateItem;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_shop_template_scrollable, null);
        rootView.findViewById(R.id.shop_template_scrollable_add_link_rela).setOnClickListener(this);
        addLinkText = (TextView) rootView.findViewById(R.id.shop_template_scrollable_add_link);
        banner = (Banner) rootView.findViewById(R.id.shop_template_scrollable_banner);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPicAds();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (R.id.shop_template_scrollable_add_link_rela == id) {
            // The last page is the add button, which has no link to edit.
            if (currentPosition == imageUris.size() - 1) {
                ToastUtils2.show(R.string.shop_decoration_banner_add_link_tip);
            } else {
                showAddLinkDialog();
            }
        }
    }

    /**
     * Events
     */
    @Override
    public void onItemClick(int position) {
        // The last position is the add button; the image count is size minus one, so with 8 images
        // plus the button (size 9) the limit toast shows.
        if (position == imageUris.size() - 1) {
            // Click adding button
            if (imageUris.size() - 1 >= 8) {
                ToastUtils2.show(R.string.shop_decoration_banner_max_choose_size);
            } else {
                openImagePicker(2, 2, 1);
            }
        }
    }

    @Override
    public void onItemScroll(int position) {
        // Because picItems is parallel to imageUris, scrolling onto the add button shows the
        // placeholder's default link title.
        addLinkText.setText(picItems.get(position).linkTitle);
        currentPosition = position;
    }

    @Override
    public void onItemLongClick(final int position) {
        // An operation dialog for banner items
        if (!imageUris.get(position).equals("add_image_button_uri")) {
            // The menu is offered only for real images, never for the add-button sentinel.
            DialogUtils.createDialog(getActivity()).setItems(
                getActivity().getResources().getStringArray(R.array.shop_template_banner_item_edit),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        switch (which) {
                            case 0:
                                // Delete item
                                imageUris.remove(position);
                                // This is the same list object as picItems, so one removal drops
                                // the link entry too and keeps both lists aligned with imageUris.
                                picAdResponse.response.subEntries.remove(position);
                                // Resets the link text and currentPosition to the first page,
                                // since the removed index may no longer exist.
                                onItemScroll(0);
                                banner.notifyDataChanged();
                                break;
                            case 1:
                                // Replace a new picture
                                openImagePicker(4, 2, 1);
                                break;
                            case 2:
                                // Crop image
                                editingPosition = position;
                                cropImage(imageUris.get(position), 2, 1);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
        }
    }

    // Banner adapter showing the images and the add button
    public class ImageAdapter extends BannerAdapter<String> {

        public ImageAdapter(List<String> data) {
            super(data);
        }

        @Override
        protected void bindText(TextView banner, String item) {
        }

        @Override
        public View createView(String url) {
            View imageView;
            // The sentinel is checked before the scheme tests.
            if ("add_image_button_uri".equals(url)) {
                // add-button
                imageView = createAddButtonView(getContext());
            } else {
                // image
                ImageView image = new ImageView(getContext());
                imageView = image;
                if (url.startsWith("http://")) {
                    ImageLoader.getInstance().createRequest(getContext()).load(url).into(image).start();
                }
                if (url.startsWith("file://")) {
                    ImageLoader.getInstance().createRequest(getContext()).load(url).into(image).start();
                }
            }
            return imageView;
        }
    }

    public void bindResponse(PicAdResponse response) {
        // Falls back to a fresh section when there is no response, no entries, or showMethod is
        // anything but "0".
        if (response == null || response.response == null || response.response == null
                || response.response.subEntries.size() == 0
                || response.response.showMethod == null
                || !response.response.showMethod.equals("0")) {
            // Defaults include showMethod "0", the same value the check above accepts.
            picAdResponse.response = new PicAdResponse.AdSection();
            picAdResponse.response.size = "1";
            picAdResponse.response.showImgType = "1";
            picAdResponse.response.type = "image_ad";
            picAdResponse.response.showMethod = "0";
        } else {
            picAdResponse = response;
        }
        int length = picAdResponse.response.subEntries.size();
        imageUris.clear();
        for (int i = 0; i < length; i++) {
            imageUris.add(picAdResponse.response.subEntries.get(i).imageUrl);
        }
        // The sentinel always sits last, which is why handlers treat size() - 1 as the add button.
        imageUris.add("add_image_button_uri");

        // Shares the list rather than copying it, so link edits go straight into picAdResponse.
        picItems = picAdResponse.response.subEntries;
        PicAdResponse.AdItem picAddItem = new PicAdResponse.AdItem();
        picAddItem.linkTitle = getString(R.string.shop_decoration_template_add_link);
        // Placeholder link entry for the add button, keeping picItems the same length as
        // imageUris.
        picItems.add(picAddItem);

        adapter = new ImageAdapter(imageUris);
        banner.setBannerAdapter(adapter);
        banner.setOnBannerItemClickListener(this);
        banner.setOnBannerItemLongClickListener(this);
        banner.setOnBannerItemScrollListener(this);

        addLinkText.setText(picItems.get(0).linkTitle);
    }

    /**
     * Returns true only when each real image has a non-empty linkId; the add button is skipped by
     * the size() - 1 bound, and with no images it returns true.
     */
    public boolean deleteTempFiles() {
        for (int i = 0; i < imageUris.size() - 1; i++) {
            if (TextUtils.isEmpty(picItems.get(i).linkId)) {
                return false;
            }
        }
        return true;
    }

    public void uploadAndSave() {
        int itemSize = imageUris.size();
        // A size of 1 means only the add-button sentinel is present.
        if (itemSize == 1) {
            // No image at all
            ToastUtils2.show(R.string.shop_decoration_banner_upload_none_pic);
        } else if (!deleteTempFiles()) {
            ToastUtils2.show(R.string.shop_decoration_banner_check_match);
        } else {
            // 新增的文件列表
            ArrayList<String> tempList = new ArrayList<>();

            uploadIndex = 0;
            localImageIndexes.clear();

            for (int i = 0; i < imageUris.size() - 1; i++) {
                if (imageUris.get(i).startsWith("file://")) {
                    // local file
                    localImageIndexes.add(i);
                    tempList.add(imageUris.get(i).replace("file://", ""));
                }
            }
            // Copies the local paths into the inherited tempFiles field.
            tempFiles = new ArrayList<>(tempList);
            if (localImageIndexes.size() != 0) {
                // upload local images
                showLoadingDialog();
                new UploadTask(getActivity()).setProgressDialog(loadingDialog).setFilePaths(tempList)
                        .setCallback(new UploadCallback() {
                            @Override
                            public void onUploaded(JsonObject response, int index) {
                                // A "code" of 0 marks a successful upload; anything else only
                                // dismisses the dialog below.
                                if (response != null && response.has("code")
                                        && response.get("code").getAsInt() == 0) {
                                    JsonObject picObject = response.get("data").getAsJsonObject();
                                    String pic_id = picObject.get("attachment_id").getAsString();
                                    String pic_url = picObject.get("attachment_full_url").getAsString();
                                    String thumb_url;
                                    // thumb_url may be absent or JSON null, so it becomes null;
                                    // the other fields are read without a check.
                                    if (picObject.get("thumb_url") == null || picObject.get("thumb_url").isJsonNull()) {
                                        thumb_url = null;
                                    } else {
                                        thumb_url = picObject.get("thumb_url").getAsString();
                                    }
                                    String width = picObject.get("width").getAsString();
                                    String height = picObject.get("height").getAsString();
                                    // Maps this result to a banner slot by counting results, so it
                                    // relies on callbacks arriving in tempList order.
                                    PicAdResponse.AdItem uploadedInfo = picItems.get(
                                            localImageIndexes.get(uploadIndex++));
                                    uploadedInfo.imageId = pic_id;
                                    uploadedInfo.imageUrl = pic_url;
                                    uploadedInfo.imageThumbUrl = thumb_url;
                                    uploadedInfo.imageWidth = width;
                                    uploadedInfo.imageHeight = height;
                                    // After the last file, the placeholder is taken off so the
                                    // JSON holds only real entries, then put back so the lists
                                    // stay parallel for further editing.
                                    if (uploadIndex == localImageIndexes.size()) {
                                        uploadIndex = 0;
                                        localImageIndexes.clear();
                                        PicAdResponse.AdItem placeholder = picItems.remove(picItems.size() - 1);
                                        loadingDialog.dismiss();
                                        updateDecoration(new Gson().toJson(picAdResponse.response));
                                        picItems.add(placeholder);
                                    }
                                } else {
                                    // On failure uploadIndex is not advanced and nothing is saved.
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(ResultStatus status) {
                                loadingDialog.dismiss();
                                super.onError(status);
                            }
                        }).start();
            } else {
                // none local image to upload
                uploadIndex = 0;
                localImageIndexes.clear();
                // No local files: the same remove, serialize and re-add steps run without a
                // loading dialog.
                PicAdResponse.AdItem placeholder = picItems.remove(picItems.size() - 1);
                updateDecoration(new Gson().toJson(picAdResponse.response));
                picItems.add(placeholder);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: imageUris [a, b, add] becomes [a, b, new, add] and picItems [A, B, P] becomes
        // [A, B, P, N]; the old placeholder now lines up with the new image and the fresh item
        // becomes the placeholder.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selectPaths = data.getStringArrayListExtra("selected_urls");
            imageUris.add(imageUris.size() - 1, selectPaths.get(0));
            PicAdResponse.AdItem addItem = new PicAdResponse.AdItem();
            addItem.linkTitle = getString(R.string.shop_decoration_template_add_link);
            picItems.add(addItem);
            banner.notifyDataChanged();
            if (listener != null) {
                // Reports the new image count, excluding the sentinel.
                listener.onTextChanged(imageUris.size() - 1);
            }
            // size() - 2 is the new image's index, 2 in the example above.
            banner.setPosition(picItems.size() - 2);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            // The crop output is stored as its string form in the slot saved by editingPosition.
            Parcelable resultUri = data.getParcelableExtra("output");
            imageUris.set(editingPosition, resultUri.toString());
            banner.notifyDataChanged();
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selectPaths = data.getStringArrayListExtra("selected_urls");
            // Replaces the image at currentPosition, the page last reported by onItemScroll.
            imageUris.set(currentPosition, selectPaths.get(0));
            banner.notifyDataChanged();
        }
        else if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
            // Only the first selected goods item is used as the link.
            ArrayList<FenXiaoGoodsItem> goods = ShopModule.getSelectedGoods(data);
            FenXiaoGoodsItem linkGoods = goods.get(0);
            PicAdResponse.AdItem item = picItems.get(currentPosition);
            item.type = "image_ad_selection";
            item.linkType = "goods";
            item.linkId = linkGoods.kdtGoodsId;
            item.linkTitle = linkGoods.name;
            item.linkUrl = linkGoods.detailUrl;
            item.alias = linkGoods.alias;
            picItems.set(currentPosition, item);
            addLinkText.setText(item.linkTitle);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // Only the first selected tag is used; its numeric id is stored as a string linkId.
            ArrayList<GoodsTagItem> tags = ShopModule.getProductTags(data);
            GoodsTagItem linkTag = tags.get(0);
            PicAdResponse.AdItem item = picItems.get(currentPosition);
            item.type = "image_ad_selection";
            item.linkType = "tag";
            item.linkId = String.valueOf(linkTag.id);
            item.linkTitle = linkTag.name;
            item.linkUrl = linkTag.tagUrl;
            item.alias = linkTag.alias;
            picItems.set(currentPosition, item);
            addLinkText.setText(item.linkTitle);
            banner.setPosition(currentPosition);
        }
    }

    @Override
    public void initViews() {
        // Delegates to uploadAndSave, so this hook runs the full check, upload and save flow.
        uploadAndSave();
    }

    @Override
    public void onPicAdLoaded(PicAdResponse response) {
        bindResponse(response);
    }

    @Override
    public String getFeatureId() {
        // Returns the index of the first component typed "image_ad" or "nav" as a string, or the
        // component count if none match, or "" without template or components; example: types
        // [title, nav, image_ad] give "1", [title] gives "1" as the count.
        boolean match = false;
        String featureId = "";
        if (templateItem != null && templateItem.components != null) {
            for (int i = 0, size = templateItem.components.size(); i < size; i++) {
                ShopTemplateItem.Component component = templateItem.components.get(i);
                if (!TextUtils.isEmpty(component.componentType)
                        && ((component.componentType.equals("image_ad") || component.componentType.equals("nav")))) {
                    featureId += i;
                    match = true;
                    break;
                }
            }
            if (!match) {
                featureId += templateItem.components.size();
            }
        }
        return featureId;
    }

    public View createAddButtonView(Context context) {
        // Inflated without a parent; the Banner places the returned view itself.
        View addView = LayoutInflater.from(context).inflate(R.layout.add_pic_button_layout, null, false);
        return addView;
    }
}
