package com.dornevik.wxd.common.utils;

import com.dornevik.wxd.common.coreentity.CardItem;
import com.google.gson.Gson;

/**
 * Content of a "card" chat message: the product as the JSON of a {@link CardItem}.
 */
public class ProductCardBuilder {

    public static String build(String title, String link, String price, String imageUrl) {
        CardItem card = new CardItem(imageUrl, price, title, link);
        return new Gson().toJson(card);
    }
}
