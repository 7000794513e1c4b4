/*
 * Holds a loading button's look: four color ints, a fill flag and a text size style. equals,
 * hashCode and toString are all value-based over these same six fields, so two styles with
 * matching fields are interchangeable as map keys or in sets.
 */
package com.youzan.retail.ui.style;

import com.youzan.retail.ui.widget.LoadingButton;

import kotlin.jvm.internal.Intrinsics;
public final class LoadingButtonStyle {
    private int colorA;
    private int colorB;
    private int colorC;
    private int colorD;
    private boolean isFill;
    private LoadingButton.TextSizeStyle textSize;

    public final int getColorA() {
        return this.colorA;
    }

    public final int getColorB() {
        return this.colorB;
    }

    public final int getColorC() {
        return this.colorC;
    }

    public final int getColorD() {
        return this.colorD;
    }

    public final boolean isFill() {
        return this.isFill;
    }

    public final LoadingButton.TextSizeStyle getTextSize() {
        return this.textSize;
    }

    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise every field must match, and textSize is
        // compared with Intrinsics.areEqual, so two nulls count as equal.
        if (this != other) {
            if (other instanceof LoadingButtonStyle) {
                LoadingButtonStyle that = (LoadingButtonStyle) other;
                if (this.colorA == that.colorA
                        && this.colorB == that.colorB
                        && this.colorC == that.colorC
                        && this.colorD == that.colorD
                        && this.isFill == that.isFill
                        && Intrinsics.areEqual(this.textSize, that.textSize)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        int isFillHash = this.isFill ? 1 : 0;
        // Standard 31-multiplier combine in field order. For example, all colors 0, isFill true
        // and a null textSize give (1 * 31) + 0 = 31. Overflow wraps silently, which does no harm
        // to a hash.
        int result = ((((this.colorA * 31 + this.colorB) * 31 + this.colorC) * 31 + this.colorD) * 31 + isFillHash) * 31;
        LoadingButton.TextSizeStyle textSize = this.textSize;
        return result + (textSize != null ? textSize.hashCode() : 0);
    }

    public String toString() {
        // textSize prints through its own toString, or as null.
        return "LoadingButtonStyle(colorA=" + this.colorA + ", colorB=" + this.colorB + ", colorC=" + this.colorC + ", colorD=" + this.colorD + ", isFill=" + this.isFill + ", textSize=" + this.textSize + ")";
    }
}
