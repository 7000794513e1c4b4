/*
 * Lets the seller pick fans from a paged, searchable list, collecting them as avatars in a
 * horizontal strip, with a save button that shows the selection count. Selection state lives in
 * the adapter, keyed by phone number. The strip's avatars are removed by the adapter's index for a
 * phone, so their order must match the adapter's selection order. loadCustomers sends one page
 * request and locks the search input; handleCustomerResponse unlocks it, stores the keyword of
 * that request and advances page when the server reports more. The share text from the intent
 * becomes the body of sendSms.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.shop.adapter.Customer;
import com.dornevik.wxd.shop.adapter.CustomerSelectAdapter;
import com.dornevik.wxd.shop.request.CustomerListRequest;
import com.dornevik.wxd.utils.DensityUtils;
import com.dornevik.wxd.utils.ImageLoader2;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.ToastUtils;
import com.dornevik.wxd.widget.DropDownListView;
import com.dornevik.wxd.widget.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerShareActivity extends BaseActivity2 implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText searchInput;
    LinearLayout selectedContainer;
    DropDownListView resultList;
    CustomerSelectAdapter resultAdapter;
    private List<Customer> customers;
    private LayoutInflater inflater;
    private TextView confirmButton;
    private HorizontalScrollView scrollView;

    private TextView emptyWarning;
    /**
     * Text from the share_content extra, used as the SMS body; null when the extra is absent.
     */
    private String shareContent;

    /**
     * Next page to request; reset to 1 by initList and by a button search, and advanced by one
     * after each response that reports has_next.
     */
    private int page = 1;
    /**
     * Keyword of the last answered request, reused by bottom loads so later pages continue the
     * same search; null until a response arrives.
     */
    private String keyword;

    private ProgressWheel progressWheel;

    private ImageView searchButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_share);
        setupActionBar();

        bindViews();
        initList();

        // The first load uses page 1 and a null keyword, so no keyword parameter is sent.
        loadCustomers(page,keyword);
    }

    /**
     * 标题栏初始化
     */
    private void setupActionBar() {
        toolbar = getToolbar();

        View customView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn,null);
        toolbar.addView(customView);

        TextView title = (TextView)customView.findViewById(R.id.actionbar_text);
        title.setText(R.string.title_activity_customer_share);

        confirmButton = (TextView)customView.findViewById(R.id.actionbar_single_menu_item_text);
        confirmButton.setText(R.string.save);
        // Hidden until at least one fan is selected; updateConfirmButton then shows it with the
        // count.
        confirmButton.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(new SaveClickListener(this));


        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new ShareBackClickListener(this));

    }

    private void initList() {
        page = 1;

        customers = new ArrayList<Customer>();

        // 搜索结果列表
        resultAdapter = new CustomerSelectAdapter();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        resultList.setAdapter(resultAdapter);
        resultList.setItemsCanFocus(false);
        // Reaching the list bottom requests the stored page with the stored keyword.
        resultList.setOnBottomListener(new BottomLoadListener());
        resultList.setOnItemClickListener(this);
        searchInput.setOnEditorActionListener( new SearchEditorActionListener(this));

        Intent intent = getIntent();
        if (intent != null) {
            shareContent = intent.getStringExtra("share_content");
        }
    }

    class BottomLoadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loadCustomers(page, keyword);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The item is taken from the AdapterView's own adapter rather than resultAdapter, and
        // anything that is not a Customer is ignored.
        Object selectedObject = arg0.getAdapter().getItem(arg2);
        if (selectedObject instanceof Customer) {
            Customer customer = (Customer) selectedObject;
            int selectState = resultAdapter.getSelectState(customer
                    .getPhone());
            // State 1 adds the fan and 0 removes it; any other value changes nothing, but the
            // button, list and search text are still refreshed.
            if (1 == selectState) {
                addSelected(customer);
            } else if (selectState == 0){
                // The strip's avatar is removed at the adapter's index for this phone, read before
                // removeSelected runs, and the strip is then resized by scrollToEnd.
                selectedContainer.removeViewAt(resultAdapter
                        .indexOf(customer.getPhone()));
                scrollToEnd();
                resultAdapter.removeSelected(customer.getPhone());
            }

            updateConfirmButton();
            resultAdapter.notifyDataSetChanged();
            // Each tap on a fan clears the search field.
            searchInput.setText("");
        }
    }

    public void updateConfirmButton() {
        // At zero selections the button is hidden; otherwise its text is the confirm format filled
        // with the count, e.g. 3.
        if (resultAdapter.getSelectedCount() == 0) {
            confirmButton.setVisibility(View.INVISIBLE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(getResources().getString(
                    R.string.customer_share_actionbar_confirm,
                    resultAdapter.getSelectedCount()));
        }
    }

    private void addSelected(Customer customer) {
        // Selection is keyed by phone, so a second fan with the same phone is not added and gets
        // no avatar.
        if (!resultAdapter.isSelected(customer.getPhone())) {
            resultAdapter.markSelected(customer.getPhone());

            RoundedImageView roundView = new RoundedImageView(this);
            roundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The padding is 7 raw pixels, while the size and corner radius are converted from dp.
            roundView.setPadding(7, 7, 7, 7);
            roundView.setCornerRadius(DensityUtils.dipToPx(this, 2));
            roundView.setOnClickListener(new SelectedItemClickListener(this,customer));
            int size = DensityUtils.dipToPx(this, 45);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
            roundView.setLayoutParams(params);
            // Without an avatar URL a placeholder drawable is used instead of a network load.
            if (StringUtils.isEmpty(customer.getAvatarUrl())) {
                roundView.setImageDrawable(getResources().getDrawable(
                        R.drawable.un_data_register_bg));
            } else {
                ImageLoader2.getInstance().with(this)
                        .load(customer.getAvatarUrl())
                        .into(roundView)
                        .start();
            }

            selectedContainer.addView(roundView);
            scrollToEnd();
        }
    }

    private void scrollToEnd() {
        // Measuring with UNSPECIFIED gives the strip's full content width, not the width it is
        // currently allowed.
        selectedContainer.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int width = selectedContainer.getMeasuredWidth();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int margin = DensityUtils.dipToPx(this, 80);
        // The scroll view grows with its content but leaves at least 80dp of screen width: on a
        // 1080 px screen at density 3 (margin 240 px), content of 900 px gives 1080 − 240 = 840,
        // and content of 500 px keeps 500.
        if (screenWidth - width < margin) {
            scrollView.getLayoutParams().width = screenWidth - margin;
        } else {
            scrollView.getLayoutParams().width = width;
        }
        // Setting the same params object again makes the view lay out with the new width.
        scrollView.setLayoutParams(scrollView.getLayoutParams());
        // Scrolling to the content width moves the strip to its right end, where the newest avatar
        // sits.
        scrollView.smoothScrollTo(width, 0);
    }

    private void bindViews() {
        searchInput = (EditText) findViewById(R.id.edt_customer_share_search_input);
        selectedContainer = (LinearLayout) findViewById(R.id.ll_customer_selected_results);
        resultList = (DropDownListView) findViewById(R.id.listview_customer_selected);
        emptyWarning = (TextView) findViewById(R.id.texview_warning_none_customer);
        scrollView = (HorizontalScrollView) findViewById(R.id.hor_scroll_selected_results);
        progressWheel = (ProgressWheel) findViewById(R.id.searching_customer_on_progress_wheel);
        searchButton = (ImageView) findViewById(R.id.img_search_customer);
        searchButton.setOnClickListener(this);
    }

    /**
     * 加载粉丝数据
     * @param page
     * @param keyword
     */
    private void loadCustomers(int page, String keyword) {
        // false means a request is in flight: the spinner shows and the input loses focus. The
        // response handler calls it with true.
        setSearching(false);
        CustomerListRequest request = new CustomerListRequest(this);
        // The listener keeps this request's keyword, so the response records the search that
        // produced it.
        request.setResultListener(new CustomerResultListener(this,keyword));
        Map<String, String> params = new HashMap<String, String>();
        // Pages hold 20 fans, and has_next is requested so the response says whether another page
        // exists.
        params.put("page_no", String.valueOf(page));
        params.put("page_size", String.valueOf(20));
        params.put("use_has_next", String.valueOf(true));

        params.put("source", String.valueOf(1));

        // An empty keyword sends no keyword parameter, which lists fans without a search.
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        request.execute(params);

    }

    /**
     * true re-enables searching: the spinner is hidden, the search icon shown, and the input made
     * focusable and focused.
     */
    private void setSearching(boolean state) {
        if (state) {
            progressWheel.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
        } else {
            progressWheel.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
            searchInput.setFocusable(false);
        }
    }

    private void setListLoadable(boolean loadable) {
        // hasMore, auto loading at the bottom and the bottom style all follow the same flag, and
        // onLoadComplete ends the current loading state.
        resultList.setHasMore(loadable);
        resultList.onLoadComplete();
        resultList.setAutoLoadOnBottom(loadable);
        resultList.setOnBottomStyle(loadable);
    }

    /**
     * 加载粉丝数据的响应处理
     * @param rsp
     * @param keyword
     */
    private void handleCustomerResponse(JsonObject rsp, String keyword) {
        // Runs before any check, so the search input is unlocked even when rsp is null or the page
        // is empty.
        setSearching(true);
        emptyWarning.setVisibility(View.GONE);
        // Stored even when the result is empty.
        this.keyword = keyword;
        List<Customer> tempCustomers = new ArrayList<Customer>(20);
        boolean hasNext = false;
        if (rsp != null) {
            JsonObject response = rsp.get("response").getAsJsonObject();
            if(response != null){

                JsonElement tempNext = response.get("has_next");
                JsonArray jsonArray = response.get("shop_fans").getAsJsonArray();

                if (tempNext != null) {
                    hasNext = tempNext.getAsBoolean();
                }

                // An empty page clears the list and shows a warning whose text depends on whether
                // a keyword was used; the early return skips the page advance and setListLoadable.
                if (jsonArray == null || jsonArray.size() == 0) {
                    resultAdapter.clear();
                    emptyWarning.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(keyword)) {
                        emptyWarning.setText(getString(R.string.label_no_such_info));
                    } else {
                        emptyWarning.setText(getString(R.string.label_customer_manage_none));
                    }
                    return;
                }

                // 页面数据
                Gson gson = new Gson();
                tempCustomers.clear();
                int count = jsonArray.size();
                for (int i = 0; i < count; i++) {
                    tempCustomers
                            .add(gson.fromJson(jsonArray.get(i)
                                    .getAsJsonObject().toString(), Customer.class));
                }

                // The list jumps back to its first row before the adapter receives the parsed
                // page.
                resultList.setSelection(0);
                resultAdapter.setData(tempCustomers);
            }
            if (hasNext) {
                // page only advances when the server reports more, so a last page leaves it
                // unchanged.
                page = this.page + 1;
            }

            // 搜索结果列表解锁
            setListLoadable(hasNext);
        }
    }

    /**
     * 发送短信
     * @param phone
     */
    private void sendSms(String phone) {
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", shareContent);

        // resolveActivity checks that some app handles smsto; without one a toast is shown instead
        // of starting the intent, which would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtils.showToast(this, "没有发现短信应用");
        }
    }

    /**
     * 点击事件处理
     * @param view
     */
    @Override
    public void onClick(View view) {
        if (view == searchButton) {
            // A button search restarts at page 1 with the typed text; the keyword field changes
            // only once the response arrives.
            page = 1;
            loadCustomers(page, searchInput.getText().toString());
        }
    }


}
