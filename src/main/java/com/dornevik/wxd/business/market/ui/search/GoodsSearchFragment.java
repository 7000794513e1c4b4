/*
 * Shows the stored search history inside GoodsSearchActivity as a tappable list, with a button to
 * clear it. Each view creation reloads the records from SearchHistoryManager into a list that the
 * adapter shares, so changing that list and notifying the adapter updates the screen. Tapping an
 * entry opens GoodsSearchResultActivity with the host activity's current search type and its
 * static supplierKdtId. Clearing asks for confirmation first, then empties both the on-screen list
 * and the stored history.
 */
package com.dornevik.wxd.business.market.ui.search;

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
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseFragment;
import com.dornevik.wxd.business.market.adapter.SearchRecordAdapter;
import com.dornevik.wxd.business.market.manager.SearchHistoryManager;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索
 */
public class GoodsSearchFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Kept across view recreations and handed to the adapter as the same object, so edits here
     * show after notifyDataSetChanged.
     */
    private List<String> records;
    private SearchRecordAdapter recordAdapter;

    private ListView recordList;
    private Button clearButton;

    public static GoodsSearchFragment newInstance() {
        GoodsSearchFragment fragment = new GoodsSearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goods_search, container,
                false);
        recordList = (ListView) view
                .findViewById(R.id.fragment_goods_search_record_list);

        if (records == null) {
            records = new ArrayList<String>();
        }
        // Cleared before reloading so that a recreated view does not list the history twice.
        records.clear();
        records.addAll(SearchHistoryManager.getInstance().getRecords());

        recordAdapter = new SearchRecordAdapter(records);
        recordList.setAdapter(recordAdapter);
        recordList.setOnItemClickListener(this);

        clearButton = (Button) view
                .findViewById(R.id.fragment_goods_search_record_clear_btn);
        clearButton.setOnClickListener(this);
        // An empty history hides the clear button; a non-empty one shows it again on each view
        // creation.
        if (records.size() == 0) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        String keyword = records.get(position);
        openSearch(keyword);
    }

    private void openSearch(String keyword) {
        Intent intent = new Intent(getActivity(), GoodsSearchResultActivity.class);
        // The cast requires the fragment to sit in GoodsSearchActivity; the type is read at tap
        // time, so a spinner change made earlier is honoured.
        intent.putExtra("SEARCH_TYPE",
                ((GoodsSearchActivity) getActivity()).getSearchType());
        intent.putExtra("SEARCH_CONTENT", keyword);
        intent.putExtra("SUPPLIER_KDT_ID",
                GoodsSearchActivity.supplierKdtId);
        // Started through the activity rather than the fragment, so the result reaches
        // GoodsSearchActivity.onActivityResult, which closes the search screen on RESULT_OK.
        getActivity().startActivityForResult(intent, 0);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == clearButton) {
            if (records.size() > 0) {
                KeyboardUtils.hideKeyboard(getActivity());
                DialogUtils
                        .build(getActivity(),
                                R.string.goods_search_record_clear_dialog_msg)
                        .setTitle(
                                R.string.goods_search_record_clear_dialog_title)
                        .setPositiveButton(
                                R.string.goods_search_record_clear_dialog_agree,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        VdsAgent.onClick(this, dialogInterface, i);
                                        // The in-memory list is emptied and the adapter notified
                                        // before the stored records are cleared; the cancel button
                                        // has no listener and leaves everything unchanged.
                                        records.clear();
                                        recordAdapter.notifyDataSetChanged();
                                        clearButton.setVisibility(View.GONE);
                                        SearchHistoryManager.getInstance().clearRecords();
                                    }
                                }
                        ).setNegativeButton(R.string.cancel, null)
                        .setIcon(R.drawable.ic_warning_grey600_36dp)
                        .setCancelable(true).show();
            }
        }
    }
}
