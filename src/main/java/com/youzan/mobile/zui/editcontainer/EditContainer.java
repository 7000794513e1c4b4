/*
 * A vertical LinearLayout of EditItem rows, with a divider between rows, whose rows are removed by
 * messages to ContainerHandler. A message with what 1 makes the handler cast the child at index
 * arg1 to EditItem, remove it with removeView and pass the item's content view to the registered
 * ItemRemoveListener. The handler holds the container only through a weak reference, so a message
 * handled after the view is gone does nothing.
 */
package com.youzan.mobile.zui.editcontainer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.mobile.zui.R;

import java.lang.ref.WeakReference;

public class EditContainer extends LinearLayout{
    private boolean removeEnabled=false;
    protected ItemRemoveListener listener;
    private Handler handler=null;

    public EditContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setDividerDrawable(getResources().getDrawable(R.drawable.drawable_divider));
        // SHOW_DIVIDER_MIDDLE draws the divider only between children, not before the first or
        // after the last.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setOrientation(VERTICAL);
        // Each container gets its own handler, and removeItem is reached only through it.
        handler=new ContainerHandler(this);
    }
    public void setOnItemRemoveClickListener(ItemRemoveListener listener){
        this.listener=listener;
    }


    /**
     * 移除对应的 View 并通知监听者
     */
    private void removeItem(EditItem item){
        removeView(item);
        if(listener!=null){
            // The listener runs after the view is already detached, and it gets null when the
            // item's content frame is empty.
            listener.onItemRemove(item.getContent());
        }
    }



    public interface ItemRemoveListener{
        void onItemRemove(View view);
    }

    public int getItemSize(){
        return getChildCount();
    }
    static class ContainerHandler extends Handler{

        private final WeakReference<EditContainer> containerRef;

        ContainerHandler(EditContainer view){
            containerRef=new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EditContainer container=containerRef.get();
            if (container == null) return;
            // what == 1：移除 arg1 位置的条目
            if(msg.what== 1){
                int index=msg.arg1;
                // A child that is not an EditItem throws ClassCastException, which is caught here,
                // as is anything the listener throws. An arg1 out of range makes getChildAt return
                // null, which is skipped.
                try {
                    EditItem item=(EditItem)container.getChildAt(index);
                    if(item!=null){
                        container.removeItem(item);
                    }
                }catch (Exception e){
                    // noop
                }
            }
        }
    }
}
