/*
 * Renders a multi-card news message. setMultiCardItems inflates one message view and binds the
 * first item as a large top card. Any further items become expanded rows appended to that view's
 * inner container. Every card and row opens its item's link through the router on the card detail
 * route. Each call adds another message view, so callers reusing the layout call clearCards first.
 */
package com.dornevik.wxd.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.chat.R;
import com.dornevik.wxd.common.coreentity.MultiCardItem;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.entity.WebConfig;

import java.util.List;

public class MultiCardMessageLayout extends LinearLayout {

    private Context context;

    public MultiCardMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The list must hold at least one item, since every branch reads element 0 when binding the
     * top card.
     */
    public void setMultiCardItems(List<MultiCardItem> multiCardItemList) {
        View multiCardMessageView = LayoutInflater.from(context).inflate(R.layout.chat_multicard_message_item, null);
        addView(multiCardMessageView);
        LinearLayout container = (LinearLayout)multiCardMessageView.findViewById(R.id.news_message_item_container);
        // Size 2 and larger take the same path. For example, three items give one top card and two
        // expanded rows, while one item gives only the top card.
        switch (multiCardItemList.size()){
            case 1:
                bindCards(true, multiCardMessageView, multiCardItemList, container);
                break;
            case 2:
                bindCards(false, multiCardMessageView, multiCardItemList, container);
                break;
            default:
                bindCards(false, multiCardMessageView, multiCardItemList, container);
        }
    }

    /**
     * Removes every message view added by earlier setMultiCardItems calls.
     */
    public void clearCards(){
        removeAllViews();
    }

    private void bindCards(boolean singleCard, View multiCardMessageView, List<MultiCardItem> multiCardItemList,
                           LinearLayout container) {
        if(singleCard){
            bindTopItem(multiCardMessageView, multiCardItemList.get(0));
        }else{
            bindTopItem(multiCardMessageView, multiCardItemList.get(0));
            // subList(1, size) is a view over the rest of the list. For two items it holds just
            // the second one.
            addExpandedItems(container, multiCardItemList.subList(1, multiCardItemList.size()));
        }
    }

    private void bindTopItem(View multiCardMessageView, final MultiCardItem item){
        multiCardMessageView.findViewById(R.id.chat_news_item_top_view).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openCardDetail(item);
            }
        });
        ImageView topImage = (ImageView)multiCardMessageView.findViewById(R.id.chat_news_item_top_image);
        // Resized before the load starts, so the loader fills a view that already has its final
        // size.
        setImageViewLayoutParams(topImage);
        ImageLoader.getInstance().createRequest(context)
                .load(item.imageUrl)
                .into(topImage)
                .start();
        TextView topTitleTv = (TextView)multiCardMessageView.findViewById(R.id.chat_news_item_top_title);
        topTitleTv.setText(item.title);
        TextView topDescTv = (TextView)multiCardMessageView.findViewById(R.id.chat_news_item_top_desc);
        topDescTv.setText(item.desc);
        TextView topTimeTv = (TextView)multiCardMessageView.findViewById(R.id.chat_news_item_top_time);
        topTimeTv.setText(item.time);
    }

    private void setImageViewLayoutParams(ImageView iv){
        // The cast requires the image's parent in the layout to be a RelativeLayout, otherwise a
        // ClassCastException is thrown.
        RelativeLayout.LayoutParams ivLayoutParams = (RelativeLayout.LayoutParams)iv.getLayoutParams();
        // Screen width minus four 10dp gaps. At 1080px wide and density 3, 10dp is 30px, so the
        // width is 1080 - 120 = 960.
        ivLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels
                - DensityUtils.dp2px(context, 10.0F) * 4;
        // Keeps a 9:5 aspect ratio with integer division. For 960 wide, 960 * 5 / 9 = 533.
        ivLayoutParams.height = ivLayoutParams.width * 5 / 9;
        iv.setLayoutParams(ivLayoutParams);
    }

    private void addExpandedItems(LinearLayout container, List<MultiCardItem> expandedItemList){
        for(int i = 0; i < expandedItemList.size(); ++ i){
            addExpandedItem(container, expandedItemList.get(i));
        }
    }

    private void addExpandedItem(LinearLayout container, final MultiCardItem item){
        // Inflated without a parent and added to the container, so each row gets the container's
        // default LinearLayout params.
        View expandedItemView = LayoutInflater.from(context).inflate(R.layout.chat_multicard_item_expanded, null);
        container.addView(expandedItemView);
        expandedItemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openCardDetail(item);
            }
        });
        TextView titleTv = (TextView)expandedItemView.findViewById(R.id.chat_news_item_expanded_title);
        titleTv.setText(item.title);
        ImageView expandedIv = (ImageView)expandedItemView.findViewById(R.id.chat_news_item_expanded_img);
        // Expanded rows load the image URL with a fixed suffix appended, while the top card loads
        // the bare URL.
        ImageLoader.getInstance().createRequest(context)
                .load(item.imageUrl + "!200x200.jpg")
                .into(expandedIv)
                .start();
    }

    private void openCardDetail(MultiCardItem item) {
        Bundle args = WebRouter.putWebConfig(new Bundle(), WebConfig.forUrl(item.link));
        // Opens the card detail route with the link packed into a WebConfig bundle.
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the target
        // in the task.
        ARouter.getInstance()
                .build("/message/card/detail")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .with(args)
                .navigation(getContext());
    }

}
