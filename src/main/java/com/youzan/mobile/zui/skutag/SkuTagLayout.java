/*
 * Lays out tappable SKU option views in a flow and makes them act as a single-choice group, with
 * each child view carrying its SkuTag as its view tag. Every added child passes through addView,
 * which attaches one shared TagClickListener. A tap reads the tag's state, resets every
 * non-disabled sibling to available through updateStates, then marks the tapped one selected or
 * leaves it cleared. applyState keeps each view's selected and enabled flags in step with its
 * state before the OnTagClickListener is told. Spacing setters forward to the FlowLayout's
 * spacing, and only the parent's instance state is saved, wrapped in a Bundle.
 */
package com.youzan.mobile.zui.skutag;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class SkuTagLayout extends FlowLayout {

    /**
     * Value object for one option; equality and hashing use only name and id, so two tags that
     * differ only in state or value compare equal.
     */
    public static final class SkuTag {

        public String name;
        public String id;
        // 1 = available, 4 = selected, 8 = disabled
        public int state = 1;
        public int value = 0;
        public int minValue = 0;
        public int maxValue = 0;

        @Override
        public String toString() {
            return String.format("%s[id:%s, state:%d]", name, id, state);
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    return false;
                } else if (name.equals(((SkuTag) o).name)) {
                    return id != null ? id.equals(((SkuTag) o).id) : ((SkuTag) o).id == null;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Combines the same fields equals compares, so equal tags hash alike; a null id
            // contributes 0.
            int result = name.hashCode();
            result = 31 * result + (id != null ? id.hashCode() : 0);
            return result;
        }
    }

    // region attributes.
    private String tagTypeTitle;
    private int tagTextSize = 12;
    private float tagPaddingHorizontal;
    private float tagPaddingVertical;
    private float tagMarginHorizontal;
    private float tagMarginVertical;
    private int tagMinHeight;
    private Drawable tagBackground;
    private ColorStateList tagTextColor;
    // endregion

    private TagClickListener clickListener;
    /**
     * Returned as-is by getTags and scanned by getSelectedTag; click handling does not read it and
     * works from the child views' tags instead.
     */
    private List<SkuTag> tags;

    public SkuTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setup is skipped in the layout editor preview, so the list, the listener and the default
        // sizes stay null or zero there.
        if (!this.isInEditMode()) {
            this.tags = new ArrayList<>();
            this.clickListener = new TagClickListener();
            this.tagPaddingHorizontal = dpToPx(4);
            this.tagPaddingVertical = dpToPx(6);
            this.tagMarginHorizontal = dpToPx(4);
            this.tagMarginVertical = dpToPx(6);
            this.tagMinHeight = dpToPx(52);

            // The setters are called, not just the fields assigned, so the FlowLayout actually
            // receives the default 4dp horizontal and 6dp vertical gaps.
            setTagMarginHorizontal(tagMarginHorizontal);
            setTagMarginVertical(tagMarginVertical);
            setupTagTextSize(this.tagTextSize);
        }

    }

    private int dpToPx(int dp) {
        Resources r = getContext().getResources();
        // applyDimension multiplies by the display density and the cast truncates, so at density
        // 1.5 a 6dp value gives 9px and 4dp gives 6px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public List<SkuTag> getTags() {
        // Returns the backing list itself, so callers that add or remove entries change the
        // layout's list directly.
        return this.tags;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // ViewGroup's other addView overloads end in this one, so every child, however it is
        // added, gets the shared click listener in place of any it had.
        child.setOnClickListener(this.clickListener);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        // Only the shared listener's target changes, so children added earlier pick up the new
        // callback without being rebound.
        this.clickListener.listener = listener;
    }

    public void setTagMarginHorizontal(float tagMarginHorizontal) {
        this.tagMarginHorizontal = tagMarginHorizontal;
        // The float is truncated to whole pixels before it reaches the layout, e.g. 5.8 becomes 5.
        setHorizontalSpacing((int) this.tagMarginHorizontal);
    }

    public void setTagMarginVertical(float tagMarginVertical) {
        this.tagMarginVertical = tagMarginVertical;
        setVerticalSpacing((int) this.tagMarginVertical);
    }

    public void setTagPaddingHorizontal(float tagPaddingHorizontal) {
        this.tagPaddingHorizontal = tagPaddingHorizontal;
    }

    public void setTagPaddingVertical(float tagPaddingVertical) {
        this.tagPaddingVertical = tagPaddingVertical;
    }

    public void setTagTextSize(int textSize) {
        this.tagTextSize = textSize;
    }

    private void setupTagTextSize(int size) {
        this.tagTextSize = size;
    }

    public void setTagBackground(Drawable bg) {
        this.tagBackground = bg;
    }

    public void setTagTextColor(ColorStateList color) {
        this.tagTextColor = color;
    }

    public SkuTag getSelectedTag() {
        SkuTag selected = null;
        for (SkuTag item : tags) {
            // Returns the first entry in list order whose state is 4, or null when none is
            // selected or the list is empty.
            if (item.state == 4) {
                selected = item;
                break;
            }
        }
        return selected;
    }

    public String getTagTypeTitle() {
        return tagTypeTitle;
    }

    public void setTagTypeTitle(String typeTitle) {
        this.tagTypeTitle = typeTitle;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the parent's state is stored, under the same key that onRestoreInstanceState reads
        // back.
        Bundle state = new Bundle();
        state.putParcelable("saved_instance", super.onSaveInstanceState());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle is passed through untouched, so it still reaches the
        // parent.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            state = bundle.getParcelable("saved_instance");
            super.onRestoreInstanceState(state);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    private void applyState(View tagView, int state) {
        // A disabled tag only loses its enabled flag, and its selected flag keeps its last value;
        // any other state value leaves the view unchanged.
        switch (state) {
            case 4:
                tagView.setSelected(true);
                tagView.setEnabled(true);
                break;
            case 1:
                tagView.setSelected(false);
                tagView.setEnabled(true);
                break;
            case 8:
                tagView.setEnabled(false);
                break;
        }
    }

    private void updateStates(int newState, int excludeState) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            SkuTag tag = (SkuTag) view.getTag();
            // Every child's view tag must be a SkuTag or the cast fails; with 8 as excludeState,
            // selected tags go back to 1 while disabled ones are left alone.
            if (tag.state != excludeState) {
                tag.state = newState;
                applyState(view, tag.state);
            }
        }
    }

    private class TagClickListener implements OnClickListener {

        OnTagClickListener listener;

        @Override
        @Instrumented
        public void onClick(View view) {
            // Reports the click to VdsAgent before any state handling.
            VdsAgent.onClick(this, view);
            SkuTag tag = (SkuTag) view.getTag();
            ViewGroup parent = (ViewGroup) view.getParent();
            // Index among all of the parent's children, passed to the callback as the position.
            int position = parent.indexOfChild(view);
            // Tags in state 8 match no case, so tapping one changes nothing and the callback is
            // not made.
            switch (tag.state) {
                case 1:
                    // 更新所有可用的tag状态
                    updateStates(1, 8);
                    // 将这个tag状态修改成选中的状态
                    tag.state = 4;
                    // Trace: with tags A=4, B=1 and C=8, tapping B makes updateStates set A and B
                    // to 1 and skip C, and B then becomes 4.
                    applyState(view, tag.state);
                    if (listener != null) {
                        listener.onTagClick(view, tag, position);
                    }
                    break;
                case 4:
                    // Clears the tapped tag; updateStates then sets every non-disabled tag, this
                    // one included, to 1 and refreshes its view, leaving nothing selected.
                    tag.state = 1;
                    updateStates(1, 8);
                    if (listener != null) {
                        listener.onTagClick(view, tag, position);
                    }
                    break;
            }
        }
    }

    public interface OnTagClickListener {
        /**
         * index is the view's position among the layout's children, and tag is the same instance
         * whose state was just changed.
         */
        void onTagClick(View v, SkuTag tag, int index);
    }
}
