/*
 * Shows the user's goods in a paged, pull-to-refresh list and lets them transfer or delete items,
 * either one at a time through the adapter's callbacks or in batches through a selection mode.
 * goodsList is the one list shared by the activity and the adapter: page loads fill it, removals
 * edit it in place, and each change is followed by notifyDataSetChanged. Setup is split in two.
 * onContentChanged runs during setContentView and wires the action bar, adapter and refresh
 * listeners, then starts the first load. onCreate then finds the remaining views and sets the
 * button listeners. currentPage holds the last page the server returned and drives both load-more
 * and the end-of-list footer.
 */
package com.dornevik.wxd.shop.moveshop.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.network.response.CarmenResponse;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.adapter.MoveShopAdapter;
import com.dornevik.wxd.shop.moveshop.api.MoveShopApi;
import com.dornevik.wxd.shop.moveshop.entity.MoveShopGoodsModel;
import com.dornevik.wxd.shop.moveshop.entity.PageModel;
import com.dornevik.wxd.shop.moveshop.event.SelectableAdapter;
import com.dornevik.wxd.shop.moveshop.response.MoveShopGoodsListResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;
import com.youzan.mobile.zui.recyclerview.PullUpToRefreshRecyclerView;
import com.youzan.mobile.zui.recyclerview.listener.OnLoadMoreListener;
import com.youzan.mobile.zui.recyclerview.widget.LoadMoreFooterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class MoveShopViewItemsActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        MoveShopAdapter.OnMoveShopListener, SelectableAdapter.SelectionCountListener,
        OnLoadMoreListener {
    /**
     * Used both as the page size sent to the server and in the end-of-list check in handlePage.
     */
    public static final int PAGE_SIZE = 20;
    PullUpToRefreshRecyclerView recyclerView;
    MoveShopAdapter adapter;
    View manageLayout;
    View toolbarLayout;
    CheckBox selectAllCheckBox;
    SwipeRefreshLayout swipeLayout;
    TextView menuItemText;
    Button managementButton;
    Button moveIntoWareButton;
    Button deleteButton;
    MoveShopApi api;
    List<MoveShopGoodsModel> goodsList;
    LoadMoreFooterView loadMoreFooter;
    /**
     * Page number from the latest successful load, as the server reports it. It stays 0 until the
     * first page arrives, so a load-more before then asks for page 1.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // goodsList and api must exist before setContentView runs. setContentView triggers
        // onContentChanged, which hands goodsList to the adapter and calls onRefresh, and
        // onRefresh uses api.
        goodsList = new ArrayList<>();
        api = ServiceProvider.create(MoveShopApi.class);
        setContentView(R.layout.activity_move_shop_view_items);
        // recyclerView and swipeLayout were already found in onContentChanged; finding them again
        // here returns the same views.
        recyclerView = (PullUpToRefreshRecyclerView) findViewById(R.id.recycler_view_item);
        manageLayout = findViewById(R.id.layout_manage);
        toolbarLayout = findViewById(R.id.layout_toolbar);
        selectAllCheckBox = (CheckBox) findViewById(R.id.checkbox_select_all);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        managementButton = (Button) findViewById(R.id.btn_management);
        moveIntoWareButton = (Button) findViewById(R.id.btn_move_into_ware);
        deleteButton = (Button) findViewById(R.id.btn_delete);

        managementButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        moveIntoWareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Runs inside setContentView, before onCreate finds its views, so the two this needs to
        // wire the toolbar and adapter and start the first load are found here.
        recyclerView = (PullUpToRefreshRecyclerView) findViewById(R.id.recycler_view_item);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // Kept so load-more and handlePage can switch the footer between LOADING, GONE and
        // THE_END.
        loadMoreFooter = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();

        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        getActionBarToolbar().addView(view);

        View actionBarBackButton = view.findViewById(R.id.actionbar_back_btn);
        actionBarBackButton.setOnClickListener(this);

        TextView titleText = (TextView) view.findViewById(R.id.actionbar_text);
        titleText.setText(R.string.view_move_shop_items);

        menuItemText = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        menuItemText.setText(R.string.cancel);
        menuItemText.setOnClickListener(this);
        // Hidden until selection mode starts; it then acts as the cancel item that leaves
        // selection mode.
        menuItemText.setVisibility(View.GONE);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);

        adapter = new MoveShopAdapter(goodsList);
        adapter.setSelectionListener(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnLoadMoreListener(this);

        // First load; page 1 clears goodsList before filling it.
        onRefresh();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.actionbar_back_btn) {
            finish();

        } else if (i == R.id.btn_management) {
            // Entering selection mode swaps the management bar for the batch toolbar and shows the
            // cancel item; the cancel branch below undoes exactly these three changes.
            adapter.toggleSelectionMode();
            manageLayout.setVisibility(View.GONE);
            toolbarLayout.setVisibility(View.VISIBLE);
            menuItemText.setVisibility(View.VISIBLE);

        } else if (i == R.id.checkbox_select_all) {
            // The click has already toggled the box, so its new state is what gets applied to
            // every item.
            boolean checked = selectAllCheckBox.isChecked();
            adapter.selectAll(checked);

        } else if (i == R.id.actionbar_single_menu_item_text) {
            adapter.toggleSelectionMode();
            manageLayout.setVisibility(View.VISIBLE);
            toolbarLayout.setVisibility(View.GONE);
            menuItemText.setVisibility(View.GONE);

        } else if (i == R.id.btn_move_into_ware) {
            List<Long> ids = adapter.getSelectedItemIds();
            // The comma-joined string is built before removeSelected runs, because removeSelected
            // takes matched ids out of this same list; for example, ids 3 and 7 give "3,7".
            String s = TextUtils.join(",", ids);
            // Items are removed locally before the server answers. Success changes nothing more,
            // and an error shows a toast and reloads page 1 so the list matches the server again.
            removeSelected(ids);
            api.transferProducts(s)
                    .compose(new ErrorHandlingTransformer<SuccessOrNotResponse>(this))
                    .subscribe(new Action1<SuccessOrNotResponse>() {
                           @Override
                           public void call(SuccessOrNotResponse successOrNotResponse) {
                               handleResult(successOrNotResponse);
                           }

                           public void handleResult(SuccessOrNotResponse response) {

                           }
                       }, new Action1<Throwable>() {
                           @Override
                           public void call(Throwable throwable) {
                               handleError(throwable);
                           }

                           public void handleError(Throwable throwable) {
                               ToastUtils2.showToast(R.string.net_error);
                               onRefresh();
                           }
                       });

            // Clicking the cancel item leaves selection mode at once, without waiting for the
            // request.
            menuItemText.performClick();

        } else if (i == R.id.btn_delete) {
            // Same order as the transfer branch: join the ids first, drop them locally, and let an
            // error reload page 1.
            List<Long> ids = adapter.getSelectedItemIds();
            String s = TextUtils.join(",", ids);
            removeSelected(ids);
            api.removeProducts(s)
                    .compose(new ErrorHandlingTransformer<SuccessOrNotResponse>(this))
                    .subscribe(new Action1<SuccessOrNotResponse>() {
                           @Override
                           public void call(SuccessOrNotResponse successOrNotResponse) {
                               handleResult(successOrNotResponse);
                           }

                           public void handleResult(SuccessOrNotResponse response) {

                           }
                       }, new Action1<Throwable>() {
                           @Override
                           public void call(Throwable throwable) {
                               handleError(throwable);
                           }

                           public void handleError(Throwable throwable) {
                               ToastUtils2.showToast(R.string.net_error);
                               onRefresh();
                           }
                       });

            menuItemText.performClick();

        }
    }

    // Drops the given ids from the local list and the adapter's selection; matched ids are also taken out of the list passed in
    private void removeSelected(List<Long> ids) {
        // An explicit Iterator lets items be removed during the walk without a
        // ConcurrentModificationException.
        for (Iterator<MoveShopGoodsModel> iterator = goodsList.iterator(); iterator.hasNext(); ) {
            MoveShopGoodsModel next = iterator.next();
            long id = next.id;
            if (ids.contains(id)) {
                // id is a primitive long, so it is boxed and remove(Object) is called rather than
                // the remove(int index) overload; ids with no match in goodsList stay in the list.
                ids.remove(id);
                adapter.deselectItem(id);
                iterator.remove();
            }
        }
        // One refresh after the loop rather than one per removed item.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // The footer shows loading until handlePage sets GONE or THE_END; the page requested is
        // one past the last page the server returned.
        loadMoreFooter.setStatus(LoadMoreFooterView.Status.LOADING);
        loadPage(currentPage + 1);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    private void loadPage(int page) {
        // doOnTerminate stops the swipe spinner whether the load completes or fails.
        api.fetchGoodsList(page, PAGE_SIZE)
                .compose(new ErrorHandlingTransformer<CarmenResponse<MoveShopGoodsListResponse>>(this))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        swipeLayout.setRefreshing(false);
                    }
                })
                .map(new Func1<CarmenResponse<MoveShopGoodsListResponse>, MoveShopGoodsListResponse>() {
                    @Override
                    public MoveShopGoodsListResponse call(CarmenResponse<MoveShopGoodsListResponse> listCarmenResponse) {
                        return listCarmenResponse.response;
                    }
                })
                .doOnNext(new Action1<MoveShopGoodsListResponse>() {
                    @Override
                    public void call(MoveShopGoodsListResponse response) {
                        handlePage(response);
                    }

                    // Runs in doOnNext before the items reach the subscriber, so handleItems sees
                    // currentPage already set to the page just loaded.
                    public void handlePage(MoveShopGoodsListResponse listResponse) {
                        PageModel pageModel = listResponse.page;
                        currentPage = pageModel.page;
                        // For example, with 45 items in all, page 2 gives 40 < 45 and hides the
                        // footer so more can load, while page 3 gives 60 >= 45 and shows the end.
                        // A total of 0 on page 1 gives 20 >= 0, so the end shows at once.
                        int count = pageModel.totalCount;
                        // No further pages once the loaded pages cover the total count
                        if (currentPage * PAGE_SIZE >= count) {
                            loadMoreFooter.setStatus(LoadMoreFooterView.Status.THE_END);
                        } else {
                            loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
                        }
                    }
                })
                .map(new Func1<MoveShopGoodsListResponse, List<MoveShopGoodsModel>>() {
                    @Override
                    public List<MoveShopGoodsModel> call(MoveShopGoodsListResponse listResponse) {
                        return listResponse.items;
                    }
                })
                .subscribe(new Action1<List<MoveShopGoodsModel>>() {
                    @Override
                    public void call(List<MoveShopGoodsModel> moveShopGoodsModels) {
                        handleItems(moveShopGoodsModels);
                    }

                    public void handleItems(List<MoveShopGoodsModel> models) {
                        // Page 1, whether from the first load or a refresh, replaces the list and
                        // clears the selection; any later page is appended.
                        if (currentPage == 1) {
                            goodsList.clear();
                            adapter.selectAll(false);
                        }
                        goodsList.addAll(models);
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // A failed load only shows a toast; goodsList and currentPage keep their
                        // earlier values.
                        ToastUtils2.showToast(R.string.net_error);
                    }
                });
    }

    @Override
    public void onDelete(final MoveShopGoodsModel model) {
        // Single-item delete from the adapter callback. Unlike the batch path, the item leaves
        // goodsList only after the server succeeds, and a progress bar covers the request.
        api.removeProducts(String.valueOf(model.id))
                .compose(new ErrorHandlingTransformer<SuccessOrNotResponse>(this))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressBar();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        dismissProgressBar();
                    }
                })
                .subscribe(new Action1<SuccessOrNotResponse>() {
                       @Override
                       public void call(SuccessOrNotResponse successOrNotResponse) {
                           handleResult(successOrNotResponse);
                       }

                       public void handleResult(SuccessOrNotResponse response) {
                           // Clears the id from the adapter's selection along with removing the
                           // item, as removeSelected does for batches.
                           adapter.deselectItem(model.id);
                           goodsList.remove(model);
                           adapter.notifyDataSetChanged();
                       }
                   }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // On error, doOnTerminate still dismisses the progress bar and the item stays
                    // in the list.
                    public void handleError(Throwable throwable) {
                    }
                });

    }

    @Override
    public void onTransfer(final MoveShopGoodsModel model) {
        // Same flow as onDelete but for transfer: a progress bar during the request and local
        // removal only on success.
        api.transferProducts(String.valueOf(model.id))
                .compose(new ErrorHandlingTransformer<SuccessOrNotResponse>(this))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressBar();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        dismissProgressBar();
                    }
                })
                .subscribe(new Action1<SuccessOrNotResponse>() {
                       @Override
                       public void call(SuccessOrNotResponse successOrNotResponse) {
                           handleResult(successOrNotResponse);
                       }

                       public void handleResult(SuccessOrNotResponse response) {
                           adapter.deselectItem(model.id);
                           goodsList.remove(model);
                           adapter.notifyDataSetChanged();
                       }
                   }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                    }
                });

    }

    @Override
    public void onSelectedCountChanged(int count) {
        // When every loaded item is selected, the select-all box is checked; an empty list with a
        // count of 0 also checks it.
        if (count == goodsList.size()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
    }
}
