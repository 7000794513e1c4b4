/*
 * Builds, in its constructor, a list of FromLabelButtonView rows from FormLabelItem data. It
 * inflates a container layout and adds one row per item, with a separator line before each row
 * whose list position is not 0. Each row carries its item as its tag and the shared click
 * listener. Rows are also collected into the caller's list when one is given.
 */
package com.dornevik.wxd.mine.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.mine.MineFragment;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.entity.FormLabelItem;

import java.util.List;

/**
 * @desc 自定义view
 */
public class FormLabelLayout extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;


    /*****
     * @param list     显示数据
     * @param listener 点击监听
     */
    public FormLabelLayout(Context context, List<FormLabelItem> list, View.OnClickListener listener, List<FromLabelButtonView> fromLabelButtonViewList) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        View contentView = this.inflater.inflate(R.layout.layout_fromlabel_layout, this, false);
        container = (LinearLayout) contentView.findViewById(R.id.inner_more_item_container);
        int margin60 = DensityUtils.dipToPx(context, 60);
        int margin16 = DensityUtils.dipToPx(context, 16);
        int separateMargin = 0;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                continue;
            }

            // The badge shows when newSign is non-zero; for the help-and-feedback row,
            // MineFragment.isSupported() replaces that value.
            boolean isSupportNewSign = list.get(i).newSign == 0 ? false : true; // 0代表不显示new 标签，1代表显示new标签
            String toolIcon = list.get(i).toolIcon;
            String title = list.get(i).toolTitle;
            if (title.equals("帮助与反馈")) {
                isSupportNewSign = MineFragment.isSupported();
            }
            // The '提现账户' row is never built, though its index still counts for the separator check
            // below.
            if ("提现账户".equals(title)) {
                continue;
            }

            // Rows with a non-empty toolType get an arrow and stay enabled; the others show their
            // value as plain text and are disabled.
            boolean withArrow = !StringUtils.isEmpty(list.get(i).toolType);

            FromLabelButtonView myItem = new FromLabelButtonView(this.context,
                    list.get(i).toolTitle, list.get(i).toolValue, withArrow, isSupportNewSign, toolIcon);
            if (title.equals("我的邀请权限")){
                myItem.setTag(R.id.consumer_about_us,list.get(i).toolValue);
            }

            // The check uses the list index, not the number of rows added, so if item 0 is null or
            // skipped, the first visible row still gets a line above it. The line is indented 16
            // dp for rows without an icon and 60 dp for rows with one.
            if (i != 0) {
                if (StringUtils.isEmpty(toolIcon)) {
                    separateMargin = margin16;
                } else {
                    separateMargin = margin60;
                }
                container.addView(new FormLabelSeparateLine(context, separateMargin, 0));
            }
            // The plain tag holds the item for FormLabelClickListener; the keyed tag set above is
            // separate and is not overwritten.
            myItem.setTag(list.get(i));
            myItem.setOnClickListener(listener);

            if (fromLabelButtonViewList != null) {
                fromLabelButtonViewList.add(myItem);
            }

            container.addView(myItem);

        }

        addView(contentView);
    }

    private LinearLayout container;
}
