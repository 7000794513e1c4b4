/*
 * Shows a content view inside a BubbleLayout whose arrow points at an anchor view, in a borderless
 * dialog. Callers set the anchor, the layout id, the colour and the triangle height through
 * chained setters before the fragment shows. onCreate takes a view from createContentView if a
 * subclass builds one. onCreateView then fills the container with that view, or with the inflated
 * layoutId, and calls updatePosition. updatePosition measures the bubble and sets the window's x
 * and y, the arrow direction, the arrow offset and the animation. onDismiss empties the container
 * so the kept content view can be added again.
 */
package com.youzan.retail.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youzan.retail.ui.R;
import com.youzan.retail.ui.util.DimensionUtils;

import java.util.HashMap;


public class CommonBubbleDialog extends DialogFragment {

    /**
     * Chooses the branch in updatePosition: VERTICAL places the bubble above or below the anchor,
     * and any other value places it left or right.
     */
    private int orientation = LinearLayout.VERTICAL;
    /**
     * Inflated into the bubble only when createContentView returned no view.
     */
    private int layoutId;
    private View contentView;
    private View anchorView;
    private BubbleLayout container;
    /**
     * Zero leaves the BubbleLayout's own triangle height in place.
     */
    private int triangleHeight;
    /**
     * Zero leaves the BubbleLayout's own colour in place.
     */
    private int bubbleColor;
    /**
     * Pixel size of the dp_36 dimension; it caps the arrow offset at half the bubble's width or
     * height minus this value.
     */
    private int arrowMargin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("BubbleDialog", "onCreate: ");
        // Runs before super.onCreate so a view built here is ready for onCreateView; a non-null
        // result takes precedence over layoutId.
        View view = createContentView(requireContext());
        if (view != null) {
            contentView = view;
        }
        arrowMargin = (int) getResources().getDimension(R.dimen.dp_36);
        super.onCreate(savedInstanceState);
    }

    /** Drops the views subclasses keep cached; subclasses that cache views clear them here. */
    public void clearCachedViews() {
    }

    /**
     * Hook for subclasses to build content in code; the default null makes onCreateView inflate
     * layoutId instead.
     */
    public View createContentView(Context context) {
        return null;
    }


    /**
     * Setters return this for chaining and only take effect if called before onCreateView reads
     * the fields.
     */
    public final CommonBubbleDialog setTriangleHeight(int triangleHeight) {
        this.triangleHeight = triangleHeight;
        return this;
    }

    @SuppressLint("ResourceType")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Log.d("BubbleDialog", "onCreateDialog: ");
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // No dimming and a transparent background leave only the bubble visible.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.dimAmount = 0f;
        // START|TOP gravity makes the x and y written in updatePosition offsets from the top-left
        // corner.
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    public final CommonBubbleDialog setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
        return this;
    }

    public final CommonBubbleDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public final CommonBubbleDialog setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("BubbleDialog", "onCreateView: ");
        View contentView = inflater.inflate(R.layout.yzwidget_bubble_container, null);
        // The returned root is the inflated wrapper; the content goes into its bl_container
        // BubbleLayout.
        this.container = contentView.findViewById(R.id.bl_container);
        if (this.contentView == null) {
            // Inflated against the container for its layout params but not attached; it is added
            // below with its own params.
            this.contentView = inflater.inflate(layoutId, this.container, false);
        }
        if (bubbleColor != 0) {
            //自定义icon颜色
            this.container.setBubbleColor(bubbleColor);
        }
        if (triangleHeight != 0) {
            //自定义 icon 高度
            this.container.setTriangleHeight(triangleHeight);
        }
        // 添加气泡的内容区域，即需要显示的
        // 此处默认采用wrap_content
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        params.topMargin = 4;
        params.bottomMargin = 4;
        if (this.contentView != null) {
            this.contentView.setLayoutParams(params);
        }
        this.container.addView(this.contentView);
        // Must run after the content is added, because the bubble size is measured from the filled
        // container; getDialog() is already set, since DialogFragment builds the dialog before
        // inflating the view.
        updatePosition();
        return contentView;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Detaches the content view, which stays in contentView, so it can be placed into a fresh
        // container on the next showing.
        container.removeAllViews();
        super.onDismiss(dialog);
    }

    @SuppressLint("ResourceType")
    private void updatePosition() {
        // The in-window position is only logged; the placement below uses the on-screen position.
        int[] outPosArray = new int[2];
        int[] OnScreenPosArray = new int[2];
        if (anchorView != null) {
            anchorView.getLocationInWindow(outPosArray);
        }
        anchorView.getLocationOnScreen(OnScreenPosArray);
        int screenHeight = DimensionUtils.INSTANCE.getScreenHeight(requireContext());
        Log.i("BubbleDialog", "clickView: left:" + (anchorView != null ? anchorView.getLeft() : null) + " top: " + (anchorView != null ? anchorView.getTop() : null));
        Log.i("BubbleDialog", "realScreenHeight: " + screenHeight);

        // 获取点击的view的实际宽高
        int viewHeight = anchorView.getMeasuredHeight();
        int viewWidth = anchorView.getMeasuredWidth();
        // 获取popContainer实际宽高 布局内的view 必须有xml指定的宽高
        int measuredHeight = getBubbleHeight();
        int measuredWidth = getBubbleWidth();
        // 获取屏幕宽
        int screenWidth = DimensionUtils.INSTANCE.getScreenWidth(requireContext());

        Log.d("BubbleDialog", "clickView height: " + viewHeight + " width: " + viewWidth + " ");
        Log.d("BubbleDialog", "OnScreen: X: " + OnScreenPosArray[0] + " Y: " + OnScreenPosArray[1]);
        Log.d("BubbleDialog", "InWindow: outPosX: " + outPosArray[0] + " Y:" + outPosArray[1]);
        Log.d("BubbleDialog", "statusBar height : " + getStatusBarHeight());
        Log.d("BubbleDialog", "screen width: " + screenWidth + " screen height: " + screenHeight + " ");
        Log.d("BubbleDialog", " bubbleHeight: " + measuredHeight + " bubbleWidth: " + measuredWidth);
        // 获取dialog dialogWindow对象
        Dialog dialog = getDialog();
        Window dialogWindow = dialog.getWindow();

        // 获取对话框当前的参数值
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // 箭头方向: 1 左, 2 上, 3 右, 4 下
        int direction;
        if (orientation == LinearLayout.VERTICAL) {
            //1. 处理竖屏
            if (OnScreenPosArray[1] + viewHeight + measuredHeight > screenHeight) {
                container.setDirection(4);
                direction = 4;
                // Converts the anchor's screen y into window y by removing the status bar height,
                // then moves up by the bubble height: 1700 - statusBar - 200.
                params.y = OnScreenPosArray[1] - getStatusBarHeight() - measuredHeight;
                params.x = OnScreenPosArray[0] + viewWidth / 2 - measuredWidth / 2;
            } else {
                container.setDirection(2);
                direction = 2;
                // Arrow up, with the bubble starting at the anchor's bottom edge.
                params.y = OnScreenPosArray[1] - getStatusBarHeight() + viewHeight;
                // Centres the bubble on the anchor: anchor x 1000, width 80 and bubble 400 give x
                // = 1000 + 40 - 200 = 840.
                params.x = OnScreenPosArray[0] + viewWidth / 2 - measuredWidth / 2;
            }
            Log.i("BubbleDialog", "dialog pos: x: " + params.x + "  y: " + params.y);
            // 设置气泡内容的偏移量
            // 1.以气泡框中心点为参考点
            // 2.以点击的view中心点为参考点
            // 3.判断是否超出边界

            //向右溢出向左移一半
            //向左溢出向右移 margin+气泡一半宽度
            if (OnScreenPosArray[0] + measuredWidth / 2 + viewWidth / 2 > screenWidth) {
                Log.i("BubbleDialog", "箭头右移: ");
                // With bubble 400, anchor 80 and arrowMargin 72, offset = min(200 - 72, (400 - 80)
                // / 2) = min(128, 160) = 128, a positive shift.
                float offset = Math.min(measuredWidth / 2 - arrowMargin, (measuredWidth * 1.0f - viewWidth * 1.0f) / 2);
                container.setOffsetX(offset);
            } else if (OnScreenPosArray[0] + viewWidth / 2 - measuredWidth / 2 < 0) {
                Log.i("BubbleDialog", "箭头左移: ");
                // Mirror of the right case: max(72 - 200, (80 - 400) / 2) = max(-128, -160) =
                // -128.
                float offset = Math.max(arrowMargin - measuredWidth / 2, (viewWidth * 1.0f - measuredWidth * 1.0f) / 2);
                container.setOffsetX(offset);
            }

        } else {
            // The bubble goes left of the anchor (direction 3) when the anchor's x exceeds the
            // bubble width, otherwise to its right (direction 1).
            if (OnScreenPosArray[0] > measuredWidth) {
                container.setDirection(3);
                direction = 3;
                params.x = OnScreenPosArray[0] - measuredWidth;
                // Centres the bubble vertically on the anchor, in the same status-bar-adjusted
                // coordinates as the vertical case.
                params.y = OnScreenPosArray[1] + viewHeight / 2 - measuredHeight / 2 - getStatusBarHeight();
            } else {
                container.setDirection(1);
                direction = 1;
                params.x = OnScreenPosArray[0] + viewWidth;
                params.y = OnScreenPosArray[1] + viewHeight / 2 - measuredHeight / 2 - getStatusBarHeight();
            }
            // 以气泡中心为offset参考点
            if (OnScreenPosArray[1] + viewHeight / 2 - measuredHeight / 2 - getStatusBarHeight() < 0) {
                Log.i("BubbleDialog", "超出屏幕的上边界 ,箭头上移 ");
                // A negative offset equal to how far the centred bubble's top would sit above
                // zero, limited to arrowMargin minus half the height.
                float offset = Math.max(arrowMargin - measuredHeight / 2, OnScreenPosArray[1] + viewHeight * 1.0f / 2 - getStatusBarHeight() - measuredHeight * 1.0f / 2);
                container.setOffsetY(offset);
            } else if (OnScreenPosArray[1] + viewHeight / 2 + measuredHeight / 2 > screenHeight) {
                Log.i("BubbleDialog", "超出屏幕下边界 ,箭头下移 offset" + ((OnScreenPosArray[1] + viewHeight * 1.0f / 2 + measuredHeight * 1.0f / 2) - screenHeight));
                // A positive offset equal to the overflow past screenHeight, limited to half the
                // height minus arrowMargin; an overflow of 50 with bubble 200 and margin 72 gives
                // min(28, 50) = 28.
                float offset = Math.min(measuredHeight / 2 - arrowMargin, (OnScreenPosArray[1] + viewHeight * 1.0f / 2 + measuredHeight * 1.0f / 2) - screenHeight);
                container.setOffsetY(offset);
            }
        }
        // Writes back only x and y; the arrow offsets live on the container, not the window.
        dialogWindow.setAttributes(params);
        // 默认动效
        switch (direction) {
            // Each arrow direction gets its own animation style; every branch above assigns
            // direction 1 to 4, so the default case is never reached.
            case 4:
                dialogWindow.setWindowAnimations(R.style.yzwidget_popover_bottom_anim);
                break;
            case 1:
                dialogWindow.setWindowAnimations(R.style.yzwidget_popover_left_anim);
                break;
            case 3:
                dialogWindow.setWindowAnimations(R.style.yzwidget_popover_right_anim);
                break;
            case 2:
                dialogWindow.setWindowAnimations(R.style.yzwidget_popover_top_anim);
                break;
            default:
                break;

        }
    }

    private int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name and returns it in pixels.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(identifier);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("BubbleDialog", "onActivityCreated: ");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("BubbleDialog", "onViewCreated: ");
    }

    /**
     * @return bubbleLayout实际宽 高
     */
    private int getBubbleHeight() {
        // 测量高度 以便获取实际高度
        container.measure(0, 0);
        // measure(0, 0) is an UNSPECIFIED spec on both axes, so the container reports its natural
        // size unconstrained by the screen; each call measures again.
        return container.getMeasuredHeight();
    }

    private int getBubbleWidth() {
        // 测量宽度 以便获取实际宽度
        container.measure(0, 0);
        return container.getMeasuredWidth();
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Holds no state; the constructor's argument is ignored.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }
    }

    private HashMap cachedViews;

    /**
     * Clears the map only if it was created; onDestroyView calls this after super.
     */
    public void clearFindViewByIdCache() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }
}
