package com.dornevik.wxd.shop;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.shop.moveshop.ui.BindingShopActivity;
import com.dornevik.wxd.shop.moveshop.ui.MoveShopActivity;
import com.dornevik.wxd.shop.moveshop.ui.MoveShopInProgressFragment;
import com.dornevik.wxd.shop.moveshop.ui.MoveShopViewItemsActivity;
import com.dornevik.wxd.stub.Json;

import org.junit.Test;

/** Moving goods from another shop: bind it with the code, then move its goods in or drop them. */
public class MoveShopTest extends SellerTestBase {

    @Test
    public void theOtherShopIsBoundWithTheCodeShown() throws Exception {
        openAsSeller();
        MoveShopActivity move = launch(MoveShopActivity.class);
        TextView code = move.findViewById(R.id.tv_captcha);
        waitUntil("the code", () -> code.getText().length() > 0);
        assertEquals(code.getText().toString(), server.store.get("moveshop", "1001").get("token"));

        TextView next = move.findViewById(R.id.actionbar_single_menu_item_text);
        next.performClick();
        idle();
        ((EditText) move.findViewById(R.id.et_item_id)).setText("88001");
        next.performClick();
        waitUntil("the shop bound", () -> move.getSupportFragmentManager().findFragmentById(R.id.content)
                instanceof MoveShopInProgressFragment);
        assertEquals(true, server.store.get("moveshop", "1001").get("bound"));
        assertEquals("88001", server.store.get("moveshop", "1001").get("item_id"));
        waitUntil("the goods fetched", () -> Boolean.TRUE.equals(server.store.get("moveshop", "1001").get("fetching")));
    }

    @Test
    public void aRecreatedScreenStaysOnTheShopStep() throws Exception {
        openAsSeller();
        org.robolectric.android.controller.ActivityController<MoveShopActivity> move = org.robolectric.Robolectric
                .buildActivity(MoveShopActivity.class).setup();
        TextView code = move.get().findViewById(R.id.tv_captcha);
        waitUntil("the code", () -> code.getText().length() > 0);
        move.get().findViewById(R.id.actionbar_single_menu_item_text).performClick();
        idle();
        move.recreate();
        idle();
        assertEquals(1, move.get().getSupportFragmentManager().getFragments().size());
        assertEquals(move.get().getString(R.string.verify),
                ((TextView) move.get().findViewById(R.id.actionbar_single_menu_item_text)).getText().toString());
    }

    @Test
    public void theChosenGoodsAreMovedIn() throws Exception {
        for (String id : new String[]{"501", "502"}) {
            server.store.put("moveshop_items", id, Json.obj("id", Long.parseLong(id), "shop", "1001",
                    "state", "waiting", "title", "商品" + id, "price", 990, "images", Json.list("https://img.cdn.example/move-" + id + ".jpg"), "description", ""));
        }
        openAsSeller();
        MoveShopViewItemsActivity items = launch(MoveShopViewItemsActivity.class);
        RecyclerView list = items.findViewById(R.id.recycler_view_item);
        waitUntil("the other shop's goods", () -> list.getAdapter().getItemCount() == 2);

        items.findViewById(R.id.btn_management).performClick();
        items.findViewById(R.id.checkbox_select_all).performClick();
        // The screen's own button, not the one each row holds under the same id.
        android.view.ViewGroup screen = (android.view.ViewGroup) list.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.btn_move_into_ware) {
                screen.getChildAt(i).performClick();
            }
        }
        assertEquals(0, list.getAdapter().getItemCount());
        waitUntil("the goods moved", () -> "moved".equals(server.store.get("moveshop_items", "501").get("state"))
                && "moved".equals(server.store.get("moveshop_items", "502").get("state")));
        assertEquals(android.view.View.VISIBLE, items.findViewById(R.id.layout_manage).getVisibility());
    }

    @Test
    public void theBindingScreenShowsBothShopsThenUnbinds() throws Exception {
        server.store.put("moveshop", "1001", Json.obj("token", "MV1", "bound", true, "item_id", "88001",
                "name", "淘宝小铺", "logo", "https://img.cdn.example/taobao.png"));
        openAsSeller();
        BindingShopActivity binding = launch(BindingShopActivity.class);
        assertEquals(server.store.currentShop().get("name"), ((TextView) binding.findViewById(R.id.tv_wxd)).getText().toString());
        TextView name = binding.findViewById(R.id.tv_taobao);
        waitUntil("the bound shop", () -> "淘宝小铺".contentEquals(name.getText()));

        binding.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("unbound", binding::isFinishing);
        assertEquals(null, server.store.get("moveshop", "1001"));
        assertEquals(MoveShopActivity.class.getName(), nextStarted(binding));
    }
}
