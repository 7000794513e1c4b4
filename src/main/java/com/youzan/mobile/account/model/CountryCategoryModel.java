package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Countries grouped under the first pinyin letter of their name.
 */
public class CountryCategoryModel {
    @SerializedName("index")
    public String index;
    @SerializedName("countries")
    public List<Country> countries;

    public static class Country {
        @SerializedName("name")
        public String name;
        @SerializedName("code")
        public String code;
    }
}
