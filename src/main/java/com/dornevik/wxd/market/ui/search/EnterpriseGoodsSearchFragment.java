/*
 * Shows the stored enterprise search history as a list with a clear button. Tapping a record opens
 * the search results screen for that text. Clearing asks for confirmation, then empties both the
 * on-screen list and the stored history.
 */
package com.dornevik.wxd.market.ui.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.search.SearchHistory;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.SearchRecordAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业搜索初始界面
 */
public class EnterpriseGoodsSearchFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Kept as one list for the whole lifetime, because the adapter holds a reference to it and
     * item clicks index into it.
     */
    private List<String> records;
    private SearchRecordAdapter adapter;
    private ListView recordList;

    private Button clearButton;

    public EnterpriseGoodsSearchFragment() {
        super();
    }

    public static EnterpriseGoodsSearchFragment newInstance() {
        return new EnterpriseGoodsSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_search, container, false);
        recordList = (ListView) rootView.findViewById(R.id.fragment_goods_search_record_list);

        // The history is reloaded each time the view is created, so records added elsewhere show
        // up when returning to this screen.
        if (null == records) {
            records = new ArrayList<>();
        }
        records.clear();
        records.addAll(SearchHistory.getInstance().getEnterpriseRecords());

        adapter = new SearchRecordAdapter(records);
        recordList.setAdapter(adapter);
        recordList.setOnItemClickListener(this);

        clearButton = (Button) rootView.findViewById(R.id.fragment_goods_search_record_clear_btn);
        clearButton.setOnClickListener(this);
        // An empty history hides the clear button, matching the state left after a confirmed
        // clear.
        if (records.size() == 0) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        openSearchResult(records.get(position));
    }

    private void openSearchResult(String searchContent) {
        Intent intent = new Intent(getActivity(), GoodsSearchResultActivity.class);
        // Assumes the host is a GoodsSearchActivity; any other host makes this cast throw.
        intent.putExtra("SEARCH_TYPE", ((GoodsSearchActivity) getActivity()).getSearchType());
        intent.putExtra("SEARCH_CONTENT", searchContent);
        intent.putExtra("SUPPLIER_KDT_ID", GoodsSearchActivity.mSupplier_id);
        // Started from the activity, so the result is delivered to the activity's onActivityResult
        // rather than this fragment's.
        getActivity().startActivityForResult(intent, 0);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The size check keeps the dialog from opening when there is nothing to clear.
        if (v == clearButton && records.size() > 0) {
            // The keyboard is hidden first so that it does not cover the dialog.
            KeyboardUtils.hideKeyboard(getActivity());
            DialogUtils.buildMessageDialog(getActivity(), R.string.goods_search_record_clear_dialog_msg)
                    .setTitle(R.string.goods_search_record_clear_dialog_title)
                    .setPositiveButton(R.string.goods_search_record_clear_dialog_agree, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // The in-memory list, the adapter and the stored history are all
                            // cleared together so they stay in step; cancelling leaves all three
                            // unchanged.
                            records.clear();
                            adapter.notifyDataSetChanged();
                            clearButton.setVisibility(View.GONE);
                            SearchHistory.getInstance().clearEnterpriseRecords();
                        }
                    }).setNegativeButton(R.string.cancel, null)
                    .setIcon(R.drawable.ic_warning_grey600_36dp)
                    .setCancelable(true).show();
        }
    }
}
