/*
 * Lists union-market items with image, name, price and coloured commission, and works in two
 * modes. In normal mode each row's action image opens a popup menu: its delete entry goes to
 * MenuActionListener, and its share entry fetches a share link for the item's landing page. In
 * edit mode checkboxes appear and the action image does nothing. Selection is a set of adIds that
 * selectAll, toggleSelection, clearSelection and removeSelectedItems change and that
 * getSelectedCount and getSelectedAdIds read. Each change calls notifyDataSetChanged, and getView
 * derives every checkbox state from the set.
 */
package com.dornevik.wxd.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.business.ProductEditCallback;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.entity.UnionMarketItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UnionMarketListAdapter extends BaseAdapter {

    /**
     * Overwritten with the parent's context on every getView. The popup menu, the share fetch and
     * the formatting all use it, so they rely on at least one row having been bound.
     */
    private Context mContext;
    private Activity mActivity;
    private List<UnionMarketItem> mData;
    private MenuActionListener mOnMenuActionListener;
    private ProductEditCallback mEditModeListener;
    private SelectionListener selectionListener;

    /**
     * Position of the row whose menu was opened last; the menu handler reads it rather than a
     * captured position.
     */
    private int selectedPosition = 1;
    /**
     * Selection is keyed by adId, so items that share an adId are selected and deselected
     * together.
     */
    private Set<String> selectedAdIds;
    private boolean isEditMode = false;

    public interface MenuActionListener {
        void onMenuAction(int position, int menuId);
    }

    public UnionMarketListAdapter(List<UnionMarketItem> data, Activity activity) {
        mData = data;
        mActivity = activity;
        selectedAdIds = new HashSet<>();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mContext = parent.getContext();
        UnionMarketViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_management_share_list_item, parent, false);
            viewHolder = new UnionMarketViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.product_management_list_item_img);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.product_management_list_item_name);
            viewHolder.priceView = (TextView) convertView
                    .findViewById(R.id.product_management_list_item_price);
            viewHolder.commissionView = (TextView) convertView
                    .findViewById(R.id.product_management_list_item_commission);
            viewHolder.actionImage = (ImageView) convertView
                    .findViewById(R.id.product_management_list_item_right_bottom_img);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.product_edit_check_box);
            viewHolder.halfLine = convertView.findViewById(R.id.half_hor_line);
            viewHolder.normalLine = convertView.findViewById(R.id.normal_hor_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UnionMarketViewHolder) convertView.getTag();
            // Blanks the image and texts of a reused row; mode, checkbox and divider are set again
            // below on every bind.
            resetViewHolder(viewHolder);
        }


        // Edit mode removes the menu listener and makes the action image unclickable. Normal mode
        // restores clickability and sets a fresh listener that captures this call's position.
        if(isEditMode){

            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.actionImage.setOnClickListener(null);
            setActionClickable(viewHolder,false);

        }else{
            setActionClickable(viewHolder,true);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.actionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Saved before the menu shows, so the later item callback acts on the row that
                    // was tapped.
                    selectedPosition = position;
                    // The popup is built on a themed wrapper of the context, so it takes the
                    // AppCompat light popup-menu style.
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(mContext,R.style.Widget_AppCompat_Light_PopupMenu );
                    PopupMenu popupMenu = new PopupMenu(wrapper, v);
                    popupMenu.inflate(R.menu.product_management_share_menu);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        @Instrumented
                        public boolean onMenuItemClick(MenuItem item) {
                            VdsAgent.onMenuItemClick(this, item);
                            // With no MenuActionListener set, both delete and share are skipped
                            // and the click returns false.
                            if(mOnMenuActionListener == null){
                                VdsAgent.handleClickResult(new Boolean(false));
                                return false;
                            }

                            int itemId = item.getItemId();
                            if(itemId == R.id.delete) {
                                mOnMenuActionListener.onMenuAction(selectedPosition, R.id.delete);
                            }else if (itemId == R.id.share){
                               UnionMarketItem marketItem = mData.get(selectedPosition);
                                String prefix = marketItem.landing;
                                shareItem(marketItem,prefix);
                            }

                            // Both handled entries also return false, after the result is reported
                            // to VdsAgent.
                            VdsAgent.handleClickResult(new Boolean(false));
                            return false;
                        }
                    });
                    if (!(popupMenu instanceof PopupMenu)) {
                        popupMenu.show();
                    } else {
                        VdsAgent.showPopupMenu(popupMenu);
                    }
                }
            });

        }



        // Set on every bind, since a recycled row's checkbox keeps its last state.
        if (selectedAdIds.contains(mData.get(position).adId)){
            viewHolder.checkBox.setChecked(true);
        }else{
            viewHolder.checkBox.setChecked(false);
        }

        UnionMarketItem item = mData.get(position);
        viewHolder.nameView.setText(item.name);
        viewHolder.priceView.setText(String.format(mContext
                .getString(R.string.product_management_price_float), item.price));

        String preStr = String
                .format(mContext
                        .getString(R.string.goods_share_product_list_commission),
                        item.commissionPrice);
        SpannableString spannableString = new SpannableString(preStr);
        // Unlike the share adapters, the span starts at the first '￥' rather than at a fixed index
        // and ends before the first '/'. Both characters must be present, with '￥' first, or
        // setSpan throws.
        int start = preStr.indexOf("￥");
        int end = preStr.indexOf("/");
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.theme_primary_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewHolder.commissionView.setText(spannableString);

        ImageLoader.getInstance()
                .createRequest(mContext)
                .url(item.imageUrl + "!200x200.jpg")
                .into(viewHolder.image)
                .load();

        // The last row alone shows normalLine; for example, with 3 items positions 0 and 1 show
        // halfLine and position 2 shows normalLine.
        if (position == mData.size() - 1) {
            viewHolder.halfLine.setVisibility(View.GONE);
            viewHolder.normalLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.halfLine.setVisibility(View.VISIBLE);
            viewHolder.normalLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void setActionClickable(UnionMarketViewHolder holder, boolean clickable){
        holder.actionImage.setClickable(clickable);
    }

    /**
     * Fetches a short link for the landing page asynchronously. Success passes the returned short
     * URL to onShareContentReady; failure passes the share_product_title string in its place, with
     * the same item and prefix.
     */
    private void shareItem(UnionMarketItem item, String landingPageUrl){
        // Copied into final locals so the anonymous callback can capture them.
        final UnionMarketItem shareItem = item;
        final String prefix = landingPageUrl;
        ShareLinkUtil.fetchShareScript(mContext, landingPageUrl, new ShareLinkUtil.ShareCallback() {

            @Override
            public void onSuccess(String shortUrl) {
                onShareContentReady(shareItem,prefix,shortUrl);
            }

            @Override
            public void onFailure() {
                onShareContentReady(shareItem,prefix,mContext.getString(R.string.share_product_title));
            }
        });
    }

    private void onShareContentReady(UnionMarketItem item,String landingPage, String shortUrl){
    }

    private void resetViewHolder(UnionMarketViewHolder viewHolder) {
        viewHolder.image.setImageResource(R.drawable.goods_empty);
        viewHolder.nameView.setText("");
        viewHolder.priceView.setText("");
        viewHolder.commissionView.setText("");
    }

    public void setMenuActionListener(MenuActionListener listener) {
        mOnMenuActionListener = listener;
    }

    /**
     * Stores the flag that getView reads, and calls dispatchEditMode with !isEdit. The rows change
     * only on the next redraw, since notifyDataSetChanged is not called here.
     */
    public void setEditMode(boolean isEdit) {
        this.isEditMode = isEdit;
        dispatchEditMode(!isEdit);
    }

    public void dispatchEditMode(boolean isEdit) {

        // Does nothing if no ProductEditCallback is set.
        if (mEditModeListener != null) {
            mEditModeListener.onSelectionChanged(isEdit);
        }

    }

    public int getSelectedCount(){
        return selectedAdIds.size();
    }

    /**
     * Adds each item's adId and returns the number of items visited; for example, 4 items with one
     * repeated adId return 4, while getSelectedCount gives 3.
     */
    public int selectAll() {
        int total = 0;
        for (int i = 0; i < mData.size(); i++) {
            selectedAdIds.add(mData.get(i).adId);
            total++;
        }
        notifyDataSetChanged();
        return total;
    }

    public void toggleSelection(int position){
        if (selectedAdIds.contains(mData.get(position).adId))
            selectedAdIds.remove(mData.get(position).adId);
        else{
            selectedAdIds.add(mData.get(position).adId);
        }

        // The SelectionListener is called from here only when the set becomes empty, and it must
        // be set by then; notifySelectionChanged reports any count.
        if (selectedAdIds.size() == 0){
            selectionListener.onSelectionCountChanged(selectedAdIds.size());
        }

        notifyDataSetChanged();
    }

    public void notifySelectionChanged(){
        // Requires a SelectionListener; reports the current size of the set.
        selectionListener.onSelectionCountChanged(selectedAdIds.size());
    }

    public void clearSelection(){
        selectedAdIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Joins the ids in HashSet iteration order, each followed by a comma; for example, ids a and b
     * give "a,b," or "b,a,".
     */
    public String getSelectedAdIds(){
        Iterator<String> it = selectedAdIds.iterator();
        String result = "";
        while(it.hasNext()){
            result = result + it.next() + ",";
        }
        return result;
    }

    public void removeSelectedItems(){
        // Matching items are gathered first and then removed with removeAll, since removing inside
        // the for-each loop would throw ConcurrentModificationException.
        List<UnionMarketItem> temp = new ArrayList<>();
        for (UnionMarketItem i : mData){
            if (selectedAdIds.contains(i.adId)){
                temp.add(i);
            }
        }
        mData.removeAll(temp);
        temp.clear();
        // The selection is emptied after removal and the list redrawn; SelectionListener is not
        // called here.
        selectedAdIds.clear();
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener){
        this.selectionListener = listener;
    }

    public void setEditModeCallback(ProductEditCallback editModeListener)
    {
        this.mEditModeListener = editModeListener;
    }

    public interface SelectionListener{
        void onSelectionCountChanged(int count);
    }

    /**
     * Caches the row's views; the visibility of checkBox follows edit mode on each bind.
     */
    static class UnionMarketViewHolder {
        CheckBox checkBox;
        ImageView image;
        TextView nameView;
        TextView priceView;
        TextView commissionView;
        ImageView actionImage;
        View halfLine;
        View normalLine;
    }
}
