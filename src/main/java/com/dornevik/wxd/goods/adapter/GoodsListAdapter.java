/*
 * A list adapter that draws one row per goods item, with price, profit, stock, sold count and a
 * thumbnail, and offers per-row actions. In normal mode, each row's menu button opens a popup
 * whose items depend on `mode`, and the prompt icon opens a dialog. The chosen action reaches the
 * OnItemActionListener through onMenuItemClick or the dialog button. In select mode, rows show
 * checkboxes backed by selectedIds, and the menu button and prompt icon lose their click
 * listeners. Click handlers store the clicked row in clickedPosition and pendingItem, and the menu
 * or dialog reads them later, so the list must not change between the tap and the choice.
 */
package com.dornevik.wxd.goods.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.business.ProductEditCallback;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.NumberUtils;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsSkuItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.helper.StringCallback;
import com.dornevik.wxd.goods.ui.ProductShopFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GoodsListAdapter extends BaseAdapter implements MenuItem.OnMenuItemClickListener {

    /**
     * Used for string and colour lookups, the prompt dialog and starting the share screen, so it
     * must stay valid while rows are shown.
     */
    private Context context;
    /**
     * 1 or 2 gives the on-shelf menu and 3 the off-shelf menu. Any other value only logs an error,
     * and the popup keeps the resource's own item visibility.
     */
    private int mode = 1;
    private List<FenXiaoGoodsItem> goodsList;
    /**
     * Row index of the last tapped prompt icon or menu button. Share and category read goodsList
     * at this index when a menu item is picked.
     */
    private int clickedPosition;
    private GoodsListAdapter.OnItemActionListener actionListener;
    //弹窗提示
    private StringCallback promptListener;
    /**
     * Partial copy of the tapped item that is passed to actionListener. The menu-button copy
     * carries the price, but the prompt-icon copy does not.
     */
    private FenXiaoGoodsItem pendingItem;
    /**
     * When true, rows show checkboxes and the menu button is made unclickable.
     */
    private boolean selectMode = false;
    /**
     * Holds entries added through toggleSelection, kept sorted. selectAll and removeSelectedItems
     * change only selectedIds, so this list reflects toggled rows only.
     */
    private List<ProductShopFragment.ShopProductData> selectedItems = new ArrayList<ProductShopFragment.ShopProductData>();
    private OnSelectionChangedListener selectionListener;
    /**
     * Last entry built by toggleSelection. Removal from selectedItems goes through List.remove,
     * which matches by equals on a freshly built instance.
     */
    private ProductShopFragment.ShopProductData selectedItemInfo;
    private ProductEditCallback batchModeListener;
    /**
     * Ids of checked rows. Being a set, an id selected twice counts once in getSelectedCount.
     */
    private Set<String> selectedIds;

    public GoodsListAdapter(Context context) {
        this.context = context;
        selectedIds = new HashSet<String>();
    }

    public void setPromptListener(StringCallback promptListener) {
        this.promptListener = promptListener;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setActionListener(GoodsListAdapter.OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setGoodsList(List<FenXiaoGoodsItem> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * goodsList must be set through setGoodsList before the adapter is attached, or this throws
     * NullPointerException.
     */
    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are removed.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        GoodsListAdapter.ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.fragment_shop_product_list_item, viewGroup, false);

            holder = new ViewHolder();
            holder.image = view.findViewById(R.id.fragment_goods_stock_product_list_item_img);
            holder.name = view.findViewById(R.id.fragment_goods_stock_product_list_item_name);
            holder.stock = view.findViewById(R.id.tv_repertory);
            holder.price = view.findViewById(R.id.tv_price);
            holder.fxPrice = view.findViewById(R.id.tv_profit);
            holder.soldNum = view.findViewById(R.id.tv_sold_num);
            holder.recommend = view.findViewById(R.id.fragment_goods_stock_product_list_item_recommend);
            holder.rightBottomImage = view.findViewById(R.id.fragment_goods_stock_product_list_item_right_bottom_img);
            holder.checkBox = view.findViewById(R.id.product_edit_check_box);
            holder.promptImage = view.findViewById(R.id.fragment_goods_stock_product_prompt);
            holder.halfLine = view.findViewById(R.id.half_hor_line);
            holder.normalLine = view.findViewById(R.id.normal_hor_line);
            holder.saleOutImage = view.findViewById(R.id.img_sale_out);
            holder.unuseView = view.findViewById(R.id.fragment_goods_stock_product_list_item_unuse_view);
            holder.unuseText = view.findViewById(R.id.fragment_goods_stock_product_list_item_unuse_text);
            view.setTag(holder);
        } else {
            holder = (GoodsListAdapter.ViewHolder) view.getTag();
            resetViewHolder(holder);
        }

        final FenXiaoGoodsItem goods = goodsList.get(position);
        // The price becomes a string here, and setPriceText colours the currency sign and amount.
        setPriceText(context, holder.price, goods.price + "");
        holder.fxPrice.setText(context.getString(R.string.goods_share_product_list_fx_price, goods.fxPrice));

        holder.name.setText(goods.name);
        // The checkbox state is set on every bind because a recycled row still carries the
        // previous item's checked state.
        if(selectMode){
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.rightBottomImage.setOnClickListener(null);
            holder.promptImage.setOnClickListener(null);
            setRightBottomClickable(holder, false);
            // A row is checked only if its kdtGoodsId is in selectedIds, so rows sharing an id
            // check and uncheck together.
            if (selectedIds.contains(goods.kdtGoodsId)) {
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }
        }else{
            setRightBottomClickable(holder, true);
            holder.checkBox.setVisibility(View.GONE);
            holder.promptImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Marking the item as clicked makes the next bind hide the prompt icon,
                    // through the isShowPromptClicked test further down.
                    goods.isShowPromptClicked = true;
                    notifyDataSetChanged();
                    if (promptListener != null) {
                        promptListener.onValue(goods.kdtGoodsId);
                    }

                    clickedPosition = position;

                    // Guards against the list having shrunk since this row was bound. If it has,
                    // no dialog appears, although the prompt flag and callback have already fired.
                    if (goodsList != null && goodsList.size() > position) {
                        final FenXiaoGoodsItem itemTemp = goodsList.get(position);
                        pendingItem = new FenXiaoGoodsItem(itemTemp.name,
                                itemTemp.shareUrl,
                                itemTemp.image,
                                itemTemp.kdtGoodsId);
                        showPromptDialog();

                    }
                }
            });

            holder.rightBottomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // Both fields must be set before the popup opens, because onMenuItemClick
                    // reads them once the user picks an item.
                    clickedPosition = position;
                    final FenXiaoGoodsItem itemTemp = goodsList.get(position);
                    LogUtil.log("--rightBottomImg=" + itemTemp.toString());
                    pendingItem = new FenXiaoGoodsItem(itemTemp.name,itemTemp.shareUrl,itemTemp.image, itemTemp.kdtGoodsId, itemTemp.price);
                    Context wrapper = new ContextThemeWrapper(context, R.style.Widget_AppCompat_Light_PopupMenu);
                    PopupMenu popup = new PopupMenu(wrapper, v);
                    popup.inflate(R.menu.shop_product_more_menu);

                    Menu menu = popup.getMenu();
                    // downshelf, share and move-to-top are made visible only in this branch, and
                    // upshelf only in mode 3. edit, category and delete get listeners in both
                    // branches.
                    if (1 == mode || 2 == mode) {
                        menu.findItem(R.id.edit).setOnMenuItemClickListener(GoodsListAdapter.this);
                        menu.findItem(R.id.category).setOnMenuItemClickListener(GoodsListAdapter.this);
                        MenuItem downshelfItem = menu.findItem(R.id.downshelf);
                        downshelfItem.setVisible(true);
                        downshelfItem.setOnMenuItemClickListener(GoodsListAdapter.this);
                        menu.findItem(R.id.delete).setOnMenuItemClickListener(GoodsListAdapter.this);
                        MenuItem shareItem = menu.findItem(R.id.share);
                        shareItem.setVisible(true);
                        shareItem.setOnMenuItemClickListener(GoodsListAdapter.this);

                        MenuItem placeTopItem = menu.findItem(R.id.move_to_top);
                        placeTopItem.setVisible(true);
                        placeTopItem.setOnMenuItemClickListener(GoodsListAdapter.this);
                    } else if (3 == mode) {
                        menu.findItem(R.id.edit).setOnMenuItemClickListener(GoodsListAdapter.this);
                        menu.findItem(R.id.category).setOnMenuItemClickListener(GoodsListAdapter.this);
                        MenuItem upshelfItem = menu.findItem(R.id.upshelf);
                        upshelfItem.setVisible(true);
                        upshelfItem.setOnMenuItemClickListener(GoodsListAdapter.this);
                        menu.findItem(R.id.delete).setOnMenuItemClickListener(GoodsListAdapter.this);
                    } else {
                        LogUtil.logError("attachActivity", "你妹");
                    }
                    // popup is always a freshly built PopupMenu, so this test is always true and
                    // the menu is handed to VdsAgent.showPopupMenu.
                    if (!(popup instanceof PopupMenu)) {
                        popup.show();
                    } else
                    {
                        VdsAgent.showPopupMenu((PopupMenu) popup);
                    }
                }
            });
        }

        String goodsImg = goods.thumbImage;

        // Falls back to the full image when there is no thumbnail, and to the placeholder if both
        // are empty.
        if (StringUtils.isEmpty(goodsImg)) {
            goodsImg = goods.image;

        }

        ImageLoader.getInstance().createRequest(context)
                .load(goodsImg)
                .placeholder(R.drawable.goods_empty)
                .into(holder.image)
                .start();

        holder.recommend.setVisibility(View.GONE);

        // Example: 1500 shows "999+", and so does exactly 999. 0 or a negative value shows the
        // sold-out badge, and 42 shows "42". Text that is not numeric is shown as is, and the
        // badge keeps the visibility the recycled view already had.
        String stockCount = goods.stockNum + "";
        if (NumberUtils.isNumeric(stockCount)) {
            long num = Long.valueOf(stockCount);
            if (num >= 999) {
                stockCount = "999+";
            }

            if(num <= 0){
                holder.saleOutImage.setVisibility(View.VISIBLE);
            }else {
                holder.saleOutImage.setVisibility(View.GONE);
            }
        }
        holder.stock.setText(context.getString(R.string.goods_share_product_repertory, stockCount));
        holder.soldNum.setText(context.getString(R.string.goods_share_product_sold_num, goods.soldNum));

        //如果分销商品
        if (goods.isFenXiaoProduct()) {
            holder.fxPrice.setVisibility(View.VISIBLE);

            //显示提示商品状态
            //弹窗没有点击情况下显示
            if (!goods.isShowPromptClicked) {

                // The warning icon appears when the item itself is not on sale, or when any SKU is
                // not on sale. An item on sale with a null or empty SKU list gets no icon.
                boolean isProductPrompt = false;

                if (!goods.isSell) {
                    isProductPrompt = true;
                } else {
                    List<FenXiaoGoodsSkuItem> skuItemList = goods.skus;

                    if (skuItemList != null && !skuItemList.isEmpty()) {

                        for (FenXiaoGoodsSkuItem skuItem : skuItemList) {
                            if (!skuItem.isSell) {
                                isProductPrompt = true;
                                break;
                            }
                        }
                    }
                }

                if (isProductPrompt) {
                    holder.promptImage.setVisibility(View.VISIBLE);

                } else {
                    holder.promptImage.setVisibility(View.GONE);
                }
            } else {
                holder.promptImage.setVisibility(View.GONE);
            }


        } else {
            holder.fxPrice.setVisibility(View.INVISIBLE);
            holder.promptImage.setVisibility(View.GONE);
        }
        // An item that disallows distribution, is deleted, unreviewed or not an original listing
        // gets the overlay. Price, stock, sold count, profit, menu button and prompt are then
        // hidden, overriding what was set above.
        if (!goods.allowDistribution || goods.isDelete || !goods.isReviewed || !goods.isOriginListing) {
            holder.unuseView.setVisibility(View.VISIBLE);
            holder.unuseText.setVisibility(View.VISIBLE);
            holder.stock.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.soldNum.setVisibility(View.GONE);
            holder.fxPrice.setVisibility(View.GONE);
            holder.rightBottomImage.setVisibility(View.GONE);
            holder.promptImage.setVisibility(View.GONE);
        } else {
            // fxPrice and promptImage are left as set by the distribution branch above, since they
            // are decided on every bind.
            holder.unuseView.setVisibility(View.GONE);
            holder.unuseText.setVisibility(View.GONE);
            holder.stock.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.soldNum.setVisibility(View.VISIBLE);
            holder.rightBottomImage.setVisibility(View.VISIBLE);
        }
        // The last row gets a full-width divider and every other row a half-width one.
        if(position == goodsList.size()-1) {
            holder.halfLine.setVisibility(View.GONE);
            holder.normalLine.setVisibility(View.VISIBLE);
        }else {
            holder.halfLine.setVisibility(View.VISIBLE);
            holder.normalLine.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Used together with clearing or setting listeners, so the menu button ignores taps in select
     * mode.
     */
    private void setRightBottomClickable(ViewHolder holder, boolean clickable) {
        holder.rightBottomImage.setClickable(clickable);
    }

    /**
     * Colours from the first "￥" through price.length() characters after it. For example, if the
     * formatted text were "Price ￥12.5", the index is 6 and the span covers 6 to 11, which is
     * "￥12.5". The format must contain "￥" just before the price, otherwise indexOf gives -1 and
     * setSpan throws IndexOutOfBoundsException.
     */
    private void setPriceText(Context context, TextView target, String price) {
        String pricePrefix = context.getString(R.string.goods_share_product_list_price, price);
        int colorIndex = pricePrefix.indexOf("￥");
        SpannableString sp = new SpannableString(pricePrefix);
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.theme_primary_color)),
                colorIndex, colorIndex + price.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.setText(sp);
    }


    /**
     * Clears only the image and main texts. Visibility and listeners are reassigned in full by
     * getView on every bind.
     */
    private void resetViewHolder(GoodsListAdapter.ViewHolder holder) {
        holder.image.setImageResource(R.drawable.goods_empty);
        holder.name.setText("");
        holder.stock.setText("");
        holder.price.setText("");

    }

    /**
     * The positive button sends an edit action for pendingItem, and the negative button only
     * dismisses. actionListener must be set before the prompt icon is tapped, since it is called
     * without a null check.
     */
    private void showPromptDialog() {

        DialogUtils.buildMessageDialog(context, R.string.product_prompt_tip).
                setPositiveButton(R.string.product_modify_price,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialogInterface, int i) {
                                VdsAgent.onClick(this, dialogInterface, i);

                                actionListener.onItemAction(pendingItem, R.id.edit, null);
                            }
                        }).
                setNegativeButton(R.string.ok, null).
                show();
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView stock;
        TextView price;
        TextView fxPrice;
        TextView soldNum;
        ImageView recommend;
        ImageView rightBottomImage;
        ImageView saleOutImage;
        AppCompatCheckBox checkBox;
        ImageView promptImage;
        View halfLine;
        View normalLine;
        TextView unuseView;
        TextView unuseText;

    }

    @Override
    @Instrumented
    public boolean onMenuItemClick(MenuItem item) {
        VdsAgent.onMenuItemClick(this, item);
        if (actionListener == null) {
            VdsAgent.handleClickResult(new Boolean(false));
            return false;
        }
        if (item.getItemId() == R.id.edit) {
            actionListener.onItemAction(pendingItem, R.id.edit, null);
        } else if (item.getItemId() == R.id.downshelf) {
            actionListener.onItemAction(pendingItem, R.id.downshelf, null);
        } else if (item.getItemId() == R.id.upshelf) {
            actionListener.onItemAction(pendingItem, R.id.upshelf, null);
        } else if (item.getItemId() == R.id.delete) {
            actionListener.onItemAction(pendingItem, R.id.delete, null);
        } else if (item.getItemId() == R.id.share) {
            // Share uses the full list item at clickedPosition, not pendingItem, because it needs
            // the item's shareUrl, image and price.
            shareGoods(goodsList.get(clickedPosition));
            AnalyticsTracker.reportButtonClick("home.product_manage.share_goods");
        } else if (item.getItemId() == R.id.move_to_top) {
            actionListener.onItemAction(pendingItem, R.id.move_to_top, null);
        } else if (item.getItemId() == R.id.category) {
            // Category sends pendingItem along with the tags read from the list item, because the
            // copy in pendingItem has no tags.
            FenXiaoGoodsItem itemTemp = goodsList.get(clickedPosition);
            actionListener.onItemAction(pendingItem, R.id.category, itemTemp.itemTags);
        }
        VdsAgent.handleClickResult(new Boolean(false));
        return false;
    }

    /**
     * Fetches share text for the item's share URL. On failure the share still opens, using the
     * generic share title instead.
     */
    private void shareGoods(final FenXiaoGoodsItem goods) {

        ShareLinkUtil.fetchShareScript(context, goods.shareUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String url) {
                startShare(goods, url);

            }

            @Override
            public void onFailure() {
                startShare(goods, context.getString(R.string.share_product_title));

            }
        });
    }

    /**
     * The detail URL has its access token stripped before sharing. The model travels in the Intent
     * under "share_model", with "share_type" set to 1.
     */
    private void startShare(FenXiaoGoodsItem itemTemp, String title) {

            ShareModel2 model = ShareModel2.obtain().setTitle(title)
                    .setPicUrl(itemTemp.image)
                    .setDetailUrl(UrlParams.removeAccessToken(itemTemp.shareUrl))
                    .setText(itemTemp.name)
                    .setKdtGoodsId(itemTemp.kdtGoodsId)
                    .setFromUnion(false)
                    .setPrice(itemTemp.price + "")
                    .setShareType("share_goods").setShareImageUrl(true).setAddCustomLogoExceptCopy(true);
            Intent shareIntent = new Intent(context, ShareActivity.class);
            shareIntent.putExtra("share_model", model);
            shareIntent.putExtra("share_type", 1);
            context.startActivity(shareIntent);

    }

    public interface OnItemActionListener {

        void onItemAction(FenXiaoGoodsItem goods, int action, ArrayList<GoodsTagItem> itemTags);
    }

    /**
     * The batch listener receives the negated flag, so turning select mode on reports false. Rows
     * are not redrawn here, so the caller must refresh the list.
     */
    public void setSelectMode(boolean showDeleteOrDownShelf){
        LogUtil.log("!show="+!showDeleteOrDownShelf);
        this.selectMode = showDeleteOrDownShelf;
        setBatchMode(!showDeleteOrDownShelf);
    }

    /**
     * 通知外部批量操作模式状态
     */
    public void setBatchMode(boolean showCheckbox){
        if(batchModeListener != null){
            batchModeListener.onSelectionChanged(showCheckbox);
        }
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * Returns the row count, not the number newly added. For example, 10 rows with 3 already
     * selected returns 10. selectedItems and selectionListener are not updated.
     */
    public int selectAll() {
        int addCount = 0;
        for (int i=0; i<goodsList.size(); i++) {
            selectedIds.add(goodsList.get(i).kdtGoodsId);
            addCount++;
        }

        notifyDataSetChanged();
        return addCount;
    }

    public void toggleSelection(int position) {
        String id = goodsList.get(position).kdtGoodsId;


        // Built fresh on each toggle, with itemNo turned into a string, so removal depends on
        // ShopProductData equality.
        selectedItemInfo = new ProductShopFragment.ShopProductData(id, goodsList.get(position).position, goodsList.get(position).itemNo + "");

        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
            selectedItems.remove(selectedItemInfo);
        } else {
            selectedIds.add(id);
            selectedItems.add(selectedItemInfo);

        }
        // Keeps selectedItems in the order given by ShopProductData's natural ordering.
        Collections.sort(selectedItems);
        // The listener is told only when the selection becomes empty, for example after unticking
        // the last row it gets 0. Other counts go out through notifySelectionChanged, and
        // selectionListener must be set by then.
        if (selectedIds.size() == 0) {
            selectionListener.onSelectionChanged(selectedIds.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so later toggles change what the caller holds.
     */
    public List<ProductShopFragment.ShopProductData> getSelectedItems() {

        return selectedItems;
    }
    /**
     * 连续多选之后刷新
     */
    public void notifySelectionChanged() {

        // selectionListener must have been set, as this calls it without a null check.
        selectionListener.onSelectionChanged(selectedIds.size());
    }
    /**
     * 清除选择并刷新
     */
    public void clearSelectionAndRefresh() {
        // Redraws so every checkbox shows unchecked.
        clearSelection();
        notifyDataSetChanged();
    }
    /**
     * 清除选择不刷新
     */
    public void clearSelection() {
        selectedIds.clear();
        selectedItems.clear();
    }
    /**
     * Ids are joined in HashSet iteration order, which is not defined, and an empty selection
     * gives "".
     */
    public String getSelectedIdsString() {
        return TextUtils.join(",", selectedIds);
    }

    /**
     * Removes rows from the caller's own list, which must support Iterator.remove or this throws
     * UnsupportedOperationException. Only selectedIds is cleared afterwards, while selectedItems
     * keeps its entries.
     */
    public void removeSelectedItems() {
        for (Iterator<FenXiaoGoodsItem> it = goodsList.iterator(); it.hasNext(); ) {
            String id = it.next().kdtGoodsId;
            if (selectedIds.contains(id)) {
                it.remove();
            }
        }
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Receives the current number of selected ids.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectedCount);
    }

    public void setSelectionListener(GoodsListAdapter.OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 通知外部批量编辑模式状态
     */
    public void setBatchModeListener(ProductEditCallback batchModeListener) {
        this.batchModeListener = batchModeListener;
    }
}
