/*
 * A shop template read from JSON keys such as "template_id", "is_current" and "components" and
 * passed between components as a Parcelable. It holds twelve scalar fields plus a list of
 * Component entries, each made of a component type, a show method and a sub-entry. Parcelling
 * writes the scalars in a fixed order that differs from the order the fields are declared, then
 * writes the component list as a typed list. The Parcel constructor reads everything back in
 * exactly that order, and Component parcels itself the same way.
 */
package com.dornevik.wxd.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class ShopTemplateItem implements Parcelable {

    public ShopTemplateItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: templateId, title, featureId, the two flags as bytes,
     * then seven image, URL and style strings, then components. Adding a field means inserting it
     * at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateId);
        dest.writeString(this.title);
        dest.writeString(this.featureId);
        // Each flag becomes one byte, 1 or 0, and reading treats any nonzero byte as true.
        dest.writeByte(this.hasFeature ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCurrent ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageUrl);
        dest.writeString(this.featureUrl);
        dest.writeString(this.coverImageUrl);
        dest.writeString(this.listStyleId);
        dest.writeString(this.coverThumbUrl);
        dest.writeString(this.coverMediumUrl);
        dest.writeString(this.goodsListStyle);
        dest.writeTypedList(this.components);
    }

    protected ShopTemplateItem(Parcel in) {
        this.templateId = in.readString();
        this.title = in.readString();
        this.featureId = in.readString();
        this.hasFeature = in.readByte() != 0;
        this.isCurrent = in.readByte() != 0;
        this.imageUrl = in.readString();
        this.featureUrl = in.readString();
        this.coverImageUrl = in.readString();
        this.listStyleId = in.readString();
        this.coverThumbUrl = in.readString();
        this.coverMediumUrl = in.readString();
        this.goodsListStyle = in.readString();
        // Uses Component.CREATOR to rebuild each element, and a null components list written by
        // writeTypedList comes back null.
        this.components = in.createTypedArrayList(Component.CREATOR);
    }

    public static final Parcelable.Creator<ShopTemplateItem> CREATOR = new Parcelable.Creator<ShopTemplateItem>() {
        @Override
        public ShopTemplateItem createFromParcel(Parcel source) {
            return new ShopTemplateItem(source);
        }

        @Override
        public ShopTemplateItem[] newArray(int size) {
            return new ShopTemplateItem[size];
        }
    };

    /**
     * Each component is parcelled as componentType, showMethod and then subEntry, which is not the
     * order its fields are declared in, and its constructor reads the same sequence.
     */
    public static class Component implements Parcelable {
        @SerializedName("show_method")
        public String showMethod;

        @SerializedName("sub_entry")
        public String subEntry;

        @SerializedName("type")
        public String componentType;

        public Component() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.componentType);
            dest.writeString(this.showMethod);
            dest.writeString(this.subEntry);
        }

        protected Component(Parcel in) {
            this.componentType = in.readString();
            this.showMethod = in.readString();
            this.subEntry = in.readString();
        }

        public static final Parcelable.Creator<Component> CREATOR = new Parcelable.Creator<Component>() {
            @Override
            public Component createFromParcel(Parcel source) {
                return new Component(source);
            }

            @Override
            public Component[] newArray(int size) {
                return new Component[size];
            }
        };
    }

    @SerializedName("title")
    public String title;

    @SerializedName("template_id")
    public String templateId;

    @SerializedName("feature_id")
    public String featureId;

    @SerializedName("has_feature")
    public boolean hasFeature;

    @SerializedName("is_current")
    public boolean isCurrent;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("components")
    public ArrayList<Component> components;

    @SerializedName("feature_url")
    public String featureUrl;

    @SerializedName("cover_img_url")
    public String coverImageUrl;

    /**
     * Here "tag_id" is held in listStyleId, while ShopFeatureItem keeps the same key in styleId.
     */
    @SerializedName("tag_id")
    public String listStyleId;

    @SerializedName("cover_thumb_url")
    public String coverThumbUrl;

    @SerializedName("cover_medium_url")
    public String coverMediumUrl;

    @SerializedName("goods_list_style")
    public String goodsListStyle;
}
