/*
 * Renders a multi-item image-and-text chat message in a LinearLayout. setMultiCardItems inflates
 * one message layout and binds the first item into its top area: a large image, title, summary and
 * time. When there are more items, it inflates one row per remaining item into the container
 * inside that layout. Tapping the top area or any row opens that item's link in
 * TrendsDetailActivity. Each call appends another layout, so clear() should come before rebinding.
 */
package com.dornevik.wxd.business.chat.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.chat.entity.MultiCardItem;
import com.dornevik.wxd.business.market.ui.TrendsDetailActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.utils.DimenUtils;
import com.dornevik.wxd.medium.utils.ImageLoader;

import java.util.List;

public class MultiCardMessageLayout extends LinearLayout {

    private Context mContext;

    public MultiCardMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
    /**
     * An empty list takes the default branch and throws IndexOutOfBoundsException at items.get(0).
     */
    public void setMultiCardItems(List<MultiCardItem> items) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_multicard_message_item, null);
        addView(view);
        //设置容器view
        LinearLayout containerView = (LinearLayout) view.findViewById(R.id.news_message_item_container);
        //根据多图文消息条数生成界面
        switch (items.size()) {
            // One item fills only the top area and leaves the container empty.
            case 1:
                setMultiCardItemOfIndex(true, view, items, containerView);
                break;
            // Two or more items take the same path: with three items, items[0] fills the top area
            // and items[1] and items[2] become two rows.
            case 2:
                setMultiCardItemOfIndex(false, view, items, containerView);
                break;
            default:
                setMultiCardItemOfIndex(false, view, items, containerView);
                break;
        }
    }

    public void clear() {
        removeAllViews();
    }

    /**
     * 多图文通用界面生成方法
     */
    private void setMultiCardItemOfIndex(boolean isOnlyOneItem, View view, final List<MultiCardItem> items, LinearLayout containerView) {
        if (isOnlyOneItem) {
            //仅一条图文
            setMultiCardItem(view, items.get(0));
        } else {
            //多条图文
            setMultiCardItem(view, items.get(0));
            //设置其他项，即展开的项
            List<MultiCardItem> executedCards = items.subList(1, items.size());
            // Gets every element after the first, read through a subList view of items rather than
            // a copy.
            setExpandedItems(containerView, executedCards);
        }
    }

    private void setMultiCardItem(View view, final MultiCardItem item) {
        //设置子项点击事件
        View topView = view.findViewById(R.id.chat_news_item_top_view);
        topView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开图文详情
                openItem(item);
            }
        });

        //设置图文消息标题图片
        ImageView imgMessage = (ImageView) view.findViewById(R.id.chat_news_item_top_image);
        setImageViewLayoutParams(imgMessage);
        ImageLoader.getInstance().with(mContext).load(item.imageUrl).into(imgMessage).show();
        //设置图文标题
        TextView textTitle = (TextView) view.findViewById(R.id.chat_news_item_top_title);
        textTitle.setText(item.title);
        //设置图文摘要
        TextView textDesc = (TextView) view.findViewById(R.id.chat_news_item_top_desc);
        textDesc.setText(item.desc);
        //设置图文消息显示时间
        TextView textTime = (TextView) view.findViewById(R.id.chat_news_item_top_time);
        textTime.setText(item.time);
    }

    //设置布局属性
    private void setImageViewLayoutParams(ImageView imageView) {
        float paddingpixels = 10.0F;
        // The cast needs the image's parent in chat_multicard_message_item to be a RelativeLayout;
        // params of any other type throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The width is the screen width minus four times 10dp. On a 1080-px screen where dp2px
        // returns 30, the width is 1080 - 120 = 960.
        params.width = dm.widthPixels - DimenUtils.dp2px(mContext, paddingpixels) * 4;
        // The height keeps a 5:9 ratio. Multiplying before dividing loses less to integer
        // division: 960*5/9 gives 533, while 960/9*5 would give 530.
        params.height = params.width * 5/9;
        imageView.setLayoutParams(params);
    }

    /**
     * 设置展开的图文
     */
    private void setExpandedItems(LinearLayout containerView, List<MultiCardItem> cardItems) {
        for (int index = 0; index < cardItems.size(); index++) {
            MultiCardItem item = cardItems.get(index);
            addExpandedItem(containerView, item);
        }
    }

    /**
     * 添加一个展开的图文子项
     */
    private void addExpandedItem(LinearLayout containerView, final MultiCardItem item) {
        // A new row layout is inflated for each item and appended to the container in list order.
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_multicard_item_expanded, null);
        containerView.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开图文详情
                openItem(item);
            }
        });
        //文本标题
        TextView textTitle = (TextView) view.findViewById(R.id.chat_news_item_expanded_title);
        textTitle.setText(item.title);
        //图片
        ImageView img = (ImageView) view.findViewById(R.id.chat_news_item_expanded_img);
        // Rows load a changed URL instead of item.imageUrl itself: for an imageUrl of "a.png", the
        // row loads "a.png!200x200.jpg".
        String imgUrlWanted = item.imageUrl + "!200x200.jpg";
        ImageLoader.getInstance().with(mContext).load(imgUrlWanted).into(img).show();
    }

    /**
     * 点击进入detail
     */
    private void openItem(MultiCardItem item) {
        // Only item.link goes into the bundle, which TrendsDetailActivity.start receives together
        // with the context.
        Bundle bundle = YouzanWeb.create(mContext).setUrl(item.link).toBundle();
        TrendsDetailActivity.start(mContext, bundle);
    }

}
