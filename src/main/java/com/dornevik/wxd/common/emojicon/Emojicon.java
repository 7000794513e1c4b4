/*
 * Parcelable value that holds one emoji's text plus an optional type, name and code point.
 * fromCodePoint fills both the code point and the text. fromChar fills only the text, so type and
 * codePoint stay 0 and name stays null.
 */
package com.dornevik.wxd.common.emojicon;

import android.os.Parcel;
import android.os.Parcelable;

public class Emojicon implements Parcelable {

    private int type;
    private String name;
    private int codePoint;
    private String text;

    private Emojicon() {}

    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon emoji = new Emojicon();
        emoji.codePoint = codePoint;
        emoji.text = codePointToString(codePoint);
        return emoji;
    }

    public static Emojicon fromChar(char ch) {
        Emojicon emoji = new Emojicon();
        emoji.text = Character.toString(ch);
        return emoji;
    }

    /**
     * A code point in the Basic Multilingual Plane fits in one char; a higher one needs a
     * surrogate pair, so 0x10000 becomes two chars.
     */
    public static final String codePointToString(int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCodePoint(int codePoint) {
        this.codePoint = codePoint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (type, name, codePoint, text) must match readFromParcel exactly, because
        // parcel fields are read back by position.
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(codePoint);
        dest.writeString(text);
    }

    /**
     * A raw Creator: createFromParcel rebuilds the object through the private constructor and the
     * setters, and newArray returns a typed Emojicon array.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
        public Emojicon readFromParcel(Parcel source) {
            Emojicon emojicon = new Emojicon();
            emojicon.setType(source.readInt());
            emojicon.setName(source.readString());
            emojicon.setCodePoint(source.readInt());
            emojicon.setText(source.readString());
            return emojicon;
        }
        public Emojicon[] createArray(int size) {
            return new Emojicon[size];
        }
    };
}
