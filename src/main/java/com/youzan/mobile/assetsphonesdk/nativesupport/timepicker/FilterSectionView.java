/*
 * Shows a grid of text tags in a TitanRecyclerView, four per row with 10dp gaps between cells. The
 * tags come from the optional tags XML attribute and can be replaced later with setTagsList. Item
 * clicks go straight to the recycler view's listener, and setSelectedIndex stores an index and
 * asks the adapter to redraw.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.youzan.mobile.assetsphonesdk.R;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class FilterSectionView extends ConstraintLayout {
    private TitanRecyclerView tagRecyclerView;
    private QuickAdapter tagAdapter;
    /**
     * The adapter is built over this list instance, and setTagsList changes its contents in place
     * before notifying the adapter.
     */
    private List<String> tags = (List)(new ArrayList());
    private int selectedIndex;

    public FilterSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.assets_filter_section_layout,  this);
        tagRecyclerView = (TitanRecyclerView)findViewById(R.id.tagLayout);
        TypedArray tagsArray = context.obtainStyledAttributes(attrs, R.styleable.AssetsFilterSectionView);
        // getTextArray returns null when the attribute is absent, for example when the
        // one-argument constructor passes null attrs, which leaves the grid empty.
        CharSequence[] tagText = tagsArray.getTextArray(R.styleable.AssetsFilterSectionView_tags);
        tagsArray.recycle();
        if (tagText != null) {
            for (CharSequence tag : tagText) {
                tags.add(tag.toString());
            }
        }

        tagAdapter = new QuickAdapter<String>(R.layout.assets_filter_tag_view , tags) {
        };
        tagRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        // The spacing has no outer edge. With 10dp at density 2 (20px) and 4 columns, the
        // left/right offsets are 0/15, 5/10, 10/5 and 15/0, and every row after the first gets
        // 20px on top.
        tagRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4,
                dpToPx(this.getContext(), 10), false));
        tagRecyclerView.setHasMore(false);
        tagRecyclerView.setAdapter(tagAdapter);
    }


    public FilterSectionView(Context context) {
        this(context, null);
    }

    /**
     * Copies the given items into the existing list instead of replacing it, so the argument must
     * not be null.
     */
    public void setTagsList(List<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        tagAdapter.notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        tagAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickSupport.OnItemClickListener listener) {
        tagRecyclerView.setOnItemClickListener(listener);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28px.
     */
    public static int dpToPx(Context context, double dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
