package com.dornevik.wxd;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

/**
 * The app's route table: each path the code opens with ARouter and the screen that serves it,
 * registered a group at a time (the first path segment) through ARouter.addRouteGroup.
 */
public final class AppRoutes {
    private AppRoutes() {
    }

    public static void register() {
        group(
                "account",
                "/account/login", com.dornevik.wxd.account.ui.NewLoginActivity.class,
                "/account/signup", com.dornevik.wxd.account.ui.JoinInActivity.class,
                "/account/updatemobile", com.dornevik.wxd.account.ui.AccountMobileUpdateActivity.class);
        group(
                "app",
                "/app/main", com.dornevik.wxd.TabMainActivity.class);
        group(
                "cashier",
                "/cashier/cashflow", com.dornevik.wxd.cashier.ui.ShopRevenueDetailsActivity.class,
                "/cashier/revenue", com.dornevik.wxd.cashier.ui.RevenueAndCommissionDetailActivity.class);
        group(
                "chat",
                "/chat/distributor/supplier/chat", com.dornevik.wxd.chat.ui.DistributorSupplierChatActivity.class);
        group(
                "customer",
                "/customer/sharegoods", com.dornevik.wxd.customer.ui.CustomerShareActivity.class,
                "/customer/manage", com.dornevik.wxd.shop.CustomerManagementActivity.class);
        group(
                "goods",
                "/goods/add", com.dornevik.wxd.goods.ui.AddGoodsActivity.class,
                "/goods/addpopup", com.dornevik.wxd.goods.ui.ProductManagePopupActivity.class,
                "/goods/category/selectnoadd", com.dornevik.wxd.goods.ui.ProductCategorySelectActivity.class,
                "/goods/category/selectwithadd", com.dornevik.wxd.goods.ui.ProductCategoryChooseActivity.class,
                "/goods/detail", com.dornevik.wxd.goods.ui.ProductManagementItemDetailActivity.class,
                "/goods/edit", com.dornevik.wxd.goods.ui.ProductManagementItemEditActivity.class,
                "/goods/manage", com.dornevik.wxd.goods.ui.ProductManagementActivity.class,
                "/goods/market/upshelf", com.dornevik.wxd.goods.ui.MarketGoodsUpShelfActivity.class,
                "/goods/select", com.dornevik.wxd.goods.ui.ProductSelectActivity.class,
                "/goods/selectforchat", com.dornevik.wxd.goods.ui.CustomerChooseProductActivity.class);
        group(
                "guide",
                "/guide/index", com.dornevik.wxd.guide.ui.GuideActivity.class);
        group(
                "idcard",
                "/idcard/type", com.dornevik.wxd.shop.ui.IdentifierCardTypeActivity.class);
        group(
                "login",
                "/login/newlogin", com.dornevik.wxd.account.ui.NewLoginActivity.class);
        group(
                "market",
                "/market/searchgoods", com.dornevik.wxd.market.ui.search.GoodsSearchActivity.class,
                "/market/searchgoods/detail", com.dornevik.wxd.market.ui.search.GoodsSearchResultActivity.class,
                "/market/shoprecommend", com.dornevik.wxd.market.ui.ShopkeeperTalkActivity.class,
                "/market/supplier", com.dornevik.wxd.market.ui.TrendSupplierActivity.class);
        group(
                "message",
                "/message/card/detail", com.dornevik.wxd.message.ui.MessageCardDetailActivity.class,
                "/message/followsearch", com.dornevik.wxd.message.ui.FollowSearchActivity.class);
        group(
                "mine",
                "/mine/account", com.dornevik.wxd.mine.ui.AccountSettingActivity.class,
                "/mine/accountlevel", com.dornevik.wxd.mine.ui.MineMyRankActivity.class,
                "/mine/incentive", com.dornevik.wxd.mine.ui.IncentivePlanActivity.class,
                "/mine/successinvite", com.dornevik.wxd.mine.ui.SuccessedInviteActivity.class,
                "/mine/withdrawal", com.dornevik.wxd.mine.ui.AccountSettingWithdrawalActivity.class,
                "/mine/withdrawal/bankcard", com.dornevik.wxd.mine.ui.AccountSettingsWithdrawalCardActivity.class,
                "/mine/withdrawal/bankcard/selectbank", com.dornevik.wxd.mine.ui.AccountSettingsWithdrawalCardBankListActivity.class,
                "/mine/withdrawal/wechatwallet", com.dornevik.wxd.mine.ui.AccountSettingsWithdrawalWeiXinPurseActivity.class,
                "/mine/withdrawalcard", com.dornevik.wxd.mine.ui.AccountSettingsWithdrawalCardActivity.class,
                "/mine/about", com.dornevik.wxd.business.consumer.ui.AboutActivity.class,
                "/mine/aboutenterprise", com.dornevik.wxd.business.enterprise.ui.AboutUsEnterpriseActivity.class,
                "/mine/account/nickname", com.dornevik.wxd.business.consumer.ui.AccountNicknameSettingActivity.class);
        group(
                "order",
                "/order/customer", com.dornevik.wxd.order.ui.CustomerOrderActivity.class,
                "/order/detail", com.dornevik.wxd.order.ui.OrderDetailActivity.class,
                "/order/manage", com.dornevik.wxd.order.ui.OrderManageActivity.class,
                "/order/search", com.dornevik.wxd.order.ui.OrderManagementSearchActivity.class,
                "/order/sendgoods", com.dornevik.wxd.order.ui.SendGoodsActivity.class);
        group(
                "shop",
                "/shop/certify/team", com.dornevik.wxd.shop.ui.certify.CertifyTeamActivity.class,
                "/shop/create", com.dornevik.wxd.shop.ui.CreateShopActivity.class,
                "/shop/decoration", com.dornevik.wxd.shop.ui.ShopDecorationActivity.class,
                "/shop/decoration/ad/preview", com.dornevik.wxd.shop.ui.ShopTemplatePicAdActivity.class,
                "/shop/decoration/ad/template", com.dornevik.wxd.shop.ui.ShopPictureAdTemplateActivity.class,
                "/shop/decoration/cover", com.dornevik.wxd.shop.ui.ShopDecorationCoverSettingsActivity.class,
                "/shop/decoration/coverpager", com.dornevik.wxd.shop.ui.ShopDecorationCoverPagerActivity.class,
                "/shop/decoration/productshow", com.dornevik.wxd.shop.ui.ShopDecorationProductShowStyleActivity.class,
                "/shop/decoration/template", com.dornevik.wxd.shop.ui.ShopTemplateActivity.class,
                "/shop/info", com.dornevik.wxd.shop.ui.ShopInfoActivity.class,
                "/shop/manage", com.dornevik.wxd.shop.ui.ShopManageActivity.class,
                "/shop/manage/intro", com.dornevik.wxd.shop.ui.ShopIntroActivity.class,
                "/shop/manage/name", com.dornevik.wxd.shop.ui.ShopSettingsNameActivity.class,
                "/shop/revenue/record", com.dornevik.wxd.shop.ui.RevenueRecordActivity.class,
                "/shop/shoplist", com.dornevik.wxd.shop.ui.ShopListActivity.class,
                "/shop/certify/detail", com.dornevik.wxd.business.shop.ui.ShopCertifyInfoActivity.class);
        group(
                "statistics",
                "/statistics/index", com.dornevik.wxd.statistics.ui.DataStatisticsActivity.class);
        group(
                "union",
                "/union/goods/detail", com.dornevik.wxd.market.ui.union.UnionGoodsDetailActivity.class,
                "/union/goods/tab", com.dornevik.wxd.market.ui.union.TabUnionGoodsActivity.class,
                "/union/product", com.dornevik.wxd.market.ui.union.ProductUnionActivity.class);
        group(
                "wx",
                "/wx/gathering", com.dornevik.wxd.common.wechat.ui.WeChatGatheringActivity.class);
    }

    /** pathsAndClasses: path, class, path, class ... all in the group. */
    private static void group(final String group, final Object... pathsAndClasses) {
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                for (int i = 0; i < pathsAndClasses.length; i += 2) {
                    String path = (String) pathsAndClasses[i];
                    atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, (Class<?>) pathsAndClasses[i + 1],
                            path, group, null, -1, Integer.MIN_VALUE));
                }
            }
        });
    }
}
