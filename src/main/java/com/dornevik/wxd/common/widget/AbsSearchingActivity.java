package com.dornevik.wxd.common.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.wxd.common.adapter.CommonAdapter;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.KeyboardUtils;

/**
 * Search screen: a search field over a load-more result list. Subclasses run the search in
 * {@link #onSearch(String)}, fill the adapter and say whether more pages follow; a tip text shows
 * while there are no results.
 *
 * @param <A> the list adapter
 */
public abstract class AbsSearchingActivity<A extends CommonAdapter> extends BaseActivity
        implements AdapterView.OnItemClickListener {

    private EditText searchInput;
    private DropDownListView listView;
    private TextView tipsView;
    private A adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        searchInput = new EditText(this);
        searchInput.setSingleLine(true);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(searchInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView searchButton = new TextView(this);
        searchButton.setText("搜索");
        searchButton.setPadding(pad, pad, 0, pad);
        searchButton.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        bar.addView(searchButton);
        root.addView(bar);

        FrameLayout content = new FrameLayout(this);
        listView = new DropDownListView(this);
        listView.setVisibility(View.GONE);
        content.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        tipsView = new TextView(this);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setPadding(pad, pad * 3, pad, pad);
        tipsView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        content.addView(tipsView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search();
                    return true;
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        listView.setOnItemClickListener(this);
        listView.setAutoLoadOnBottom(true);
        listView.setOnBottomStyle(true);
        listView.setHasMore(false);
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
                onLoadMore();
            }
        });

        initView();
        initViews();
    }

    private void search() {
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        onSearch(keyword);
    }

    protected abstract void onSearch(String keyword);

    /**
     * Sets up the hint, tips and adapter (either hook may be used).
     */
    protected void initView() {
    }

    protected void initViews() {
    }

    /**
     * Loads the next page of the current search (either hook may be used).
     */
    protected void loadMore() {
    }

    protected void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public DropDownListView getListView() {
        return listView;
    }

    public void setAdapter(A adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public A getAdapter() {
        return adapter;
    }

    public void setSearchAdapter(A adapter) {
        setAdapter(adapter);
    }

    public A getSearchAdapter() {
        return adapter;
    }

    public void setHintText(String hint) {
        searchInput.setHint(hint);
    }

    public void setSearchHint(String hint) {
        setHintText(hint);
    }

    /**
     * Hides the list and shows the tip text.
     */
    public void showTips(String tips) {
        listView.onBottomComplete();
        tipsView.setText(tips);
        tipsView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public void setEmptyText(String text) {
        showTips(text);
    }

    /**
     * Shows the list (after the adapter has been filled) and hides the tip text.
     */
    public void showList() {
        tipsView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        listView.onBottomComplete();
    }

    public void notifyDataChanged() {
        showList();
    }

    public void setHasMore(boolean hasMore) {
        listView.setHasMore(hasMore);
        listView.onBottomComplete();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setHasMore(enabled);
    }
}
