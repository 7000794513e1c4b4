package com.dornevik.wxd.cashier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.R;
import com.dornevik.wxd.cashier.ui.RevenueAndCommissionDetailActivity;
import com.dornevik.wxd.cashier.ui.union.UnionCommissionFragment;
import com.dornevik.wxd.cashier.ui.union.UnionUnsettledDetailActivity;
import com.dornevik.wxd.mine.ui.AccountSettingsWithdrawalCardActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The union commission overview, a screen no menu opens: hosted as it is when opened. The
 * stand-in's union orders: 推广茶具 8.80 unsettled, 推广茶盘 12.00 settled (5.00 of it arrived),
 * 退货茶杯 2.00 invalid.
 */
public class UnionCommissionTest extends AppTestBase {

    /** The image loader's provider, which the platform starts from the manifest with the app. */
    @Before
    public void startImageLoader() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dornevik.wxd.com.squareup.picasso");
    }

    @Test
    public void overviewShowsTheCommissionAndOpensItsDetails() throws Exception {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UnionCommissionFragment()).commitNow();
        waitUntil("summary", () -> "￥8.80".equals(text(host.findViewById(R.id.consumer_unsettled_txt))));
        assertEquals("￥12.00", text(host.findViewById(R.id.consumer_settled_txt)));
        assertEquals("￥5.00", text(host.findViewById(R.id.consumer_arrival_txt)));
        assertEquals("￥7.00", text(host.findViewById(R.id.consumer_wait_arrival_txt)));

        host.findViewById(R.id.consumer_unsettled).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(UnionUnsettledDetailActivity.class.getName(), next.getComponent().getClassName());
        UnionUnsettledDetailActivity unsettled = launch(UnionUnsettledDetailActivity.class, next);
        assertEquals("￥8.80", text(unsettled.findViewById(R.id.consumer_settled_txt)));
        ListView pending = listIn(unsettled.findViewById(R.id.unsettled_content));
        waitUntil("unsettled orders", () -> rows(pending) == 1);
        assertEquals("推广茶具", rowText(pending, R.id.pName));
        assertEquals("￥8.80", rowText(pending, R.id.pProfit));
        unsettled.findViewById(R.id.radio_btn_invalid).performClick();
        idle();
        assertEquals(View.VISIBLE, unsettled.findViewById(R.id.invalid_content).getVisibility());
        ListView invalid = listIn(unsettled.findViewById(R.id.invalid_content));
        waitUntil("invalid orders", () -> rows(invalid) == 1);
        assertEquals("退货茶杯", rowText(invalid, R.id.pName));

        host.findViewById(R.id.consumer_settled).performClick();
        Intent settled = shadowOf(host).getNextStartedActivity();
        assertEquals(RevenueAndCommissionDetailActivity.class.getName(), settled.getComponent().getClassName());
        RevenueAndCommissionDetailActivity detail = launch(RevenueAndCommissionDetailActivity.class, settled);
        assertEquals("￥12.00", text(detail.findViewById(R.id.consumer_settled_txt)));
        ListView finished = (ListView) detail.findViewById(R.id.drop_down_list);
        waitUntil("settled orders", () -> rows(finished) == 1);
        assertEquals("推广茶盘", rowText(finished, R.id.pName));
    }

    @Test
    public void aBankCardSetFromThePromptHidesIt() throws Exception {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UnionCommissionFragment()).commitNow();
        waitUntil("bank cards asked", () -> server.calls.contains("pay.customer.user.card.list.get"));
        View prompt = host.findViewById(R.id.activity_share_commission_withdrawal_info_view);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        host.findViewById(R.id.activity_share_commission_withdrawal_info_btn).performClick();
        Intent card = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AccountSettingsWithdrawalCardActivity.class.getName(), card.getComponent().getClassName());
        shadowOf(host).receiveResult(card, AccountSettingsWithdrawalCardActivity.RESULT_CODE_SHARE_COMMISSION,
                new Intent().putExtra(AccountSettingsWithdrawalCardActivity.EXTRA_IS_BANK_CARD_SET, true));
        idle();
        assertEquals(View.GONE, prompt.getVisibility());
    }

    private static ListView listIn(View container) {
        return (ListView) container.findViewById(R.id.drop_down_list);
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String rowText(ListView list, int id) {
        return text(list.getAdapter().getView(0, null, list).findViewById(id));
    }

    private static String text(Object view) {
        return String.valueOf(((TextView) view).getText());
    }
}
