/*
 * Holds one emoji's index, name, code point and display text, and lets it travel in a Parcel. The
 * constructor is private, so instances come from the two factories or from CREATOR. writeToParcel
 * and readFromParcel must keep the same field order: int index, string name, int code point,
 * string text.
 */
package com.dornevik.wxd.business.common.emojicon;

import android.os.Parcel;
import android.os.Parcelable;

public class Emojicon implements Parcelable{

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newEmojiArray(size);
        }

        // Reads fields in the exact order writeToParcel writes them; reordering either side would
        // put values into the wrong fields.
        public Emojicon readFromParcel(Parcel source) {
            Emojicon emoji = new Emojicon();
            emoji.setIndex(source.readInt());
            emoji.setName(source.readString());
            emoji.setCodePoint(source.readInt());
            emoji.setEmojiText(source.readString());
            return emoji;
        }

        public Emojicon[] newEmojiArray(int size) {
            return new Emojicon[size];
        }
    };
    private int index;

    private String name;
    private int codePoint;
    private String emojiText;

    private Emojicon() {
    }

    /**
     * Sets the code point and its text only, leaving index 0 and name null.
     */
    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon emoji = new Emojicon();
        emoji.codePoint = codePoint;
        emoji.emojiText = codePointToString(codePoint);
        return emoji;
    }

    /**
     * Sets only the text, so index and codePoint stay 0 and name stays null.
     */
    public static Emojicon fromChar(char ch) {
        Emojicon emoji = new Emojicon();
        emoji.emojiText = Character.toString(ch);
        return emoji;
    }

    /**
     * Code points up to 0xFFFF fit in one char and are cast directly; higher ones, e.g. 0x10000,
     * give charCount 2 and become a surrogate pair through toChars.
     */
    public static final String codePointToString(int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCodePoint(int codePoint) {
        this.codePoint = codePoint;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(index);
        dest.writeString(name);
        dest.writeInt(codePoint);
        dest.writeString(emojiText);
    }
}
