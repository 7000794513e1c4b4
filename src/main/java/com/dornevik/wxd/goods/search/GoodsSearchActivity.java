/*
 * Hosts the goods search screen. onCreate reads the search type and any preset text from the
 * launching Intent or from saved state, builds a custom action bar and places GoodsSearchFragment
 * in the container. The action bar has a back button, a search field, a search button and, for
 * non-enterprise shops, a search-type spinner. Submitting a search saves the word into the
 * comma-separated history held in AppStartHelper.searchRecords and opens GoodsSearchResultActivity
 * for a result; a RESULT_OK reply closes this screen as well. readArguments must run before
 * initActionBar, because the action bar uses actionBarTitleType and searchContent.
 */
package com.dornevik.wxd.goods.search;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.goods.search.adapter.SearchTypeItem;
import com.dornevik.wxd.goods.search.adapter.SearchTypeSpinnerAdapter;
import com.dornevik.wxd.utils.AppStartHelper;
import com.dornevik.wxd.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsSearchActivity extends BaseActivity2 {
    private GoodsSearchFragment fragment;
    /**
     * Index of the chosen search type; it serves both as the spinner position and as the value
     * forwarded to result screens.
     */
    int actionBarTitleType;

    private String searchContent;
    EditText searchEdit;
    private Spinner spinner;

    public int getActionBarTitleType() {
        return actionBarTitleType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        readArguments(savedInstanceState);
        initActionBar();
        fragment = GoodsSearchFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, fragment, GoodsSearchFragment.class.getSimpleName()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchEdit.requestFocus();
    }

    /**
     * A fresh launch takes values from the Intent, defaulting the type to 0 and leaving
     * searchContent null when the extra is absent. A restore takes them from the Bundle that
     * onSaveInstanceState wrote under the same keys.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                actionBarTitleType = intent.getIntExtra("ACTION_BAR_TITLE_TYPE", 0);
                if (intent.hasExtra("SEARCH_CONTENT")) {
                    searchContent = intent.getStringExtra("SEARCH_CONTENT");
                }

            }
        } else {
            actionBarTitleType = savedInstanceState.getInt("ACTION_BAR_TITLE_TYPE");
            searchContent = savedInstanceState.getString("SEARCH_CONTENT");
        }
    }

    private void initActionBar() {
        actionBarLayout = getActionBarLayout();

        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_goods_search, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBarLayout.addView(actionBarView, params);

        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new BackClickListener(this));
        searchEdit = (EditText) actionBarView.findViewById(R.id.actionbar_search_edit);
        searchEdit.setText(searchContent);
        // Focus is forced here only when preset text exists; onResume requests focus on every
        // resume regardless.
        if (!StringUtils.isEmpty(searchContent)) {
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
        }
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        actionBarView.findViewById(R.id.actionbar_search_btn).setOnClickListener(new SearchClickListener(this));
        // Enterprise shops get no type spinner, the view with id actionbar_search_line is hidden,
        // and spinner stays null for them.
        if (SessionManager.isEnterpriseShop()){
            actionBarView.findViewById(R.id.actionbar_search_line).setVisibility(View.GONE);
        } else {
            spinner = (Spinner) actionBarView.findViewById(R.id.actionbar_search_spinner);

            SearchTypeSpinnerAdapter searchTypeSpinnerAdapter = new SearchTypeSpinnerAdapter(R.layout.second_level_spinner_item,
                    R.layout.second_level_spinner_item_dropdown, buildSearchTypes());
            spinner.setAdapter(searchTypeSpinnerAdapter);

            // Index 0 selects the entry built from tab_goods_title_0 and index 1 the entry built
            // from goods_share_earn_money, following the order in buildSearchTypes.
            spinner.setSelection(actionBarTitleType);

            spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));

            spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores input that is blank after trimming. Otherwise it loads the history if it is empty,
     * removes any existing copy of the word and appends the word last, so the newest search ends
     * up at the end. Example: with history "a,b,c" and the word "b", the history is first rebuilt
     * as "a,c" and then becomes "a,c,b" before it is saved and the result screen opens.
     */
    private void submitSearch(EditText searchEdit) {
        String searchWord = searchEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(searchWord)) {
            if(StringUtils.isEmpty(AppStartHelper.searchRecords)){
                AppStartHelper.loadSearchRecords();
            }
            List<String> searchRecordList = Arrays.asList(AppStartHelper.searchRecords.split(","));
            // 已存在的搜索词先移除，再追加到末尾
            if(containsString(searchRecordList,searchWord)){
                // The rebuild starts empty and adds a comma only between kept entries, so no
                // leading comma appears.
                AppStartHelper.searchRecords = "";
                for(int i = 0; i < searchRecordList.size();i++){
                    if(!searchRecordList.get(i).equals(searchWord)){
                        if(AppStartHelper.searchRecords.isEmpty()){
                            AppStartHelper.searchRecords+= searchRecordList.get(i);
                        }else{
                            AppStartHelper.searchRecords+= ","+searchRecordList.get(i);
                        }
                    }
                }
            }
            // When every entry was removed or none existed, the word alone becomes the history
            // rather than ",word".
            AppStartHelper.searchRecords = !StringUtils.isEmpty(AppStartHelper.searchRecords)?AppStartHelper.searchRecords+","+searchWord:searchWord;
            AppStartHelper.saveSearchRecords();

            startResultActivity(searchWord);
        }
    }

    /**
     * 判断List是否包含某个元素，targetValue为null时返回true
     */
    public static boolean containsString(List<String> arr, String targetValue) {
        if(targetValue!=null){
            for(String s : arr){
                if(targetValue.equals(s)){
                    return true;
                }
            }
        }else{
            return true;
        }

        return false;
    }



    private List<SearchTypeItem> buildSearchTypes() {
        List<SearchTypeItem> list = new ArrayList<SearchTypeItem>();

        list.add( new SearchTypeItem(getString(R.string.tab_goods_title_0), getString(R.string.goods_search_type_stock_for_short)));
        list.add( new SearchTypeItem(getString(R.string.goods_share_earn_money), getString(R.string.goods_search_type_share_for_short)));
        return list;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ACTION_BAR_TITLE_TYPE", actionBarTitleType);
        outState.putString("SEARCH_CONTENT", searchContent);
    }

    private void startResultActivity(String searchContent) {
        Intent intent = new Intent(GoodsSearchActivity.this, GoodsSearchResultActivity.class);
        intent.putExtra("ACTION_BAR_TITLE_TYPE", actionBarTitleType);
        intent.putExtra("SEARCH_CONTENT", searchContent);
        // Uses request code 0; onActivityResult checks only the result code.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
