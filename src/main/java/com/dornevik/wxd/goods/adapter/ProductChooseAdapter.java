/*
 * Binds a list of distribution goods into single-choice list rows. getView inflates or reuses a
 * row, keeps its views in a ProductViewHolder stored as the row's tag, and fills image, name,
 * price, sales, stock and status from the item at that position. Selection lives on the items
 * themselves as isItemSelected. A tap on a row's radio button is handled by that row's holder,
 * which clears every item's flag, sets the tapped one and redraws the list, so after a tap exactly
 * one radio is checked. Holders travel with recycled rows, so each bind must tell the holder its
 * current position.
 */
package com.dornevik.wxd.goods.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.NumberUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsSkuItem;

import java.util.List;

public class ProductChooseAdapter extends ArrayAdapter<FenXiaoGoodsItem> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The same list handed to ArrayAdapter; getView reads it and the click handler changes its
     * selection flags, which show on the next redraw.
     */
    private List<FenXiaoGoodsItem> items;
    /**
     * Tint for each row's radio button, built once here and applied to every newly created holder.
     */
    private ColorStateList checkedTextColors;

    public ProductChooseAdapter(Context context, int layoutId, List<FenXiaoGoodsItem> objects) {
        super(context, layoutId, objects);
        this.items = objects;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // The leading minus marks a state that must be absent. ColorStateList uses the first
        // matching spec, so an unchecked button is dark gray and a checked one is red-orange.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked} // checked
        };
        int[] colors = new int[]{
                Color.DKGRAY,
                Color.rgb(209, 54, 0)
        };
        checkedTextColors = new ColorStateList(states, colors);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FenXiaoGoodsItem item = items.get(position);
        ProductViewHolder holder;

        // New rows get a fresh holder stored as the tag. Recycled rows reuse the tag and first
        // blank the fields that would otherwise show the previous item while the new image loads.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_shop_product_choose_list_item, parent, false);
            holder = new ProductViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
            clearHolder(holder);
        }
        // Rows are recycled across positions, so the click handler must learn which item this row
        // now shows.
        holder.setPosition(position);
        if (item.isItemSelected) {
            holder.selectRadio.setChecked(true);
        } else {
            holder.selectRadio.setChecked(false);
        }
        // The holder is itself the listener; its onClick reads the position set above.
        holder.selectRadio.setOnClickListener(holder);

        // Concatenating with "" turns the price into text; bindPrice then colors the part starting
        // at the currency sign.
        bindPrice(context, item.price + "", holder.suggestedPrice, R.string.product_management_price);
        holder.name.setText(item.name);

        holder.saleNum.setText(context.getString(R.string.goods_share_product_list_sale_num, item.soldNum));
        // Falls back to the full image when thumbImage is null or empty.
        String imageUrl = item.thumbImage;
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = item.image;
        }
        ImageLoader.getInstance().createRequest(context)
                .load(imageUrl)
                .placeholder(R.drawable.goods_empty)
                .into(holder.image)
                .start();
        holder.recommendIcon.setVisibility(View.GONE);

        // Worked cases: stockNum 1500 prints as "999+" and hides the sold-out icon; exactly 999
        // also prints as "999+"; 0 prints as "0" and shows the icon. The numeric count, not the
        // display text, decides the icon.
        String stock = item.stockNum + "";
        if(NumberUtils.isNumber(stock)){
            long stockNum = Long.valueOf(stock);
            if(stockNum >= 999){
                stock = "999+";
            }
            if(stockNum <= 0){
                holder.saleOutIcon.setVisibility(View.VISIBLE);
            }else{
                holder.saleOutIcon.setVisibility(View.GONE);
            }
        }

        // Both branches show the same stock text. Only distribution goods can show the prompt
        // icon, and only while isShowPromptClicked is unset.
        if (item.isFenXiaoProduct()) {
            holder.repertoryInfo.setText(String.format(context.getString(R.string.product_repertory), stock));
            if(!item.isShowPromptClicked){
                // show the prompt when the goods or any of its skus is not on sale
                boolean showPrompt = false;
                if(!item.isSell){
                    showPrompt = true;
                } else {
                    List<FenXiaoGoodsSkuItem> skuItems = item.skus;
                    // A null or empty sku list leaves the prompt hidden when the goods itself is
                    // on sale.
                    if(skuItems != null && !skuItems.isEmpty()){
                        for(FenXiaoGoodsSkuItem skuItem : skuItems){
                            if(!skuItem.isSell){
                                showPrompt = true;
                                break;
                            }
                        }
                    }
                }
                if(showPrompt){
                    holder.promptIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.promptIcon.setVisibility(View.GONE);
                }
            }else{
                holder.promptIcon.setVisibility(View.GONE);
            }
        } else {
            holder.repertoryInfo.setText(String.format(context.getString(R.string.product_repertory), stock));
            holder.promptIcon.setVisibility(View.GONE);
        }
        // This runs after the prompt logic so it can override it. Any of the four conditions marks
        // the row unusable and hides stock, price, sales and the prompt. The else branch leaves
        // promptIcon as set above.
        if (!item.allowDistribution || item.isDelete || !item.isReviewed || !item.isOriginListing) {
            holder.unuseView.setVisibility(View.VISIBLE);
            holder.unuseText.setVisibility(View.VISIBLE);
            holder.repertoryInfo.setVisibility(View.GONE);
            holder.suggestedPrice.setVisibility(View.GONE);
            holder.promptIcon.setVisibility(View.GONE);
            holder.saleNum.setVisibility(View.GONE);
        } else {
            holder.unuseView.setVisibility(View.GONE);
            holder.unuseText.setVisibility(View.GONE);
            holder.repertoryInfo.setVisibility(View.VISIBLE);
            holder.suggestedPrice.setVisibility(View.VISIBLE);
            holder.saleNum.setVisibility(View.VISIBLE);
        }
        // Only the last row gets the full-width divider; every other row gets the half line.
        if (position == items.size() - 1) {
            holder.halfLine.setVisibility(View.GONE);
            holder.normalLine.setVisibility(View.VISIBLE);
        } else {
            holder.halfLine.setVisibility(View.VISIBLE);
            holder.normalLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Resets the image to the placeholder and blanks three text fields. The other views are set
     * again in full by getView.
     */
    private void clearHolder(ProductViewHolder holder) {
        holder.image.setImageResource(R.drawable.goods_empty);
        holder.name.setText("");
        holder.repertoryInfo.setText("");
        holder.suggestedPrice.setText("");
    }

    /**
     * Holds one row's views and also listens for clicks on that row's radio. As an inner class it
     * reaches the adapter's items and checkedTextColors.
     */
    class ProductViewHolder implements View.OnClickListener{
        public ProductViewHolder(View v) {

            image = (ImageView) v.findViewById(R.id.product_choose_list_item_img);
            name = (TextView) v.findViewById(R.id.product_choose_list_item_name);
            repertoryInfo = (TextView) v.findViewById(R.id.product_choose_list_item_repertory_distribution_info);
            suggestedPrice = (TextView) v.findViewById(R.id.product_choose_list_item_suggested_price);
            recommendIcon = (ImageView) v.findViewById(R.id.product_choose_list_item_recommend);
            saleOutIcon = (ImageView) v.findViewById(R.id.img_sale_out);
            saleNum = (TextView) v.findViewById(R.id.product_choose_list_item_sale_num);
            selectRadio = (AppCompatRadioButton) v.findViewById(R.id.product_select_radio_button);
            promptIcon = (ImageView)v.findViewById(R.id.product_prompt);
            halfLine = v.findViewById(R.id.half_hor_line);
            normalLine = v.findViewById(R.id.normal_hor_line);
            unuseView = (TextView)v.findViewById(R.id.product_choose_list_item_unuse_view);
            unuseText = (TextView)v.findViewById(R.id.product_choose_list_item_unuse_text);
            // The tint is applied once for each inflated row and stays with the row through
            // recycling.
            CompoundButtonCompat.setButtonTintList(selectRadio, checkedTextColors);

        }
        ImageView image;
        TextView name;
        TextView repertoryInfo;
        TextView suggestedPrice;
        ImageView recommendIcon;
        ImageView saleOutIcon;
        TextView saleNum;
        AppCompatRadioButton selectRadio;
        ImageView promptIcon;
        //分割线
        View halfLine;
        View normalLine;
        TextView unuseView;//不可用
        TextView unuseText;
        /**
         * Index in items of the row currently bound; getView updates it on every bind.
         */
        int position;

        public void setPosition(int position){
            this.position = position;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if(R.id.product_select_radio_button == v.getId()){
                // Clearing every flag first keeps the selection single. notifyDataSetChanged then
                // rebinds the visible rows so the other radios uncheck. Example: tapping row 2
                // while row 0 is selected leaves only items.get(2) flagged.
                for(FenXiaoGoodsItem item:items){
                    item.isItemSelected = false;
                }
                items.get(position).isItemSelected = true;
                notifyDataSetChanged();
            }

        }
    }

    /**
     * 设置价格TextView的显示样式和显示格式
     *
     * @param context  上下文
     * @param text     要格式化和设置的文字
     * @param view     TextView
     * @param formatId 格式化字符串的int id
     */
    private void bindPrice(Context context, String text, TextView view, int formatId) {
        // Fills the format's placeholder with text, then colors everything from the first "￥"
        // through the end of the string in the theme color. Text before the symbol keeps the
        // view's own color.
        String content = String.format(context.getString(formatId), text);
        int start = content.indexOf("￥");
        int end = content.length();
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_primary_color));
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }
}
