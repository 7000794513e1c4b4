/*
 * Builds the screen for creating a goods item or editing an existing one: an empty numIid selects
 * creation and a non-empty one selects editing. onCreateView wires the inputs and starts
 * loadCategories. Its reply fills the category spinners through updateViewState(0), which in edit
 * mode then calls loadGoodsDetail; that reply picks the single- or multi-level sku layout and
 * fills the fields through updateViewState(4). submit validates the form, builds the sku JSON and
 * compresses the grid's pictures on a worker thread, and uiHandler hands control back. The new
 * files then go through UploadTask, addGoods or updateGoods sends the collected fields, and
 * finishWithResult closes the activity. isSubmitting is shared state that blocks picture and
 * spinner interaction while a save runs.
 */
package com.dornevik.wxd.goods.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.component.imgpicker.ImagePickerActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.network.upload.UploadCallback;
import com.dornevik.wxd.common.network.upload.UploadTask;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ImageUtils;
import com.dornevik.wxd.common.utils.NumberUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.common.widget.RoundProgressDialog;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.GoodsDetailItem;
import com.dornevik.wxd.goods.api.entity.GoodsSkuEntity;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.entity.DraggableItemImgEntity;
import com.dornevik.wxd.business.goods.entity.GoodsCategoryItem;
import com.dornevik.wxd.business.goods.entity.GoodsSubCategoryItem;
import com.dornevik.wxd.common.event.GoodsChangedEvent;
import com.dornevik.wxd.goods.ui.editor.RichEditorActivity;
import com.dornevik.wxd.goods.widget.GoodsSkuEditLayout;
import com.youzan.mobile.picker.MediaPicker;
import com.youzan.mobile.picker.core.MediaEntity;
import com.youzan.mobile.rigorimagedragview.callback.OnAddClickListener;
import com.youzan.mobile.rigorimagedragview.callback.OnItemClickListener;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.mobile.rigorimagedragview.model.GridItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host activity has to be an AddGoodsActivity, since state 4 of updateViewState casts to it.
 * It also has to supply the support fragment manager that initPictureGrid adds the picture grid
 * to.
 */
public class AddGoodsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Obtained in onCreate and used only to hide the soft keyboard once a submit has passed every
     * check.
     */
    private InputMethodManager inputMethodManager;

    private static final int spinnerItemLayoutId = R.layout.simple_spinner_item;
    private static final int spinnerDropdownItemLayoutId = R.layout.simple_spinner_dropdown_item;

    /**
     * Set in onCreate to true when numIid is empty, and set to true again once an item's detail
     * has been shown; read through isEditMode().
     */
    private boolean isEditMode = false;
    /**
     * Width of one picture cell, computed in onCreate for a four-column row with five margins.
     */
    private int picWidth;
    /**
     * An empty value means a new item. A non-empty value is sent as num_iid to load and update an
     * existing item, and it switches several branches to the edit path.
     */
    private String numIid = "";
    /**
     * Property name taken from a single-level sku's propertiesName. It labels the add button,
     * hints new sku rows and becomes the property key in the sku JSON; when it is empty, a string
     * resource is used instead.
     */
    private String skuPropertyName = "";
    /**
     * True once showMultiSkuLayout has run. Price and stock then come from the single price and
     * number inputs, and the loaded sku entities are resent as they are.
     */
    private boolean isMultiSku;
    private String shelfType;
    /**
     * Validation flags. submit clears hasEmptySkuInfo, priceOverMax and stockOverMax first, then
     * submit and buildSkuJson set them, and the first set flag in submit's check order picks the
     * error dialog.
     */
    private boolean hasEmptySkuInfo = false;
    private boolean hasRepeatTag = false;
    private boolean priceOverMax = false;
    private boolean stockOverMax = false;
    /**
     * Hand-built JSON array text sent as skus_with_json.
     */
    private String skusJson = "";
    private ProgressWheel progressWheel;
    /**
     * categoryNames and subCategoryNames are appended in the same loop of loadCategories, so index
     * i of one belongs to index i of the other and to the spinner position. categoryIdMap maps a
     * leaf's display name to its cid; a repeated name keeps the last cid put.
     */
    private List<GoodsCategoryItem> categories = new ArrayList<>();
    private List<String> categoryNames = new ArrayList<>();
    private List<List<String>> subCategoryNames = new ArrayList<>();
    private Map<String, Long> categoryIdMap = new HashMap<>();
    /**
     * Comma-joined ids of the chosen tags, rebuilt by showTags and sent as tag_ids.
     */
    private String tagIds;
    /**
     * Comma-joined ids of stored images that stay in the grid, built by prepareSubmit from
     * existingImgIds.
     */
    private String keepItemImgIds;
    /**
     * Set to true by the failure handlers of both loads and reset by loadGoodsDetail.
     * SpinnerTouchListener reloads the categories only while it is true.
     */
    private boolean isDataLoaded = false;
    /**
     * True from a submit that passed its checks until dismissProgressDialog or finishWithResult.
     * While it is set, grid clicks, the add-picture tile and spinner touches do nothing.
     */
    private boolean isSubmitting = false;
    /**
     * When true, state 4 makes the price and post-fee inputs unfocusable, and a tap on them shows
     * the edit-not-supported dialog.
     */
    private boolean isReadOnly = false;

    private LinearLayout goodsEditLayout;
    private EditText goodsNameInput;
    private TextView goodsNameNumText;
    private EditText propertyInput;
    private EditText priceInput;
    private EditText numInput;
    private EditText noSkuNumInput;
    private EditText noSkuPriceInput;
    private EditText postFeeInput;
    /**
     * Trimmed post-fee text captured by submit and sent as post_fee.
     */
    private String postFee;
    private Button skuEditButton;
    private Button skuAddButton;
    /**
     * One row per single-level sku. New rows are appended here but inserted at index 0 of
     * skuContainer, so the list order is the reverse of the on-screen order.
     */
    private List<GoodsSkuEditLayout> skuLayouts;

    private TextView descTagText;
    private List<String> selectedPicUris;
    private GoodsDetailItem goodsDetail;
    private Spinner categorySpinner;
    private Spinner subCategorySpinner;
    private ArrayAdapter<String> categoryAdapter;
    private ArrayAdapter<String> subCategoryAdapter;
    /**
     * pendingCategoryIndex and pendingSubCategoryIndex hold the edited item's category positions
     * found in state 4, so the category selection listener picks that sub-category instead of the
     * last one; -1 means no pending position.
     */
    private int selectedSubCategoryIndex = 0;
    private int pendingCategoryIndex = -1;
    private int pendingSubCategoryIndex = -1;
    /**
     * cid sent with the item. submit looks it up in categoryIdMap by the spinner text, or sets it
     * to 0 when neither spinner has a selection.
     */
    private long categoryId;
    private String goodsTitle;
    private String goodsDesc;
    private DraggableGridFragment dragGridFragment;
    /**
     * goodsImgEntities and goodsImgUrls are filled in the same order in state 4. uploadPictures
     * therefore takes a URL's index j and reads the stored image id at the same index.
     */
    private List<DraggableItemImgEntity> goodsImgEntities = new ArrayList<>();
    private ArrayList<String> goodsImgUrls;
    /**
     * Paths of compressed copies of the pictures that still need uploading, filled on the worker
     * thread by uploadPictures.
     */
    private List<String> uploadPicPaths;
    private String price;
    /**
     * Sent as is_used in both the add and the update request.
     */
    private int isUsed = 0;
    /**
     * attachmentIdMap keys each uploaded file by an order number and maps it to the server's
     * attachment id. The number is the one before the '.' in the returned title, or else the
     * upload count. attachmentIds holds the same keys so joinAttachmentIds can sort them.
     */
    private Map<Integer, String> attachmentIdMap;
    private String quantity;
    private List<Integer> attachmentIds;
    /**
     * Ids of stored images whose URLs are still in the grid; created only when numIid is
     * non-empty.
     */
    private List<Long> existingImgIds;
    private RoundProgressDialog saveProgressDialog;
    private TextView groupTagText;
    private ArrayList<GoodsTagItem> tagItems;
    /**
     * Grid position last tapped for preview; updatePictures replaces the picture at this position.
     */
    private int clickedPicPosition;
    private RelativeLayout groupLayout;
    private List<GoodsSkuEntity> skuEntities;

    private LinearLayout skuContainer;
    private LinearLayout noSkuLayout;
    private View postFeeLine;

    /**
     * NEITHER is passed on upload failure, where finishWithResult only resets the screen.
     */
    private enum SaveAction {ADD, UPDATE, NEITHER}

    /**
     * Created with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that built the fragment. The worker thread in submit uses it to hand work back to
     * that thread.
     */
    private UiHandler uiHandler = new UiHandler();

    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 12 is sent before the worker thread starts and message 11 after compression
            // ends. The progress dialog therefore exists before case 11 hands it to the upload or
            // progress-bar code.
            switch (msg.what) {
                case 11:
                    // A new item uploads at once. existingImgIds is created only for an existing
                    // item, so only that path goes through prepareSubmit, which iterates it.
                    if (StringUtils.isEmpty(numIid)) {
                        uploadPicFiles();
                    } else {
                        prepareSubmit();
                    }
                    break;
                case 12:
                    showProgressDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the fields directly for first creation and also stores them as arguments; onCreate
     * restores them only from savedInstanceState. The cast means selectedPicUris must be an
     * ArrayList or null, otherwise a ClassCastException is thrown.
     */
    public static AddGoodsFragment newInstance(List<String> selectedPicUris, String numIid, String shelfType) {
        AddGoodsFragment fragment = new AddGoodsFragment();
        fragment.selectedPicUris = selectedPicUris;
        fragment.numIid = numIid;
        fragment.isMultiSku = false;
        fragment.shelfType = shelfType;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("STATE_SELECTED_PICURIS", (ArrayList<String>) selectedPicUris);
        bundle.putString("STATE_NUMIID", numIid);
        bundle.putString("STATE_SHELF_TYPE", shelfType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Saves the same three keys that onCreate reads back, so the picked pictures, item id and
     * shelf type survive recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("STATE_SELECTED_PICURIS", (ArrayList<String>) selectedPicUris);
        outState.putString("STATE_NUMIID", numIid);
        outState.putString("STATE_SHELF_TYPE", shelfType);
    }

    /**
     * Needs an attached activity for the keyboard service, the dimension resource and the screen
     * width.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (savedInstanceState != null) {
            selectedPicUris = savedInstanceState.getStringArrayList("STATE_SELECTED_PICURIS");
            numIid = savedInstanceState.getString("STATE_NUMIID");
            shelfType = savedInstanceState.getString("STATE_SHELF_TYPE");
        }

        final float collMargin = getActivity().getResources()
                .getDimension(R.dimen.fragment_add_item_pic_margin);
        // The int cast applies to collMargin before the multiplication, so a fractional margin is
        // truncated first. Example: a 1080-pixel screen with a 12.7-pixel margin gives (1080 - 12
        // * 5) / 4 = 255.
        picWidth = (DensityUtils.getScreenWidth(getActivity()) - (int) collMargin * 5) / 4;
        isEditMode = StringUtils.isEmpty(numIid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_goods, container, false);
        categorySpinner = (Spinner) view.findViewById(R.id.item_categories_choose);
        subCategorySpinner = (Spinner) view.findViewById(R.id.item_sub_categories_choose);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        postFeeInput = (EditText) view.findViewById(R.id.item_post_fee_input);
        // Starts the post fee at the formatted form of 0, so a new item passes the empty post-fee
        // check unless the user clears the field.
        postFeeInput.setText(NumberUtils.formatPrice(0.0));

        goodsEditLayout = (LinearLayout) view.findViewById(R.id.goods_edit_layout);
        goodsNameInput = (EditText) view.findViewById(R.id.item_goods_name);
        goodsNameNumText = (TextView) view.findViewById(R.id.goods_name_num_text);
        descTagText = (TextView) view.findViewById(R.id.fragment_add_goods_desc_tag);
        // Shows the current length out of 60 after each edit; for example, a 12-character name
        // shows "12/60".
        goodsNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                goodsNameNumText.setText(goodsNameInput.length() + "/60");
            }
        });

        postFeeLine = view.findViewById(R.id.fragment_add_goods_line_post_fee);
        view.findViewById(R.id.fragment_add_goods_desc).setOnClickListener(this);
        groupTagText = (TextView) view.findViewById(R.id.fragment_add_goods_group_tag);
        groupLayout = (RelativeLayout) view.findViewById(R.id.fragment_add_goods_group_layout);
        groupLayout.setOnClickListener(this);

        // These listeners block the spinners during a save and retry the category load after a
        // failed one.
        categorySpinner.setOnTouchListener(new SpinnerTouchListener());
        subCategorySpinner.setOnTouchListener(new SpinnerTouchListener());

        postFeeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 当EditText失去焦点时候进行格式化的工作
                if (!hasFocus) {
                    // Empty text is left alone and a lone "." is cleared. Anything else is parsed
                    // and rewritten through NumberUtils.formatPrice; text that is not a number
                    // makes Double.parseDouble throw NumberFormatException.
                    if (!"".equals(postFeeInput.getText().toString().trim())) {
                        if (".".equals(postFeeInput.getText().toString())) {
                            postFeeInput.setText("");
                        } else {
                            double d = Double.parseDouble(postFeeInput.getText().toString().trim());
                            postFeeInput.setText(NumberUtils.formatPrice(d));
                        }
                    }
                }
            }
        });

        // Inflating a ViewStub replaces it, so each stub can be inflated only once. The single-sku
        // layout is inflated here only for a new item; an existing item shows the progress wheel
        // and waits for loadGoodsDetail to choose a stub.
        if (StringUtils.isEmpty(numIid)) {
            showSingleSkuLayout();
            noSkuLayout.setVisibility(View.VISIBLE);
            postFeeLine.setVisibility(View.VISIBLE);
        } else {
            postFeeLine.setVisibility(View.GONE);
            progressWheel.setVisibility(View.VISIBLE);
        }
        // The grid fragment must exist before addPicturesFromUris uses it; loadCategories answers
        // later through its callback.
        initPictureGrid();
        loadCategories();
        // The picked pictures go to the grid. In edit mode, pictures from the detail load come in
        // later through updateViewState(4).
        addPicturesFromUris(selectedPicUris);

        return view;
    }

    /**
     * Dismisses a save dialog that is still showing, so its window does not outlive the fragment's
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
            saveProgressDialog.dismiss();
        }
    }

    /**
     * Fetches the item by num_iid, and the reply decides the sku layout from the first sku only. A
     * ';' in its propertiesName selects the multi-sku layout. Otherwise a four-part name such as
     * "1:10:Color:Red" gives skuPropertyName "Color" for the single-sku layout.
     */
    private void loadGoodsDetail() {
        isDataLoaded = false;
        progressWheel.setVisibility(View.VISIBLE);
        skuPropertyName = "";
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("num_iid", String.valueOf(numIid));
        GoodsApi.getInstance().fetchItem(getActivity(), getParams, new ApiCallback<GoodsDetailItem>() {

            // On failure the wheel hides and isDataLoaded turns on, so a spinner touch can retry.
            // showLoadError then offers a reload or a close.
            @Override
            public boolean handleResponse(ResultStatus status) {
                progressWheel.setVisibility(View.GONE);
                isDataLoaded = true;
                showLoadError();
                return true;
            }

            @Override
            public void onData(GoodsDetailItem item, int resultId) {
                progressWheel.setVisibility(View.GONE);
                goodsDetail = item;

                // An item without skus gets the single-sku layout, and state 4 then shows the
                // no-sku price and number inputs.
                if (item.skus.size() == 0) {
                    showSingleSkuLayout();
                } else {
                    GoodsSkuEntity entity = item.skus.get(0);
                    if (entity.propertiesName.contains(";")) {
                        // Multi-level skus are kept in skuEntities so that buildSkuJson can resend
                        // them unchanged.
                        skuEntities = item.skus;
                        buildSkuJsonFromEntities(item.skus);
                        showMultiSkuLayout();
                    } else {
                        String[] s = entity.propertiesName.split(":");
                        if (s.length == 4) {
                            skuPropertyName = s[2];
                        }
                        showSingleSkuLayout();
                    }
                }

                tagItems = item.goodsTagItems;
                showTags(tagItems);
                // State 0 starts loadGoodsDetail only after the categories have arrived, so the
                // category search in state 4 has data to look through.
                updateViewState(4);
            }
        });
    }

    /**
     * Loads the category tree and flattens it into the spinner lists. A category whose only
     * sub-category has a cid equal to its parentCid counts as a leaf. For example, "Books" with
     * one sub-category of cid 5 and parentCid 5 maps "Books" to 5 and gets an empty sub-list,
     * which later hides the sub-spinner. Otherwise each sub-category name is listed and mapped to
     * its own cid.
     */
    private void loadCategories() {
        GoodsApi.getInstance().getCategories(getActivity(), new ApiCallback<List<GoodsCategoryItem>>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                // A failure is handled the same way as a failed detail load.
                progressWheel.setVisibility(View.GONE);
                isDataLoaded = true;
                showLoadError();
                return true;
            }

            @Override
            public void onData(List<GoodsCategoryItem> result, int resultId) {
                progressWheel.setVisibility(View.GONE);
                categories.clear();
                categoryIdMap.clear();
                categories = result;
                for (int i = 0; i < result.size(); i++) {
                    categoryNames.add(result.get(i).name);
                    List<GoodsSubCategoryItem> subChildren = result.get(i).subCategories;
                    if (subChildren.size() == 1 && subChildren.get(0).cid == subChildren.get(0).parentCid) {
                        categoryIdMap.put(result.get(i).name, result.get(i).cid);
                        subCategoryNames.add(new ArrayList<String>());
                    } else {
                        List<String> list = new ArrayList<>(subChildren.size());
                        for (int j = 0; j < subChildren.size(); j++) {
                            list.add(subChildren.get(j).name);
                            categoryIdMap.put(subChildren.get(j).name, subChildren.get(j).cid);
                        }
                        subCategoryNames.add(list);
                    }
                }
                // The lists are complete, so state 0 can build the spinner adapters from them.
                updateViewState(0);
            }
        });
    }

    /**
     * For an existing item, shows a dialog whose positive button reruns loadGoodsDetail and whose
     * negative button finishes the activity. For a new item, it only shows an error toast.
     */
    private void showLoadError() {
        if (!StringUtils.isEmpty(numIid)) {
            DialogUtils.buildDialog(getActivity(), R.string.cannot_get_item_detail)
                    .setPositiveButton(R.string.reload_item_detail, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadGoodsDetail();
                        }
                    }).setNegativeButton(R.string.close_item, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }).show();
        } else {
            ToastUtils.showError(getActivity(),
                    R.string.cannot_get_item_categories_and_item_categories_promotion);
        }
    }

    /**
     * Shows the tag summary and rebuilds tagIds. No tags give an empty string and the not-selected
     * label, and one tag shows its name. Several tags show the count with a suffix, and their ids
     * are joined by commas; for example, ids 3, 7 and 9 give "3,7,9".
     */
    private void showTags(List<GoodsTagItem> items) {
        tagIds = "";
        int tagNum = items.size();
        if (tagNum == 0) {
            groupTagText.setText(R.string.item_grouping_not_selected);
        } else if (tagNum == 1) {
            GoodsTagItem item = items.get(0);
            groupTagText.setText(item.name);
            tagIds = "" + item.id;

        } else {
            groupTagText.setText(tagNum + "个");
            for (int i = 0; i < tagNum; i++) {
                GoodsTagItem item = items.get(i);
                tagIds = tagIds + item.id + (tagNum - 1 == i ? "" : ",");
            }
        }
    }

    /**
     * Set specific list to grid fragment.
     *
     * @param items the grid item list
     */
    public void setPictures(List<GridItem> items) {
        // Replaces the grid's whole list.
        dragGridFragment.setItems(items);
    }

    /**
     * Replaces the grid content with one item per URI, using the URI as both path and preview. The
     * item id is the hash of the URI plus its index, so the same URI at positions 0 and 1 gets two
     * distinct ids.
     */
    public void addPicturesFromUris(List<String> uris) {
        List<GridItem> draggableList = new ArrayList<>();
        int size = uris.size();
        for (int index = 0; index < size; index++) {
            draggableList.add(new DraggableItemImgEntity(uris.get(index), uris.get(index),
                    (uris.get(index) + index).hashCode()));
        }
        dragGridFragment.setItems(draggableList);
    }

    /**
     * Merges a picker result into the grid according to how many URIs came back. One URI already
     * in the grid leaves the grid with just that picture. One new URI replaces the picture at
     * clickedPicPosition, so [A, B, C] with position 1 and URI D becomes [A, D, C]. Fewer URIs
     * than grid items rebuild the grid from the URIs alone. Otherwise the grid's own items are
     * copied in order, one per URI, without reading the URIs.
     */
    public void updatePictures(List<String> uris) {
        List<GridItem> draggableList = new ArrayList<>();
        int sizeTemp = dragGridFragment.getItems().size();
        int size = uris.size();
        if (size == 1) {
            DraggableItemImgEntity newEntity = new DraggableItemImgEntity(uris.get(0), uris.get(0), uris.get(0)
                    .hashCode());
            boolean exists = false;
            for (GridItem gridItem : dragGridFragment.getItems()) {
                if (gridItem.getUri().equals(uris.get(0))) {
                    exists = true;
                    break;
                }
            }
            if (exists) {
                draggableList.add(newEntity);
                dragGridFragment.setItems(draggableList);
            } else {
                // 替换当前点击位置的图片
                for (int index = 0; index < sizeTemp; index++) {
                    if (index == clickedPicPosition) {
                        draggableList.add(index, new DraggableItemImgEntity(uris.get(0), uris.get(0), (uris.get(0) + index)
                                .hashCode()));
                    } else {
                        draggableList.add(dragGridFragment.getItems().get(index));
                    }
                }
                dragGridFragment.setItems(draggableList);
            }

        } else if (sizeTemp > size) {
            for (int i = 0; i < size; i++) {
                draggableList.add(i, new DraggableItemImgEntity(uris.get(i), uris.get(i), (uris.get(i) + i)
                        .hashCode()));
            }
            dragGridFragment.setItems(draggableList);
        } else {
            for (int i = 0; i < size; i++) {
                draggableList.add(dragGridFragment.getItems().get(i));
            }
            setPictures(draggableList);
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Inflates the multi-level sku stub and wires its price input, number input and edit button.
     * The price is reformatted when it loses focus, the same way as the post fee.
     */
    private void showMultiSkuLayout() {
        isMultiSku = true;
        ViewStub multiSkuLayout = (ViewStub) goodsEditLayout
                .findViewById(R.id.goods_edit_multiple_sku_stub);
        multiSkuLayout.inflate();
        propertyInput = (EditText) goodsEditLayout.findViewById(R.id.item_property_input);
        priceInput = (EditText) goodsEditLayout.findViewById(R.id.item_price_input);
        numInput = (EditText) goodsEditLayout.findViewById(R.id.item_num_input);
        skuEditButton = (Button) goodsEditLayout.findViewById(R.id.goods_sku_edit_button);
        skuEditButton.setOnClickListener(this);
        priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 当EditText失去焦点时候进行格式化的工作
                if (!hasFocus) {
                    if (!"".equals(priceInput.getText().toString().trim())) {
                        if (".".equals(priceInput.getText().toString())) {
                            priceInput.setText("");
                        } else {
                            double d = Double.parseDouble(priceInput.getText().toString().trim());
                            InputFilter[] filters = new InputFilter[1];
                            // From the first reformat on, the price input accepts at most 13
                            // characters.
                            filters[0] = new InputFilter.LengthFilter(13);
                            priceInput.setFilters(filters);
                            priceInput.setText(NumberUtils.formatPrice(d));
                        }
                    }
                }
            }
        });
    }

    /**
     * Inflates the single-level sku stub and empties skuLayouts, so rows come only from later adds
     * or from state 4. When a property name is known, it follows the add button's base text in
     * parentheses.
     */
    private void showSingleSkuLayout() {
        isMultiSku = false;
        if (skuLayouts == null) {
            skuLayouts = new ArrayList<>();
        } else {
            skuLayouts.clear();
        }

        ViewStub singleSkuLayout = (ViewStub) goodsEditLayout
                .findViewById(R.id.goods_edit_single_sku_stub);
        singleSkuLayout.inflate();
        skuContainer = (LinearLayout) goodsEditLayout.findViewById(R.id.goods_edit_sku_container);
        skuAddButton = (Button) goodsEditLayout.findViewById(R.id.goods_sku_add_button);

        noSkuLayout = (LinearLayout) goodsEditLayout.findViewById(R.id.goods_edit_no_sku_layout);
        noSkuNumInput = (EditText) goodsEditLayout.findViewById(R.id.item_no_sku_num_input);
        noSkuPriceInput = (EditText) goodsEditLayout.findViewById(R.id.item_no_sku_price_input);
        skuAddButton.setOnClickListener(this);

        if (!skuPropertyName.equals("")) {
            skuAddButton.setText(getString(R.string.sku_add_goods_sku) + "(" + skuPropertyName + ")");
        } else {
            skuAddButton.setText(getString(R.string.sku_add_goods_sku));
        }

        noSkuPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 当EditText失去焦点时候进行格式化的工作
                if (!hasFocus) {
                    if (!"".equals(noSkuPriceInput.getText().toString().trim())) {
                        if (".".equals(noSkuPriceInput.getText().toString())) {
                            noSkuPriceInput.setText("");
                        } else {
                            double d = Double.parseDouble(noSkuPriceInput.getText().toString().trim());
                            noSkuPriceInput.setText(NumberUtils.formatPrice(d));
                            // From the first reformat on, the no-sku price input accepts at most
                            // 13 characters; the text is written again after the filter is set.
                            InputFilter[] filters = new InputFilter[1];
                            filters[0] = new InputFilter.LengthFilter(13);
                            noSkuPriceInput.setFilters(filters);
                            noSkuPriceInput.setText(NumberUtils.formatPrice(d));
                        }
                    }
                }
            }
        });
    }

    /**
     * The size is read before the removal, so removing the last remaining row brings back the
     * no-sku price and number inputs.
     */
    private final GoodsSkuEditLayout.OnRemoveSkuLayoutListener skuRemoveListener = new GoodsSkuEditLayout.OnRemoveSkuLayoutListener() {

        @Override
        public void onRemove(GoodsSkuEditLayout removedItem) {
            if (skuLayouts.size() == 1) {
                noSkuLayout.setVisibility(View.VISIBLE);
            }
            skuLayouts.remove(removedItem);
        }
    };

    /**
     * Tag texts already met during one buildSkuJson run, used to spot repeats.
     */
    List<String> skuTags = new ArrayList<>();

    /**
     * In single-level mode, checks each row in list order and stops at the first row with an empty
     * field, a price of at least 1E07 (10,000,000) or a stock of at least 1E07, setting the
     * matching flag. Otherwise it keeps the lowest row price in price and adds one JSON object per
     * row, such as
     * [{"sku_price":"9.90","sku_quantity":"5","sku_outer_id":"A1","sku_property":{"Color":"Red"}}].
     * Multi-level mode rebuilds the array from skuEntities.
     */
    public void buildSkuJson() {
        skusJson = "[";
        if (!isMultiSku) {
            hasRepeatTag = false;
            skuTags.clear();
            if (skuLayouts.size() > 0) {
                // price restarts empty only when rows exist, so with no rows the no-sku price that
                // submit read is kept.
                price = "";
            }
            for (int i = 0; i < skuLayouts.size(); i++) {
                GoodsSkuEditLayout skuLayout = skuLayouts.get(i);

                if (StringUtils.isEmpty(skuLayout.getTagText().trim())
                        || StringUtils.isEmpty(skuLayout.getPriceText().trim())
                        || StringUtils.isEmpty(skuLayout.getStockText().trim())) {
                    hasEmptySkuInfo = true;
                    break;
                } else if (!StringUtils.isEmpty(skuLayout.getPriceText().trim())
                        && Double.parseDouble(skuLayout.getPriceText().trim()) >= 1E07) {
                    priceOverMax = true;
                    break;
                } else if (!StringUtils.isEmpty(skuLayout.getStockText().trim())
                        && Double.parseDouble(skuLayout.getStockText().trim()) >= 1E07) {
                    stockOverMax = true;
                    break;
                } else {
                    // Repeats compare the untrimmed tag text. A repeat sets hasRepeatTag, but the
                    // row still goes into the JSON.
                    if (skuTags.contains(skuLayout.getTagText())) {
                        hasRepeatTag = true;
                    }
                    skuTags.add(skuLayout.getTagText());
                }

                // The first row sets price, and each later row replaces it only when cheaper by
                // float comparison. For example, rows 12.50, 9.90 and 15 leave "9.90".
                if (StringUtils.isEmpty(price) || StringUtils.isEmpty(skuLayout.getPriceText())) {
                    price = skuLayout.getPriceText();
                } else if (Float.parseFloat(price) > Float.parseFloat(skuLayout.getPriceText())) {
                    price = skuLayout.getPriceText();
                }
                String json = "{\"sku_price\":\"" + skuLayout.getPriceText() + "\"" + ",";
                json += "\"sku_quantity\":\"" + skuLayout.getStockText() + "\"" + ",";
                json += "\"sku_outer_id\":\"" + skuLayout.getSkuOutId() + "\"" + ",";
                // With no skuPropertyName, the key is a default tag name from the resources.
                json += "\"sku_property\":{\"" + (skuPropertyName.equals("") ? getString(R.string.sku_goods_tag) : skuPropertyName) + "\""
                        + ":" + "\"" + skuLayout.getTagText() + "\"}" + "},";
                // The last object drops its trailing comma before the closing bracket is added.
                if (i == skuLayouts.size() - 1) {
                    json = json.substring(0, json.length() - 1);
                }
                skusJson += json;


                // Reaching the end of the last row clears hasEmptySkuInfo.
                if (i == skuLayouts.size() - 1) {
                    hasEmptySkuInfo = false;
                }
            }
            skusJson += "]";
        } else {
            buildSkuJsonFromEntities(skuEntities);
        }
    }

    /**
     * Appends one object per entity to the current skusJson and then closes it with "]". Each
     * propertiesName segment split at ';' adds a name:value pair: four-part segments use parts 2
     * and 3 joined with ';', so "1:10:Color:Red;2:20:Size:L" gives "Color:Red;Size:L". Two-part
     * segments are copied whole with an extra ';'. The combined text is written as the single
     * string inside sku_property.
     */
    private void buildSkuJsonFromEntities(List<GoodsSkuEntity> skuEntities) {
        for (int i = 0; i < skuEntities.size(); i++) {
            String json = "{\"sku_price\":\"" + skuEntities.get(i).price
                    + "\"" + ",";
            json += "\"sku_quantity\":\"" + skuEntities.get(i).quantity
                    + "\"" + ",";
            json += "\"sku_outer_id\":\"" + skuEntities.get(i).outerId + "\""
                    + ",";
            String skuProp = skuEntities.get(i).propertiesName;
            String[] props = skuProp.split(";");
            String names = "";
            for (int j = 0; j < props.length; j++) {
                String[] nameParts = props[j].split(":");
                if (nameParts.length == 4) {
                    names = names + nameParts[2] + ":" + nameParts[3];
                } else if (nameParts.length == 2) {
                    names = names + nameParts[0] + ":" + nameParts[1] + ";";
                }
                if (j < props.length - 1) {
                    names += ";";
                }
            }
            json += "\"sku_property\":{\"" + names + "\"" + "}";
            json += "},";
            // Drops the trailing comma from the last entry.
            if (i == skuEntities.size() - 1) {
                json = json.substring(0, json.length() - 1);
            }
            skusJson += json;
        }
        skusJson += "]";
    }

    /**
     * The add button hides the no-sku inputs and inserts a new sku row at the top of skuContainer,
     * numbered by the current count; past 200 rows it shows a limit toast instead. The group row
     * opens the tag chooser. The description row starts the rich editor through the activity, so
     * request 161 returns to the activity's onActivityResult, not this fragment's.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goods_sku_add_button) {
            if (skuLayouts.size() < 200) {
                if (skuLayouts.size() >= 0) {
                    noSkuLayout.setVisibility(View.GONE);
                } else {
                    noSkuLayout.setVisibility(View.VISIBLE);
                }
                GoodsSkuEditLayout layout = new GoodsSkuEditLayout(getActivity(), skuContainer);
                layout.setOnRemoveSkuLayoutListener(skuRemoveListener);
                layout.playCreateAnimation();
                if (!skuPropertyName.equals("")) {
                    layout.setPropertyHintText(skuPropertyName);
                }
                // The position is the row count before adding, so the first row gets 0.
                layout.setPosition(skuLayouts.size());
                skuLayouts.add(layout);
                skuContainer.addView(layout, 0);
            } else {
                ToastUtils.show(getActivity().getApplicationContext(),
                        R.string.sku_multiple_page_message_limit);
            }
            return;
        }
        if (v.getId() == R.id.fragment_add_goods_group_layout) {
            openTagChooser(tagItems);
            return;
        }
        if (v.getId() == R.id.fragment_add_goods_desc) {
            Intent intent = new Intent(getActivity(), RichEditorActivity.class);
            intent.putExtra("DEFAULT_HTML", goodsDesc);
            getActivity().startActivityForResult(intent, 161);
        }
    }

    /**
     * Stores the description sent with the item. Its label shows the not-added text for an empty
     * value and the added text otherwise.
     */
    public void setDescription(String desc) {
        goodsDesc = desc;
        if (StringUtils.isEmpty(goodsDesc)) {
            descTagText.setText("未添加");
        } else {
            descTagText.setText("已添加");
        }
    }

    /**
     * Passes the current tags under the "tag_ids" extra and starts the chooser from the fragment,
     * so request 184 comes back to this fragment's onActivityResult.
     */
    private void openTagChooser(ArrayList<GoodsTagItem> items) {
        Intent tagIntent = new Intent(getActivity(),
                ProductCategoryChooseActivity.class);
        tagIntent.putParcelableArrayListExtra("tag_ids", items);
        startActivityForResult(tagIntent, 184);
    }

    /**
     * Reads and validates the form. The checks run in a fixed order, and only the first failure
     * shows a dialog: title, empty sku fields, price limit, stock limit, no pictures, empty post
     * fee, post fee above 999, then a repeated sku tag. When all of them pass, saving starts in
     * the background.
     */
    public void submit() {
        hasEmptySkuInfo = false;
        priceOverMax = false;
        stockOverMax = false;

        goodsTitle = goodsNameInput.getText().toString();

        // Multi-level items take price and stock from their own inputs. Single-level items use the
        // no-sku inputs only while those are visible; otherwise buildSkuJson derives the price
        // from the rows.
        if (isMultiSku) {
            price = priceInput.getText().toString().trim();
            quantity = numInput.getText().toString().trim();
            if (StringUtils.isEmpty(price) || StringUtils.isEmpty(quantity)) {
                hasEmptySkuInfo = true;
            }
        } else {
            if (noSkuLayout.getVisibility() == View.VISIBLE) {
                price = noSkuPriceInput.getText().toString().trim();
                quantity = noSkuNumInput.getText().toString().trim();
                if (StringUtils.isEmpty(price) || StringUtils.isEmpty(quantity)) {
                    hasEmptySkuInfo = true;
                }
            }
        }
        // The single price limit is 1E08 (100,000,000), while buildSkuJson holds sku rows to 1E07.
        if (!StringUtils.isEmpty(price) && Double.parseDouble(price) >= 1E08) {
            priceOverMax = true;
        }

        if (!StringUtils.isEmpty(quantity)
                && Double.parseDouble(quantity) >= 1E07) {
            stockOverMax = true;
        }

        postFee = postFeeInput.getText().toString().trim();
        // The sub-spinner's text is used first. A hidden sub-spinner holds an empty adapter, so
        // its selected item is null and the category name is used; categoryIdMap maps that name to
        // the leaf category's own cid.
        if (subCategorySpinner.getSelectedItem() != null) {
            categoryId = categoryIdMap.get(subCategorySpinner.getSelectedItem().toString());
        } else if (categorySpinner.getSelectedItem() != null) {
            categoryId = categoryIdMap.get(categorySpinner.getSelectedItem().toString());
        } else {
            categoryId = 0;
        }
        // Runs after price was read, so with sku rows present the lowest row price replaces it.
        buildSkuJson();

        if (StringUtils.isEmpty(goodsTitle)) {
            DialogUtils.buildDialog(getActivity(), R.string.sku_goods_name_not_empty)
                    .setPositiveButton(R.string.ok, null).show();
        } else if (hasEmptySkuInfo) {
            DialogUtils.buildDialog(getActivity(), R.string.sku_please_input_all_sku_info)
                    .setPositiveButton(R.string.ok, null).show();
        } else if (priceOverMax) {
            DialogUtils.buildDialog(getActivity(), R.string.sku_price_value_max)
                    .setPositiveButton(R.string.ok, null).show();
        } else if (stockOverMax) {
            DialogUtils.buildDialog(getActivity(), R.string.sku_stock_value_max)
                    .setPositiveButton(R.string.ok, null).show();
        } else if (dragGridFragment.getItems().size() == 0) {
            DialogUtils.buildDialog(getActivity(), R.string.please_add_at_least_one_pic)
                    .setPositiveButton(R.string.ok, null).show();
        } else if ("".equals(postFee)) {
            DialogUtils.buildDialog(getActivity(), R.string.item_post_fee_hint)
                    .setPositiveButton(R.string.ok, null).show();
        } else if (Double.parseDouble(
                postFee) > 999.0) {
            DialogUtils.buildDialog(getActivity(), R.string.item_post_fee_range)
                    .setPositiveButton(R.string.ok, null).show();
        } else if (hasRepeatTag) {
            DialogUtils.buildDialog(getActivity(), R.string.sku_repeat_error)
                    .setPositiveButton(R.string.ok, null).show();
        } else {
            // The dialog message is queued before the thread starts, so the dialog is shown before
            // message 11 makes the upload or prepareSubmit code use saveProgressDialog.
            inputMethodManager.hideSoftInputFromWindow(goodsNameInput.getWindowToken(), 0);
            uiHandler.sendEmptyMessage(12);
            isSubmitting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Compression runs off the main thread, and message 11 is posted when it is
                    // done.
                    uploadPictures();
                    uiHandler.sendEmptyMessage(11);
                }
            }).start();
        }
    }

    /**
     * Runs on the worker thread. It resets the attachment collections and then walks the grid in
     * order. For an existing item, a picture whose URI equals a loaded image URL keeps that
     * image's stored id. Every other picture is compressed into the cache directory, and a result
     * of "" is skipped, so that picture is not uploaded.
     */
    private void uploadPictures() {
        if (attachmentIdMap != null && attachmentIds != null) {
            attachmentIdMap.clear();
            attachmentIds.clear();
        } else {
            attachmentIdMap = new HashMap<>();
            attachmentIds = new ArrayList<>();
        }
        uploadPicPaths = new ArrayList<>();
        List<GridItem> uploadList = dragGridFragment.getItems();
        if (!StringUtils.isEmpty(numIid)) {
            existingImgIds = new ArrayList<>();
        }

        for (int i = 0, size = uploadList.size(); i < size; i++) {
            boolean isExisting = false;
            // goodsImgUrls and goodsImgEntities share indexes, so the index j of the matching URL
            // finds the stored id.
            if (!StringUtils.isEmpty(numIid)) {
                // edit mode
                for (int j = 0; j < goodsImgUrls.size(); j++) {
                    if (goodsImgUrls.get(j).equals(uploadList.get(i).getUri())) {
                        isExisting = true;
                        existingImgIds.add(goodsImgEntities.get(j).id);
                        break;
                    }
                }
            }
            if (!isExisting) {
                // Each file is named after its grid position, so the third picture becomes
                // "2.jpg".
                String filePath = ImageUtils.compressImage(
                        uploadList.get(i).getUri(),
                        this.getActivity().getCacheDir() + File.separator + i + ".jpg",
                        1000, 0, 0);
                if (!"".equals(filePath)) {
                    uploadPicPaths.add(filePath);
                }
            }
        }

    }

    /**
     * Creates the draggable grid and adds it to the activity's fragment manager in the picture
     * container. commitAllowingStateLoss lets the add go ahead even after the activity has saved
     * its state.
     */
    private void initPictureGrid() {
        dragGridFragment = DraggableGridFragment.newInstance(4, 15, true, true);
        dragGridFragment.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, GridItem item) {
                // Tapping a picture opens a preview of every grid path, each marked image/png, and
                // remembers the tapped position for updatePictures.
                if (!isSubmitting) {
                    List<MediaEntity> mediaEntityList = new ArrayList<>();
                    for (GridItem gridItem : dragGridFragment.getItems()) {
                        MediaEntity mediaEntity = new MediaEntity();
                        mediaEntity.setPath(gridItem.getUri());
                        mediaEntity.setMimeType("image/png");
                        mediaEntityList.add(mediaEntity);
                    }

                    clickedPicPosition = position;
                    MediaPicker.getInstance().setMediaList(mediaEntityList).open(getActivity(),
                            3,
                            position,
                            0);
                }

            }
        });
        // The add tile opens the image picker unless a save is running.
        dragGridFragment.setOnAddClickListener(new OnAddClickListener() {
            @Override
            public void onAddClick() {
                if (!isSubmitting) {
                    openImagePicker();
                }

            }
        });

        getActivity().getSupportFragmentManager().beginTransaction().add(
                R.id.add_pic_dynamic_grid_container,
                dragGridFragment, "TAG_DRAGGABLE_GRID_VIEW").commitAllowingStateLoss();
    }

    /**
     * Opens the picker with the current grid URIs preselected, at most 15 pictures, no cropping
     * and a 1:1 ratio. Request 17 is started from the activity, so its result goes to the
     * activity.
     */
    private void openImagePicker() {
        List<GridItem> items = dragGridFragment.getItems();
        ArrayList<String> uris = new ArrayList<>();
        for (GridItem item : items) {
            uris.add(item.getUri());
        }
        ImagePickerActivity.PickerOptions options = new ImagePickerActivity.PickerOptions().setMaxCount(15)
                .setCropPic(false)
                .setSelectedItems(uris)
                .setYRatio(1)
                .setXRatio(1);
        ImagePickerActivity.select(getActivity(), options, 17);
    }

    /**
     * A new dialog is made only when none is showing, so a repeated message 12 does not stack
     * dialogs. The bar runs on a scale of 1000.
     */
    private void showProgressDialog() {
        if (saveProgressDialog == null || !saveProgressDialog.isShowing()) {
            saveProgressDialog = new RoundProgressDialog(getActivity());
            saveProgressDialog.show();
            saveProgressDialog.getProgressBar().setMax(1000);
            saveProgressDialog.setCancelFlag(true);
            saveProgressDialog.startProgress();
        }
    }

    /**
     * Clears isSubmitting whether or not a dialog is showing. A null listener installs one that
     * finishes the activity when finishActivity is true. Both save callbacks pass an empty
     * listener, so the screen stays open after a failure.
     */
    private void dismissProgressDialog(final boolean finishActivity, DialogInterface.OnDismissListener listener) {
        isSubmitting = false;
        if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
            if (listener == null) {
                saveProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (finishActivity) {
                            getActivity().finish();
                        }
                    }
                });
            } else {
                saveProgressDialog.setOnDismissListener(listener);
            }
            saveProgressDialog.dismissOrComplete();
        }
    }

    /**
     * Completes the progress bar; a null result leaves the screen open.
     */
    private void onSaveFinished(GoodsDetailItem result, SaveAction action) {
        saveProgressDialog.getProgressBar().complete();
        if (result != null) {
            finishWithResult(result, action);
        }
    }

    /**
     * The edit path after compression. It joins the kept image ids, so [101, 205] becomes
     * "101,205". With no new files, the bar restarts and updateGoods runs at once. Otherwise the
     * files go to uploadPicFiles first, which then reaches updateGoods through submitGoods.
     */
    private void prepareSubmit() {
        keepItemImgIds = "";
        for (int i = 0; i < existingImgIds.size(); i++) {
            keepItemImgIds = keepItemImgIds + existingImgIds.get(i)
                    + (existingImgIds.size() - 1 == i ? "" : ",");
        }

        if (uploadPicPaths.size() == 0) {
            saveProgressDialog.getProgressBar().setMax(1000);
            saveProgressDialog.getProgressBar().start();
            updateGoods();
        } else {
            uploadPicFiles();
        }

    }

    /**
     * Sends the collected form as a new item with is_virtual "0" and is_top "1". image_ids carries
     * the uploaded attachment ids in the order that joinAttachmentIds gives.
     */
    private void addGoods() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("cid", "" + categoryId);
        postParams.put("is_used", "" + isUsed);
        postParams.put("title", goodsTitle);
        postParams.put("price", price);
        postParams.put("desc", goodsDesc);

        postParams.put("is_virtual", "0");
        postParams.put("post_fee", "" + postFee);
        postParams.put("skus_with_json", skusJson);
        postParams.put("quantity", "" + quantity);
        postParams.put("tag_ids", tagIds);
        postParams.put("keep_item_img_ids", keepItemImgIds);
        postParams.put("image_ids", joinAttachmentIds());
        postParams.put("is_top", "1");

        GoodsApi.getInstance().addItem(getActivity(), postParams, new ApiCallback<GoodsDetailItem>() {

            @Override
            public boolean handleResponse(ResultStatus status) {
                // On failure the dialog closes without finishing the activity, and a 50205 code
                // also clears the session's canAddItem flag.
                dismissProgressDialog(false, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

                if (50205 == status.getCode()) {
                    if (ShopSession.getInstance().canAddItem()) {
                        ShopSession.getInstance().setCanAddItem(false);
                    }
                }

                return super.handleResponse(status);
            }

            @Override
            public void onData(GoodsDetailItem result, int resultId) {
                onSaveFinished(result, SaveAction.ADD);
            }
        });
    }

    /**
     * Sends the same fields as addGoods except is_top, plus num_iid. keep_item_img_ids lists the
     * stored images still in the grid.
     */
    private void updateGoods() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("cid", "" + categoryId);
        postParams.put("is_used", "" + isUsed);

        postParams.put("title", goodsTitle);
        postParams.put("price", price);
        postParams.put("desc", goodsDesc);

        postParams.put("is_virtual", "0");
        postParams.put("post_fee", "" + postFee);
        postParams.put("skus_with_json", skusJson);
        postParams.put("quantity", "" + quantity);
        postParams.put("tag_ids", tagIds);
        postParams.put("keep_item_img_ids", keepItemImgIds);
        postParams.put("image_ids", joinAttachmentIds());
        postParams.put("num_iid", "" + numIid);

        GoodsApi.getInstance().updateItem(getActivity(), postParams, new ApiCallback<GoodsDetailItem>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                dismissProgressDialog(false, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                return super.handleResponse(status);
            }

            @Override
            public void onData(GoodsDetailItem result, int resultId) {
                onSaveFinished(result, SaveAction.UPDATE);
            }
        });

    }

    /**
     * 按顺序拼接图片ID
     *
     * @return string ids joined by ","
     */
    private String joinAttachmentIds() {
        // Sorting the order keys in ascending order restores grid order. For example, keys 2 and 0
        // with ids "907" and "881" give "881,907"; a null key list gives "".
        String ids = "";
        if (attachmentIds == null) {
            return ids;
        }
        Collections.sort(attachmentIds);
        for (int i = 0; i < attachmentIds.size(); i++) {
            ids = ids + attachmentIdMap.get(attachmentIds.get(i))
                    + (attachmentIds.size() - 1 == i ? "" : ",");
        }
        return ids;
    }

    /**
     * Uploads uploadPicPaths while the save dialog shows the progress. Each reply with code 0
     * records its attachment_id under an order key, and once the finished count equals the number
     * of paths, submitGoods sends the item. The failure listener resets the screen through
     * finishWithResult with NEITHER, and an error status closes the dialog.
     */
    private void uploadPicFiles() {
        new UploadTask(getActivity())
                .setProgressDialog(saveProgressDialog)
                .setFilePaths(uploadPicPaths)
                .useTokenRefresh()
                .setFailureListener(new UploadTask.UploadListeners.FailureListener() {

                    @Override
                    public void onFailure(Exception e, JsonObject jsonObject) {
                        finishWithResult(null, SaveAction.NEITHER);
                    }
                })
                .setCallback(new UploadCallback() {
                    @Override
                    public void onUploaded(JsonObject jsonObject, int finished) {
                        if (jsonObject != null && jsonObject.has("code")
                                && (jsonObject.get("code").getAsInt() == 0)) {
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            String id = data.get("attachment_id").getAsString();
                            String attachType = data.get("attachment_title").getAsString();
                            // A title containing a '.' supplies the order key from the text before
                            // it, so "2.jpg" gives 2; without one, the running finished count is
                            // used.
                            if (attachType.contains(".")) {
                                String[] str = attachType.split("\\.");
                                attachmentIds.add(Integer.parseInt(str[0]));
                                attachmentIdMap.put(Integer.parseInt(str[0]), id);
                            } else {
                                attachmentIds.add(finished);
                                attachmentIdMap.put(finished, id);
                            }

                        }
                        // The count is compared on every callback, including replies without code
                        // 0, so submission starts once the last reply arrives.
                        if (finished == uploadPicPaths.size()) {
                            submitGoods();
                        }
                    }

                    @Override
                    public void onError(ResultStatus resultStatus) {
                        saveProgressDialog.dismissOrComplete();
                        super.onError(resultStatus);
                    }
                }).start();
    }

    /**
     * Chooses add or update by whether numIid is empty.
     */
    private void submitGoods() {
        if (StringUtils.isEmpty(numIid)) {
            addGoods();
        } else {
            updateGoods();
        }
    }

    /**
     * Hides the progress wheel and clears isSubmitting first. ADD posts GoodsChangedEvent and
     * finishes the activity. UPDATE also returns RESULT_OK with a string map of the new name,
     * stock, price and post fee, plus the tag list, a FenXiaoGoodsItem built from the result and
     * the shelf type. NEITHER only resets the screen, leaving the form for another try.
     */
    private void finishWithResult(GoodsDetailItem result, SaveAction action) {
        updateViewState(3);
        isSubmitting = false;
        if (SaveAction.ADD == action) {
            // 通知新增商品成功
            EventBus.getDefault().post(new GoodsChangedEvent());
            getActivity().finish();
        } else if (SaveAction.UPDATE == action) {
            Intent intent = new Intent();
            HashMap<String, String> map = new HashMap<>();
            map.put("EXTRA_GOODS_NAME", result.title);
            map.put("EXTRA_GOODS_REPERTORY", result.num + "");
            map.put("EXTRA_GOODS_SELL_PRICE", result.price + "");
            map.put("EXTRA_GOODS_POST_FEE", result.postFee + "");
            intent.putExtra("edit_result", map);
            intent.putParcelableArrayListExtra("tag_list", tagItems);
            intent.putExtra("shop_product_data", new FenXiaoGoodsItem(result.title, result.shareUrl,
                    result.picThumbUrl, result.numIid, result.alias, Double.valueOf(result.price)));
            intent.putExtra("type", shelfType);
            // 通知商品编辑成功
            EventBus.getDefault().post(new GoodsChangedEvent());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Acts only on the tag chooser's request 184 with RESULT_OK and data. The returned id string
     * has each ';' turned into ',', so "3;7" becomes "3,7", and showTags then rebuilds tagIds from
     * the returned tag list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (184 == requestCode) {
            if (Activity.RESULT_OK == resultCode && null != data) {
                tagIds = data.getStringExtra("tag_ids");
                tagItems = data.getParcelableArrayListExtra("tag_list");
                tagIds = tagIds.replace(";", ",");
                showTags(tagItems);
            }
        }

    }

    /**
     * Returning true while a save runs consumes the touch, so the spinner does not open. Otherwise
     * the touch passes through, and a press after a failed load reloads the categories.
     */
    class SpinnerTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isSubmitting) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isDataLoaded) {
                    loadCategories();
                }
            }
            return false;
        }

    }

    /**
     * The states are 0 for categories loaded, 2 for loading started, 3 for loading done and 4 for
     * item detail loaded. Returns early when the fragment is no longer added, so a late callback
     * does not touch the views of a detached fragment.
     */
    private void updateViewState(int state) {
        if (!isAdded()) {
            return;
        }
        switch (state) {
            case 0:
                //加载分类完成
                categoryAdapter = new ArrayAdapter<>(getActivity(), spinnerItemLayoutId, categoryNames);
                categoryAdapter.setDropDownViewResource(spinnerDropdownItemLayoutId);
                categorySpinner.setAdapter(categoryAdapter);
                // Selecting a category without sub-categories hides the sub-spinner and gives it
                // an empty adapter; its selected item is then null, so submit falls back to the
                // category name. Otherwise the sub-spinner lists that category's sub-category
                // names.
                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (subCategoryNames.get(position).size() == 0) {
                            subCategorySpinner.setVisibility(View.INVISIBLE);
                            selectedSubCategoryIndex = 0;
                            subCategorySpinner.setSelection(selectedSubCategoryIndex);
                            subCategoryAdapter = new ArrayAdapter<>(getActivity(), spinnerItemLayoutId, new ArrayList<String>());
                            subCategorySpinner.setAdapter(subCategoryAdapter);
                        } else {
                            subCategorySpinner.setVisibility(View.VISIBLE);
                            subCategoryAdapter = new ArrayAdapter<>(getActivity(), spinnerItemLayoutId,
                                    subCategoryNames.get(position));
                            subCategoryAdapter.setDropDownViewResource(spinnerDropdownItemLayoutId);
                            subCategorySpinner.setAdapter(subCategoryAdapter);
                            subCategorySpinner
                                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view,
                                        int position, long id) {
                                    // A sub-category pick only resets selectedSubCategoryIndex to
                                    // 0; submit reads the spinner's selected text directly.
                                    selectedSubCategoryIndex = 0;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            // The last sub-category is selected by default. In edit mode the
                            // item's own category (found in state 4) gets the item's own one.
                            subCategorySpinner.setSelection(position == pendingCategoryIndex
                                    ? pendingSubCategoryIndex : subCategoryAdapter.getCount() - 1);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // A new form starts on the last category; in edit mode, state 4 later moves both
                // spinners to the item's category.
                categorySpinner.setSelection(categoryAdapter.getCount() - 1);

                // The detail load starts only after the categories exist, because state 4 looks up
                // the item's cid among them.
                if (!StringUtils.isEmpty(numIid)) {
                    loadGoodsDetail();
                }
                break;
            case 2:
                //开始加载
                progressWheel.setVisibility(View.VISIBLE);
                break;
            case 3:
                //加载完成
                progressWheel.setVisibility(View.GONE);
                break;
            case 4:
                //加载商品详情完成
                postFeeLine.setVisibility(View.VISIBLE);
                // Searches each category's sub-categories for the item's cid and stops at the
                // first match. Leaf categories match too, because their one sub-category carries
                // their own cid. The indices are stored as pending, so the category listener,
                // which rebuilds the sub-spinner adapter, still selects this sub-category instead
                // of the last one.
                boolean categoryFound = false;
                for (int i = 0; i < categories.size(); i++) {
                    List<GoodsSubCategoryItem> list = categories.get(i).subCategories;
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).cid == goodsDetail.cid) {
                            selectedSubCategoryIndex = j;
                            pendingCategoryIndex = i;
                            pendingSubCategoryIndex = j;
                            categorySpinner.setSelection(i);
                            subCategorySpinner.setSelection(selectedSubCategoryIndex);
                            categoryFound = true;
                            break;
                        }
                    }
                    if (categoryFound) {
                        break;
                    }
                }

                // For a multi-level item, the price and total number go into the single inputs,
                // and the price stays editable unless isReadOnly is set.
                if (isMultiSku) {
                    priceInput.setText(NumberUtils.formatPrice(Double.valueOf(goodsDetail.price)));
                    numInput.setText(goodsDetail.num + "");
                    priceInput.setFocusable(!isReadOnly);
                    priceInput.setFocusableInTouchMode(!isReadOnly);
                } else {
                    // For a single-level item, the no-sku inputs get the item's price and number,
                    // and price is captured from the formatted text. Each sku becomes a row whose
                    // tag is the fourth part of a four-part name ("1:10:Color:Red" gives "Red"),
                    // or the whole name otherwise. Rows go to the top of the container, so skus
                    // [S, M, L] appear as L, M, S.
                    List<GoodsSkuEntity> list = goodsDetail.skus;
                    int count = list.size();
                    noSkuPriceInput.setText(NumberUtils.formatPrice(Double.valueOf(goodsDetail.price)));
                    price = noSkuPriceInput.getText().toString().trim();
                    noSkuNumInput.setText("" + goodsDetail.num);
                    if (count == 0) {
                        noSkuLayout.setVisibility(View.VISIBLE);
                    } else {
                        noSkuLayout.setVisibility(View.GONE);
                        for (int i = 0; i < count; i++) {
                            GoodsSkuEditLayout layout = new GoodsSkuEditLayout(getActivity(), skuContainer);
                            String[] parts = list.get(i).propertiesName.split(":");
                            layout.setTagText(parts.length == 4 ? parts[3] : list.get(i).propertiesName);
                            layout.setPriceText(list.get(i).price + "");
                            layout.setStockText(list.get(i).quantity + "");
                            layout.showItem();
                            layout.setSkuOutId(list.get(i).outerId);
                            layout.setOnRemoveSkuLayoutListener(skuRemoveListener);
                            skuLayouts.add(layout);
                            skuContainer.addView(layout, 0);
                        }
                    }
                }

                // Html.fromHtml turns the stored title's markup and entities into plain text; for
                // example, "&amp;" becomes "&".
                goodsNameInput.setText(Html.fromHtml(goodsDetail.title));
                postFeeInput.setText(NumberUtils.formatPrice(Double.valueOf(goodsDetail.postFee)));
                postFeeInput.setFocusable(!isReadOnly);
                postFeeInput.setFocusableInTouchMode(!isReadOnly);
                if (isReadOnly) {
                    priceInput.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogUtils
                                    .buildDialog(getActivity(), R.string.sku_edit_no_support)
                                    .setPositiveButton(R.string.ok, null).show();
                        }
                    });
                    postFeeInput.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogUtils
                                    .buildDialog(getActivity(), R.string.sku_edit_no_support)
                                    .setPositiveButton(R.string.ok, null).show();
                        }
                    });
                }


                // Each stored image gets itemId = id + its 1-based position, so ids 40 and 41 give
                // 41 and 43. Its URL goes into goodsImgUrls in the same order, for use by
                // uploadPictures.
                goodsImgEntities = DraggableItemImgEntity.fromImgList(goodsDetail.goodsImgs);
                goodsImgUrls = new ArrayList<>();
                int index = 0;
                List<GridItem> list = new ArrayList<>();
                for (DraggableItemImgEntity entity : goodsImgEntities) {
                    index++;
                    goodsImgUrls.add(entity.url);
                    entity.itemId = entity.id + index;
                    list.add(entity);
                }
                // The grid then shows only the stored images, and the host activity receives their
                // URLs.
                setPictures(list);
                ((AddGoodsActivity) getActivity()).setSelectedPicUris(goodsImgUrls);

                // The host activity is asked to refresh its menu text after isEditMode is set.
                isEditMode = true;
                ((AddGoodsActivity) getActivity()).setMenuItemText();
                setDescription(goodsDetail.desc);
                break;
            default:
                break;
        }
    }

    /**
     * Reports whether a save is in progress.
     */
    public boolean isSubmitting() {
        return isSubmitting;
    }
}
