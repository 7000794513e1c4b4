/*
 * Searches customers by keyword, 20 per page, and shows them in the CustomerListAdapter list
 * provided by BaseSearchActivity. search starts over at page 1 and loadNextPage asks for the
 * current pageNo. handleSearchResult replaces the list for page 1 or appends for later pages, then
 * advances pageNo only while the server reports has_next. Tapping a customer stores it in
 * AppStateHolder.currentCustomer, opens CustomerInfoActivity with it and closes the search.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.BaseSearchActivity;
import com.dornevik.wxd.shop.adapter.Customer;
import com.dornevik.wxd.shop.adapter.CustomerListAdapter;
import com.dornevik.wxd.shop.request.CustomerListRequest;
import com.dornevik.wxd.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 客户搜索界面
 */
public class CustomerManagementSearchActivity extends
		BaseSearchActivity<CustomerListAdapter> {

	/**
	 * Keyword of the latest search; replies for any other keyword are dropped.
	 */
	private String keyword;
	/**
	 * Next page to request, counted from 1; search resets it, and each reply reporting has_next
	 * raises it.
	 */
	private int pageNo = 1;

	@Override
	protected void search(String keyword) {
		pageNo = 1;
		this.keyword = keyword;
		requestSearch(this.keyword, pageNo);
	}

	private void requestSearch(final String searchKeyword, final int pn) {
		CustomerListRequest request = new CustomerListRequest(this);
		request.setCallback(new CustomerListRequest.Handler() {
			@Override
			public void onSuccess(JsonObject response) {
				String current = CustomerManagementSearchActivity.this.keyword;
				// A reply is kept only when its page and keyword still match the current state, so
				// a slow reply to an earlier search or page is dropped; e.g. typing "a" then "ab"
				// discards the reply for "a". The keyword comparison also handles null.
				if (pn == CustomerManagementSearchActivity.this.pageNo
						&& (searchKeyword == null ? current == null : searchKeyword.equals(current))) {
					handleSearchResult(response, searchKeyword);
				}
			}
		});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page_no", String.valueOf(pn));
		params.put("page_size", String.valueOf(20));
		params.put("use_has_next", String.valueOf(true));
		// An empty keyword sends no keyword parameter at all.
		if (!StringUtils.isEmpty(searchKeyword)) {
			params.put("keyword", searchKeyword);
		}
		request.send(params);
	}

	private void handleSearchResult(JsonObject response, String keyword) {
		this.keyword = keyword;
		boolean hasNext = false;
		List<Customer> customers = new ArrayList<Customer>(20);
		if (response != null) {
			JsonObject responseData = response.get("response")
					.getAsJsonObject();
			if (responseData != null) {
				JsonElement hasNextElement = responseData.get("has_next");
				JsonArray customersElement = responseData.get("shop_fans")
						.getAsJsonArray();
				// A missing has_next counts as no more pages.
				hasNext = hasNextElement != null ? hasNextElement
						.getAsBoolean() : false;
				if (customersElement == null || customersElement.size() == 0) {
					// 某些情况下显示"没有搜索到相关信息",例如关键字
					if (!StringUtils.isEmpty(keyword)) {
						setEmptyText(getString(R.string.label_no_such_info));
					} else {
						setEmptyText(getString(R.string.label_customer_manage_none));
					}
					// An empty first page clears the list; the loading state ends with no more pages.
					if (pageNo == 1) {
						getAdapter().setItems(customers);
					}
					// On a later page the rows already shown stay in place; in both cases loading
					// ends with no more pages.
					finishLoading();
					setHasMore(false);
					return;
				}
				Gson gson = new Gson();
				customers.clear();
				int count = customersElement.size();
				for (int i = 0; i < count; i++) {
					JsonObject cusomerobj = customersElement.get(i)
							.getAsJsonObject();
					customers.add(gson.fromJson(cusomerobj.toString(),
							Customer.class));
				}
				// Page 1 replaces the items and scrolls back to the top; later pages append.
				if (pageNo == 1) {
					getAdapter().setItems(customers);
					getListView().setSelection(0);
				} else {
					getAdapter().addItems(customers);
				}
			}
			// pageNo advances only when more pages exist; e.g. page 1 with has_next true makes the
			// next loadNextPage request page 2.
			if (hasNext) {
				pageNo++;
			}
			finishLoading();
			setHasMore(hasNext);
		}
	}

	@Override
	protected void setupViews() {
		setSearchHint(getResources().getString(R.string.hint_customer_manage_search));
		setEmptyText(getResources().getString(R.string.hint_detail_customer_manage_search));
		setAdapter(new CustomerListAdapter());
	}

	@Override
	protected void loadNextPage() {
		requestSearch(keyword, pageNo);
	}

	/**
	 * 客户列表点击跳转到客户信息界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Object item = parent.getAdapter().getItem(position);
		if (item instanceof Customer) {
			// CustomerInfoActivity updates this shared holder on remark changes and reads it back
			// on resume.
			AppStateHolder.currentCustomer = (Customer) item;
			openCustomerInfo(AppStateHolder.currentCustomer);
			// The search closes once the info page is started.
			finish();
		}
	}

	private void openCustomerInfo(Customer customer) {
		if (customer != null) {
			Intent intent = new Intent(this, CustomerInfoActivity.class);
			Bundle data = new Bundle();
			data.putSerializable("customer_metadata", customer);
			intent.putExtras(data);
			startActivity(intent);
		}
	}
}
