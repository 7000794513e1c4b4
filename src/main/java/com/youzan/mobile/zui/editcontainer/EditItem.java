/*
 * A RelativeLayout row that inflates its own layout into itself and keeps handles to the content
 * frame, remove-button area and background view inside it. getContent returns the first child of
 * the content frame, and EditContainer passes that to its listener when the row is removed. onDraw
 * only logs a debug line, while dispatchDraw logs and then draws the children as usual.
 */
package com.youzan.mobile.zui.editcontainer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.youzan.mobile.zui.R;

public class EditItem extends RelativeLayout{

    private Xfermode xfermode=new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private FrameLayout contentContainer;
    private View backgroundView;
    private View removeLayout;

    public EditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EditItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    private void initViews() {
        // Passing true adds the inflated views as children of this item, so the findViewById calls
        // below search inside them.
        LayoutInflater.from(getContext()).inflate(R.layout.zui_view_editable_item,this,true);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        removeLayout=findViewById(R.id.btn_remove_layout);
        backgroundView=findViewById(R.id.background_view);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.d("CarouselTextSwitcher", "dispatchDraw()");
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("CarouselTextSwitcher", "onDraw()");
    }

    /**
     * 获取View内容区域
     * @return View
     */
    public View getContent() {
        // Only the first child counts, any further children of the frame are ignored, and an empty
        // frame gives null.
        if (contentContainer != null
                && contentContainer.getChildCount() > 0) {
            return contentContainer.getChildAt(0);
        }else{
            return null;
        }
    }
}
