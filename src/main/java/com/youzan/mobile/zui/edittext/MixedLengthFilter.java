/*
 * InputFilter that limits weighted length, counting chars below 128 as 1 and others as 2, and
 * shows a toast whenever input is refused or cut. filter first weighs the existing text outside
 * the range being replaced and rejects the edit if that alone is over the limit. Otherwise it
 * keeps the longest prefix of the new text that fits, and stops counting once the limit is passed.
 */
package com.youzan.mobile.zui.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.mobile.zui.R;

/**
 * 按长度过滤字符串，非 ASCII 字符（如汉字）计 2 个长度。
 */
public class MixedLengthFilter implements InputFilter {

    private int maxLength;
    private Context context;

    public MixedLengthFilter(Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // dest is counted without the range dstart to dend that this edit replaces.
        // Counting stops once the limit is exceeded.
        int dindex = 0;
        int count = 0;
        while (count <= maxLength && dindex < dest.length()) {
            char c = dest.charAt(dindex++);
            // dindex was already advanced, so the char read sits at dindex - 1. This skips exactly
            // the positions from dstart to dend - 1.
            if (dindex > dstart && dindex <= dend) {
                continue;
            }
            if (c < 128) {
                count++;
            } else {
                count += 2;
            }
        }
        if (count > maxLength) {
            showLengthError();
            // dest is already over the limit, so the input is rejected.
            return "";
        }

        int sindex = 0;
        while (count <= maxLength && sindex < source.length()) {
            char c = source.charAt(sindex++);
            if (c < 128) {
                count++;
            } else {
                count += 2;
            }
        }

        // Example with maxLength 4: the existing "ab" weighs 2, and inserting two CJK chars makes
        // 4 and then 6. The loop ends with sindex 2, the decrement gives 1, and only the first CJK
        // char is kept.
        if (count > maxLength) {
            --sindex;
            showLengthError();
        }

        return source.subSequence(0, sindex);
    }

    private void showLengthError() {
        Toast toast = Toast.makeText(context,
                String.format(context.getString(R.string.edit_max_length_error), maxLength / 2, maxLength), Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)){
            toast.show();
        }
        else {
            VdsAgent.showToast((Toast) toast);
        }
    }

}
