/*
 * Lists the user's shops: one personal shop in a header row and the enterprise shops in an
 * always-expanded list. From here the user can enter a shop, delete it, withdraw from it or
 * reapply to it. The list comes either from the serialized ShopList argument or from loadShopList,
 * and both paths meet in bindShopList. bindShopList fills the shared shopItems list and the
 * personalShop field that the click handlers read. Most ShopApi calls show progress in onConnect
 * and hide it on response or data. A user leaves this screen either by entering a shop through
 * chooseShop, which opens the main screen, or by logging out, which finishes the host activity.
 */
package com.dornevik.wxd.shop.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.auth.AuthBridge;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.business.response.ShopList;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.common.holder.FinishEvent;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ErrorHandler;
import com.dornevik.wxd.common.utils.ImageSaveUtil;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.widget.BezelImageView;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ShopModule;
import com.dornevik.wxd.shop.adapter.ShopListAdapter;
import com.dornevik.wxd.shop.entity.DeleteShop;
import com.dornevik.wxd.shop.service.ShopApi;
import com.dornevik.wxd.shop.widget.expand.ExpandableHeightListView;
import com.youzan.http.ApiError;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.PushAPI;
import com.youzan.mobile.growinganalytics.AnalyticsTracker;
import com.youzan.mobile.remote.response.ApiException;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 店铺列表
 */
public class ShopListFragment extends CommonFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, NetErrorView.OnNetErrorListener {

    /**
     * Bundle key under which newInstance stores the ShopList and onCreate reads it back.
     */
    private static final String SHOP_LIST_KEY = "shop_list";

    /**
     * List handed in through arguments or received from loadShopList; bindShopList walks its
     * shopList entries.
     */
    private ShopList shopListData;

    /**
     * Separators whose visibility updateViews sets; line3 is also hidden once the last enterprise
     * row is deleted.
     */
    private View line1;
    private View line2;
    private View line3;

    private View personalRela;
    private BezelImageView personalLogo;
    private TextView personalName;
    private View noneRela;
    private TextView revenueText;
    private TextView enterpriseText;
    /**
     * Entry whose type is neither "-1" nor "3"; it is set by bindShopList and stays null when no
     * such entry exists. The header row click and enterPersonalShop read it.
     */
    private ShopItem personalShop;

    private ExpandableHeightListView enterprisesList;
    /**
     * The click handlers index shopItems by list position, so it has to stay in step with the rows
     * the adapter shows; each removal is therefore followed by adapter.setShops.
     */
    private ShopListAdapter adapter;
    private List<ShopItem> shopItems = new ArrayList<>();
    private ImageView noticeImg;
    private TextView personalText;


    /**
     * A null shopList leaves the fragment without arguments, so shopListData stays null and
     * createContentView fetches the list from the server instead.
     */
    public static ShopListFragment newInstance(ShopList shopList) {
        ShopListFragment fragment = new ShopListFragment();

        if (shopList != null) {
            Bundle args = new Bundle();
            args.putSerializable(SHOP_LIST_KEY, shopList);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            shopListData = (ShopList) args.getSerializable(SHOP_LIST_KEY);
        }
    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_shop_list, container, false);

        personalRela = root.findViewById(R.id.fragment_shop_list_personal_rela);
        personalRela.setOnClickListener(this);
        personalLogo = (BezelImageView) root.findViewById(R.id.fragment_shop_list_personal_logo);
        personalName = (TextView) root.findViewById(R.id.fragment_shop_list_personal_name);
        noticeImg = (ImageView) root.findViewById(R.id.fragment_shop_list_personal_notice_img);
        revenueText = (TextView) root.findViewById(R.id.fragment_shop_list_personal_revenue);

        noneRela = root.findViewById(R.id.fragment_shop_list_personal_none_rela);
        noneRela.setOnClickListener(this);

        enterprisesList = (ExpandableHeightListView) root.findViewById(R.id
                .fragment_shop_list_enterprises);

        enterprisesList.setOnItemClickListener(this);
        enterprisesList.setOnItemLongClickListener(this);
        adapter = new ShopListAdapter(shopItems);
        enterprisesList.setAdapter(adapter);
        enterprisesList.setExpanded(true);

        line1 = root.findViewById(R.id.fragment_shop_list_line_1);
        line2 = root.findViewById(R.id.fragment_shop_list_line_2);
        line3 = root.findViewById(R.id.fragment_shop_list_line_3);

        enterpriseText = (TextView) root.findViewById(R.id.fragment_shop_list_enterprise_text);
        personalText = (TextView) root.findViewById(R.id.fragment_shop_list_personal_text);

        // Binding needs every view found above, so it runs only after all findViewById calls. A
        // passed-in list with entries is bound directly; otherwise it is requested.
        if (shopListData != null && shopListData.shopList != null) {
            bindShopList();
        } else {
            loadShopList();
        }

        // Runs on every view creation, whichever path supplied the list.
        loadShopStatus();
        return root;
    }

    /**
     * Calls clearNewEnterprise and discards both the status and the data, so nothing on screen
     * depends on the outcome.
     */
    private void loadShopStatus() {
        ShopApi.getInstance()
                .clearNewEnterprise(getActivity(), new ApiCallback<Boolean>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        return true;
                    }

                    @Override
                    public void onData(Boolean value, int statusCode) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The "none" row opens the create-shop route; the personal row enters a shop only once
        // personalShop has been set.
        if (v.getId() == R.id.fragment_shop_list_personal_none_rela) {
            openCreateShop();
        } else if (v.getId() == R.id.fragment_shop_list_personal_rela && personalShop != null) {
            enterShop(personalShop.sid);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards taps that arrive before any enterprise row is bound.
        if (shopItems.size() == 0) {
            return;
        }
        final ShopItem shopItem = shopItems.get(position);
        // Example: review_status "1" shows the applying toast and "2" shows the refused toast. Any
        // other value, including null, calls enterShop with the item's sid.
        if ("1".equals(shopItem.review_status)) {
            ToastUtils.show(getActivity(), R.string.shop_list_item_applying_msg);
        } else if ("2".equals(shopItem.review_status)) {
            ToastUtils.show(getActivity(), R.string.shop_list_item_refused_msg);
        } else {
            enterShop(shopItem.sid);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Branch order matters: a fired item is offered deletion by sid even when its review
        // status is "1" or "2". Otherwise status "1" leads to withdrawing and "2" to the refused
        // options, both keyed by supplier_id. Other items get no dialog, yet the long press is
        // still consumed by returning true.
        final ShopItem shopItem = shopItems.get(position);

        if (shopItem.is_fired) {
            confirmDelete(shopItem.sid, "1");
        } else if ("1".equals(shopItem.review_status)) {
            confirmDeleteVerifying(shopItem.supplier_id);
        } else if ("2".equals(shopItem.review_status)) {
            showRefusedOptions(shopItem.supplier_id);
        }


        return true;
    }

    /**
     * Only the first array entry starts the delete; any other choice closes the list without a
     * request. confirm is handed to deleteShop unchanged.
     */
    private void confirmDelete(final String sid, final String confirm) {
        DialogUtils.createBuilder(getActivity())
                .setItems(getResources().getStringArray(R.array.shop_list_delete_array),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    deleteShop(sid, confirm);
                                }
                            }
                        }
                )
                .show();
    }

    /**
     * Two steps: picking the first entry opens a second confirmation, and only its positive button
     * calls quitShop.
     */
    private void confirmDeleteVerifying(final String supplierId) {
        DialogUtils.createBuilder(getActivity())
                .setItems(getResources().getStringArray(R.array.shop_list_delete_array),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    DialogUtils.createMessageBuilder(getActivity(), R.string.shop_list_delete_verifying_shop_confirm_msg)
                                            .setPositiveButton(R.string.shop_list_delete_verifying_shop_confirm_text,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            quitShop(supplierId);
                                                        }
                                                    }
                                            )
                                            .setNegativeButton(R.string.cancel, null)
                                            .show();
                                }
                            }
                        }
                ).show();
    }

    /**
     * The first entry deletes after a further confirmation through quitShop; the second entry
     * calls reapplyShop at once, with no confirmation.
     */
    private void showRefusedOptions(final String supplierId) {

        DialogUtils.createBuilder(getActivity())
                .setItems(getResources().getStringArray(R.array.shop_list_refused_shop_dialog_item_array),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    DialogUtils.createMessageBuilder(getActivity(), R.string.shop_list_delete_refused_shop_confirm_msg)
                                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    quitShop(supplierId);
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, null)
                                            .show();
                                } else if (1 == which) {
                                    reapplyShop(supplierId);
                                }
                            }
                        }
                ).show();
    }

    /**
     * Sends sid and confirm. Callers start with confirm "1". When the server answers couldDelete,
     * the user is asked again, and a yes resends the same sid with confirm "0", so one deletion
     * can take two round trips.
     */
    private void deleteShop(final String shopId, final String confirm) {
        HashMap<String, String> form = new HashMap<>();
        form.put("sid", shopId);
        form.put("confirm", confirm);

        ShopApi.getInstance()
                .deleteShop(getActivity(), form, new ApiCallback<DeleteShop>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        hideProgress();

                        // Status codes 50202 and 50203 each get their own notice dialog; any other
                        // failing status only hides the progress.
                        if (50202 == resultStatus.getCode()) {
                            DialogUtils.createNoticeBuilder(getActivity(), R.string
                                    .shop_list_delete_locked_enterprise_withdrawal_not_complete_msg)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();

                        } else if (50203 == resultStatus.getCode()) {
                            DialogUtils.createNoticeBuilder(getActivity(), R.string.shop_list_delete_locked_enterprise_indemnify_consumer_equities_msg)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();

                        }
                        return false;
                    }

                    @Override
                    public void onData(DeleteShop deleteShop, int statusCode) {
                        if (deleteShop != null) {
                            // couldDelete is checked before isSuccess, so a response with both set
                            // asks for confirmation instead of removing the row. Progress stays
                            // visible while this dialog is open; cancel hides it, and a yes leaves
                            // it to the second request's callbacks.
                            if (deleteShop.couldDelete) {
                                DialogUtils.createMessageBuilder(getActivity(), R.string.shop_list_delete_locked_enterprise_confirm_msg)
                                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleteShop(shopId, "0");
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                hideProgress();
                                            }
                                        })
                                        .show();
                            } else if (deleteShop.isSuccess) {
                                hideProgress();
                                removeShopItem(shopId);

                                // Once no enterprise rows remain, the enterprise caption and its
                                // separator are hidden.
                                if (shopItems.size() == 0) {
                                    enterpriseText.setVisibility(View.GONE);
                                    line3.setVisibility(View.GONE);
                                }

                                // Deleting the shop the session is currently using leads to a
                                // logout.
                                reloginIfCurrentShop(shopId);
                            }
                        }
                    }

                    @Override
                    public void onConnect(ApiError error) {
                        showProgress();
                    }
                });
    }

    /**
     * Sends the supplier id together with the user's mobile. A successful result removes the rows
     * of that supplier through removeShopItem, which matches on their sid.
     */
    private void quitShop(final String supplierId) {
        HashMap<String, String> form = new HashMap<>();
        form.put("supplier_id", supplierId);
        form.put("mobile", UserSession.getMobile());

        ShopApi.getInstance()
                .deleteInvite(getActivity(), form, new ApiCallback<Boolean>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        hideProgress();
                        return false;
                    }

                    @Override
                    public void onData(Boolean value, int statusCode) {
                        hideProgress();
                        if (value) {
                            // Iterates a copy because removeShopItem removes from shopItems;
                            // looping over shopItems itself would throw
                            // ConcurrentModificationException. Every row with the matching
                            // supplier_id is removed.
                            for (ShopItem item : new ArrayList<>(shopItems)) {
                                if (supplierId.equals(item.supplier_id)) {
                                    removeShopItem(item.sid);
                                }
                            }
                        }
                    }

                    @Override
                    public void onConnect(ApiError error) {
                        showProgress();
                    }
                });
    }

    private void reloginIfCurrentShop(String sid) {
        // Compares the session's current shop id with the deleted sid; on a match the dialog's
        // positive button calls logout.
        if (ShopSession.getInstance().getShopId().equals(sid)) {
            DialogUtils.createMessageBuilder(getActivity(), R.string.shop_delete_succ_re_login)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    })
                    .show();
        }
    }

    /**
     * Removes every row with that sid, not only the first. The same list is then handed to the
     * adapter so the positions used by the click handlers match the visible rows.
     */
    private void removeShopItem(String sid) {
        Iterator<ShopItem> iterator = shopItems.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().sid.equals(sid)) {
                iterator.remove();
            }
        }
        adapter.setShops(shopItems);
    }

    /**
     * On success the row is marked locally as status "1" instead of reloading the list, so the
     * next tap shows the applying toast. If several rows share the supplier_id, only the last one
     * is updated.
     */
    private void reapplyShop(final String supplierId) {
        HashMap<String, String> form = new HashMap<>();
        form.put("supplier_id", supplierId);
        form.put("mobile", UserSession.getMobile());

        ShopApi.getInstance()
                .reInvite(getActivity(), form, new ApiCallback<Boolean>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        hideProgress();
                        return false;
                    }

                    @Override
                    public void onData(Boolean value, int statusCode) {
                        hideProgress();
                        if (value) {
                            ShopItem refuseShopItem = null;
                            for (ShopItem item : shopItems) {
                                if (supplierId.equals(item.supplier_id)) {
                                    refuseShopItem = item;
                                }
                            }

                            if (refuseShopItem != null) {
                                refuseShopItem.review_status = "1";
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onConnect(ApiError error) {
                        showProgress();
                    }
                });
    }

    private void enterShop(final String shopId) {
        // chooseShop returns the chosen ShopItem, and only a non-null result switches the session.
        ShopApi.getInstance().chooseShop(getActivity(), shopId, new ApiCallback<ShopItem>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                hideProgress();
                return false;
            }

            @Override
            public void onData(ShopItem shopItem, int statusCode) {
                hideProgress();
                if (shopItem != null) {
                    // Old user data is cleared before the new shop is saved, and the stored
                    // withdrawal account is reset to four empty strings.
                    ShopModule.clearUserData();
                    ShopSession.getInstance().saveShop(shopItem);

                    //reset withdrawal account info
                    AppPreferences.saveWithdrawalAccount(getActivity(), "", "", "", "");

                    // 登录成功后，关闭欢迎页和登陆页。
                    EventBus.getDefault().post(new FinishEvent("finish_guide"));
                    // getActivity() is null if the fragment was detached while the request ran.
                    // The session is still switched in that case, but the main screen is not
                    // opened.
                    if (getActivity() != null) {
                        AuthBridge.INSTANCE.init(getActivity().getApplication());
                        ShopModule.openMain(getActivity());
                    }
                    // Analytics failures are swallowed so they cannot stop the shop from being
                    // entered.
                    try {
                        AnalyticsTracker.getInstance(getActivity())
                                .setUserId(shopItem
                                .sid);
                    } catch (Exception e) {
                        // ignore.
                    }
                }
            }

            @Override
            public void onConnect(ApiError error) {
                showProgress();
            }
        });
    }

    /**
     * On failure the net-error view is shown with this fragment as its listener, so onNetError
     * repeats the request. A null or empty list leaves the screen unbound and does not update the
     * saved shop count.
     */
    private void loadShopList() {
        ShopApi.getInstance()
                .getShopList(getActivity(), new ApiCallback<ShopList>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        hideProgress();
                        showNetError(ShopListFragment.this);
                        return false;
                    }

                    @Override
                    public void onData(ShopList result, int statusCode) {
                        hideProgress();
                        hideNetError();

                        if (result != null && result.shopList != null && result.shopList.size() > 0) {
                            UserSession.saveShopCount(result.shopList.size());

                            shopListData = result;
                            bindShopList();
                        }
                    }

                    @Override
                    public void onConnect(ApiError error) {
                        showProgress();
                    }
                });
    }

    /**
     * Type "-1" or "3" goes into the enterprise list. Any other type becomes personalShop, so when
     * several such entries exist, the last one wins.
     */
    private void bindShopList() {
        for (ShopItem shopItem : shopListData.shopList) {
            if ("-1".equals(shopItem.type) || "3".equals(shopItem.type)) {
                shopItems.add(shopItem);
            } else {
                personalShop = shopItem;
            }
        }

        updateViews();

        if (shopItems != null) {
            adapter.setShops(shopItems);
        }
    }

    /**
     * The enterprise caption, line2 and line3 are shown in every case. The header row and line1
     * depend on personalShop, with the "none" row shown as the alternative.
     */
    private void updateViews() {
        line3.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        enterpriseText.setVisibility(View.VISIBLE);

        if (personalShop != null) {
            line1.setVisibility(View.VISIBLE);
            personalRela.setVisibility(View.VISIBLE);
            noneRela.setVisibility(View.GONE);
            personalText.setVisibility(View.VISIBLE);

            revenueText.setText(personalShop.income);
            if (getActivity() != null) {
                // A fixed size suffix is appended to the logo url, and goods_empty is the fallback
                // drawable.
                ImageSaveUtil.showImage(getActivity(), personalLogo, personalShop.logo + "!200x200.jpg",
                        null, R.drawable.goods_empty);
                personalName.setText(personalShop.name);

                // noticeImg is only ever made visible here, never hidden again.
                if (AppPreferences.hasOrderStatus(getActivity(), personalShop.sid)) {
                    noticeImg.setVisibility(View.VISIBLE);
                }
            }
        } else {
            personalText.setVisibility(View.GONE);
            noneRela.setVisibility(View.VISIBLE);
            personalRela.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }

    }


    /**
     * 确认是否退出登陆
     */
    public void confirmLogout() {
        DialogUtils.createMessageBuilder(getActivity(), R.string.logout_msg)
                .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Unregisters push through PushAPI.delete. Progress is shown on subscribe and hidden on
     * terminate, which covers both success and error.
     */
    private void logout() {
        ZanAccount.services()
                .getService(PushAPI.class)
                .delete()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        leaveShopManage();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // ErrorHandler.rethrow lets the error be caught as ApiException. Code
                        // 40010 leaves the shop screens just as success does, other API errors are
                        // shown as a toast, and anything else is only printed.
                        try {
                            ErrorHandler.rethrow(e);
                        } catch (ApiException ex) {
                            if (ex.code == 40010) {
                                leaveShopManage();
                            } else {
                                ToastUtils2.show(ex.getMessage());
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    private void leaveShopManage() {
        // ShopModule.logout runs before the host activity is finished, and it relies on
        // getActivity() being non-null at that point.
        ShopModule.logout(getActivity());
        getActivity().finish();
    }

    public boolean hasNoEnterprises() {
        // True only when a personal shop exists and no enterprise rows remain; before any list is
        // bound it is false, because personalShop is still null.
        return personalShop != null && shopItems.size() == 0;
    }

    public void enterPersonalShop() {
        // Reads personalShop.sid directly, so it depends on bindShopList having set personalShop.
        enterShop(personalShop.sid);
    }

    private void openCreateShop() {
        ARouter.getInstance()
                .build("/shop/create")
                .navigation(getActivity());
    }

    @Override
    public void onNetError() {
        // Retry hook for the net-error view shown by loadShopList.
        loadShopList();
    }
}
