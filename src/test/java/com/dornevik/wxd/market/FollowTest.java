package com.dornevik.wxd.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.business.entity.FollowersItem;
import com.dornevik.wxd.common.share.api.ShareApi;
import com.dornevik.wxd.message.ui.FollowManageActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.youzan.mobile.remote.ServiceProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Following a supplier, then unfollowing it from the followed suppliers' list. */
public class FollowTest extends SellerTestBase {

    @Test
    public void aFollowedSupplierIsListedAndCanBeUnfollowed() throws Exception {
        openAsSeller();
        assertTrue(ServiceProvider.get(ShareApi.class).followSupplier("3001").blockingFirst().body().response.isSuccess);

        FollowManageActivity follows = launch(FollowManageActivity.class);
        final ListView list = (ListView) follows.findViewById(R.id.listview_follow);
        waitUntil("the followed supplier", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int row = list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitUntil("the unfollow", () -> server.calls.contains("kdt.fenxiao.enterprise.following.manage.unfollow")
                && server.store.rows("follows").isEmpty()
                && list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
    }

    @Test
    public void aFollowedSupplierShowsItsLogoAndOpensItsChatWithTheContactPage() throws Exception {
        openAsSeller();
        ServiceProvider.get(ShareApi.class).followSupplier("3001").blockingFirst();
        FollowManageActivity follows = launch(FollowManageActivity.class);
        final ListView list = (ListView) follows.findViewById(R.id.listview_follow);
        waitUntil("the followed supplier", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int row = list.getHeaderViewsCount();
        assertEquals("https://img.cdn.example/supplier-3001.png", ((FollowersItem) list.getAdapter().getItem(row)).thumbLogo);
        list.performItemClick(null, row, 0);
        Intent chat = org.robolectric.Shadows.shadowOf(follows).getNextStartedActivity();
        assertEquals("https://h5.shop.example/supplier/3001/contact", chat.getStringExtra("supplier_more_contact"));
    }
}
