/*
 * Provides one editable SKU row with property, price and stock fields and a remove button, which
 * removes itself from the container passed in. Creation and removal each play an animation that
 * disables the button at its start. When the animation ends, a message to the handler re-enables
 * the button and then either detaches the row and notifies the remove listener, or makes the row
 * content visible. Getters return trimmed field text, and setTagText shows only the value part of
 * a stored property string.
 */
package com.dornevik.wxd.goods.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.utils.NumberUtils;
import com.dornevik.wxd.goods.R;

/**
 * 组成新编辑商品规格数据布局的一项
 */
public class GoodsSkuEditLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * Used only to detach this row when the remove animation ends; the constructor does not add
     * the row to it.
     */
    private ViewGroup container;
    private OnRemoveSkuLayoutListener removeListener;

    private String skuOutId;
    private int position;

    // 输入框
    private EditText propertyInput;
    private EditText priceInput;
    private EditText stockInput;
    // 点击删除Sku版式的按钮
    private ImageButton removeButton;
    // 整一项的容器
    private RelativeLayout itemLayout;

    // 动画结束后恢复删除按钮, 并移除或显示Item
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Plain Handler() is bound to the looper of the thread that creates this view; the
            // what code is 1 from the remove animation's end and 2 from the create animation's
            // end.
            super.handleMessage(msg);
            removeButton.setEnabled(true);
            // 删除Item的动画结束之后移除Item并且更新显示内容
            if (msg.what == 1) {
                // The row is removed before the listener runs, so the listener sees the container
                // without it.
                container.removeView(GoodsSkuEditLayout.this);
                if (removeListener != null) {
                    removeListener.onRemove(GoodsSkuEditLayout.this);
                }
            }
            else if (msg.what == 2) {
                itemLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    private LayoutInflater inflater;

    // 当删除一项编辑布局时, 进行回调
    public interface OnRemoveSkuLayoutListener {
        void onRemove(GoodsSkuEditLayout layout);
    }

    public GoodsSkuEditLayout(Context context, ViewGroup container) {
        super(context);

        this.context = context;
        this.container = container;
        // Starts empty rather than null, so getSkuOutId returns a string even if setSkuOutId is
        // never called.
        this.skuOutId = "";

        // 加载布局
        inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_goods_sku, this, false);

        // 初始化View
        itemLayout = (RelativeLayout) v.findViewById(R.id.goods_sku_item_layout);
        propertyInput = (EditText) v.findViewById(R.id.sku_property_input);
        priceInput = (EditText) v.findViewById(R.id.sku_price_input);
        stockInput = (EditText) v.findViewById(R.id.sku_stock_input);
        removeButton = (ImageButton) v.findViewById(R.id.goods_sku_remove_button);

        // 给删除按钮添加监听器
        removeButton.setOnClickListener(this);

        //sku 价格的焦点改变，更新输入框的显示内容
        priceInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    // Only non-empty text is reformatted; a lone "." is cleared because it cannot
                    // be parsed as a number, and any other text is parsed and rewritten as a
                    // formatted price.
                    if(!("".equals(VdsAgent.trackEditTextSilent(priceInput).toString()))){
                        if(".".equals(VdsAgent.trackEditTextSilent(priceInput).toString())){
                            priceInput.setText("");
                        }else{
                            double inputPrice = Double.parseDouble(VdsAgent.trackEditTextSilent(priceInput).toString());
                            priceInput.setText(NumberUtils.formatPrice(inputPrice));

                            // 设置输入框的长度
                            InputFilter[] filters={new InputFilter.LengthFilter(13)};
                            priceInput.setFilters(filters);

                            // Setting the text again after the 13-character length filter is
                            // installed makes that limit apply to the formatted value, since the
                            // first setText ran before the filter existed.
                            priceInput.setText(NumberUtils.formatPrice(inputPrice));
                        }
                    }
                }
            }
        });

        // 把该布局添加到容器中
        addView(v);
    }

    // 播放添加一个Item时候的动画
    public void playCreateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.goods_sku_item_create);

        // 动画未结束的时候禁止删除按钮的点击
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                removeButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // 播放动画
        itemLayout.startAnimation(animation);
    }

    public String getSkuOutId() {
        return skuOutId;
    }

    public void setSkuOutId(String skuOutId){
        this.skuOutId = skuOutId;
    }

    /**
     * Shows the item at once, without the create animation.
     */
    public void showItem() {
        itemLayout.setVisibility(View.VISIBLE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The button stays disabled from an animation's start until the handler processes its end
        // message, which blocks repeated removal while the row fades out.
        if (v == removeButton) {
            // 加载删除Item的动画
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.goods_sku_item_remove);

            // 动画的监听器
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    removeButton.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // 播放动画
            itemLayout.startAnimation(animation);
        }
    }

    /**
     * Removes every ":", ";" and ",", the separators used when properties are joined into "k:v;"
     * text or JSON, so a tag cannot split into extra entries; for example, " a:b " yields "ab".
     */
    public String getTagText() {
        return VdsAgent.trackEditTextSilent(propertyInput).toString().trim()
                .replace(":", "")
                .replace(";", "")
                .replace(",", "");
    }

    /**
     * Shows only the value part of a stored property string, as worked out by parsePropertyValues.
     */
    public void setTagText(String propertyText) {
        propertyInput.setText(parsePropertyValues(propertyText));
    }

    public String getPriceText() {
        return VdsAgent.trackEditTextSilent(priceInput).toString().trim();
    }

    public void setPriceText(String price) {
        priceInput.setText(price);
    }

    public String getStockText() {
        return VdsAgent.trackEditTextSilent(stockInput).toString().trim();
    }

    public void setStockText(String stock) {
        stockInput.setText(stock);
    }

    public void setOnRemoveSkuLayoutListener(OnRemoveSkuLayoutListener listener) {
        removeListener = listener;
    }

    public void setPropertyHintText(String hintProperty) {
        propertyInput.setHint(hintProperty);
    }

    /**
     * Segments split on ";" are read in order: a four-part segment replaces everything gathered so
     * far with its fourth part, and any other segment is appended. So "p:q:r:red;x" gives "redx",
     * while "x;p:q:r:red" gives "red".
     */
    private String parsePropertyValues(String propertyText){
        String propertyValue = "";
        String[] properties = propertyText.split(";");
        if(properties.length > 0){
            for(String property : properties){
                String[] s = property.split(":");
                if(s.length == 4){// 四段格式时取最后一段作为属性值
                    propertyValue = s[3];
                }
                else{// 其他格式直接使用原文本
                    propertyValue += property;
                }
            }
        }
        else{
            // split drops trailing empty strings, so only text made purely of separators, such as
            // ";", reaches here; ";" has one part on ":" and is returned as is.
            String[] s = propertyText.split(":");
            if(s.length == 4){// 四段格式时取最后一段作为属性值
                propertyValue = s[3];
            }else{// 其他格式直接使用原文本
                propertyValue = propertyValue + propertyText;
            }
        }

        return propertyValue;
    }

    /**
     * Position is only stored and returned; nothing in this class reads it.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
