/*
 * Holds one tool label entry. Gson maps the snake_case JSON keys onto its public fields, and the
 * object can travel between Android components in a Parcel. The Parcel constructor reads the
 * fields in the same order writeToParcel writes them: an int, six strings, then an int. Adding or
 * reordering a field means changing both methods together.
 */
package com.dornevik.wxd.business.enterprise.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FormLabelItem implements Parcelable {
        @SerializedName("new_sign")
        public int newSign;
        @SerializedName("tool_icon")
        public String toolIcon;
        @SerializedName("tool_type")
        public String toolType;
        @SerializedName("tool_value")
        public String toolValue;
        @SerializedName("created_time")
        public String createdTime;
        @SerializedName("tool_parameter")
        public String toolParameter;
        @SerializedName("tool_title")
        public String toolTitle;
        @SerializedName("cate_no")
        public int cateNo;

        public FormLabelItem() {
        }

        /**
         * The read order must mirror writeToParcel field for field, or values land in the wrong
         * fields.
         */
        protected FormLabelItem(Parcel in) {
            newSign = in.readInt();
            toolIcon = in.readString();
            toolType = in.readString();
            toolValue = in.readString();
            createdTime = in.readString();
            toolParameter = in.readString();
            toolTitle = in.readString();
            cateNo = in.readInt();
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are included.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(newSign);
            dest.writeString(toolIcon);
            dest.writeString(toolType);
            dest.writeString(toolValue);
            dest.writeString(createdTime);
            dest.writeString(toolParameter);
            dest.writeString(toolTitle);
            dest.writeInt(cateNo);
        }

        /**
         * Android looks up this static CREATOR field to rebuild instances; newArray supplies typed
         * arrays when arrays of items are unparcelled.
         */
        public static final Creator<FormLabelItem> CREATOR = new Creator<FormLabelItem>() {
            @Override
            public FormLabelItem createFromParcel(Parcel in) {
                return new FormLabelItem(in);
            }

            @Override
            public FormLabelItem[] newArray(int size) {
                return new FormLabelItem[size];
            }
        };
    }
