// A plain stand-in for MPAndroidChart 2.x (not served): only the members the app calls.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

/** The view a chart shows at a selected value; the layout is inflated into it. */
public abstract class MarkerView extends RelativeLayout {
    private boolean markerViewLeft;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Fills the marker with the values of the selected entry. */
    public abstract void refreshContent(Entry e, int dataSetIndex);

    public abstract float getXOffset();

    public abstract float getYOffset();

    public boolean isMarkerViewLeft() {
        return markerViewLeft;
    }

    public void setMarkerViewLeft(boolean markerViewLeft) {
        this.markerViewLeft = markerViewLeft;
    }
}
