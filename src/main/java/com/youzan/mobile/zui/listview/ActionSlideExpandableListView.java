/*
 * A deprecated expandable list that wraps each adapter it is given, so that chosen child views in
 * every row report their clicks to one ActionClickListener. The wrapped adapter supplies the row
 * views unchanged; the wrapper only adds click listeners to them.
 */
package com.youzan.mobile.zui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Deprecated
public class ActionSlideExpandableListView extends SlideExpandableListView {

    public interface ActionClickListener{
        void onActionClick(View itemView, View actionView, int position);
    }

    /**
     * While this is null, rows are returned without any action listeners.
     */
    private int[] actionViewIds = null;

    private ActionClickListener actionListener;

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        // The wrapper replaces the adapter passed in, and wrappedAdapter refers to the caller's
        // adapter.
        super.setAdapter(new WrappedListAdapter(adapter){
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = wrappedAdapter.getView(position, convertView, parent);
                if(actionViewIds!=null && view!=null){
                    // Listeners are set again on each getView call, so a recycled row reports its
                    // current position, not the one it was first built for; ids not found in the
                    // row are skipped.
                    for (int id:actionViewIds) {
                        View actionView = view.findViewById(id);
                        if(actionView!=null){
                            final View finalView = view;
                            actionView.findViewById(id).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    // Clicks are ignored while no listener is set.
                                    if(actionListener!=null){
                                        actionListener.onActionClick(finalView, v, position);
                                    }
                                }
                            });
                        }
                    }
                }
                return view;
            }
        });
    }


}
