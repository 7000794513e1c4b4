/*
 * Int values accepted for the source argument of AccountAPI.signUp, checked by lint through
 * @IntDef. Each constant's value equals the number in its name, and signUp sends it to the server
 * as decimal text.
 */
package com.youzan.mobile.account.api;

import android.support.annotation.IntDef;

/**
 * The accepted values run from 1 to 39 except 14. Lint flags an annotated argument that is not in
 * this list, but at runtime any int is passed through unchanged.
 */
@IntDef({
        AccountSource.SOURCE_1,
        AccountSource.SOURCE_2,
        AccountSource.SOURCE_3,
        AccountSource.SOURCE_4,
        AccountSource.SOURCE_5,
        AccountSource.SOURCE_6,
        AccountSource.SOURCE_7,
        AccountSource.SOURCE_8,
        AccountSource.SOURCE_9,
        AccountSource.SOURCE_10,
        AccountSource.SOURCE_11,
        AccountSource.SOURCE_12,
        AccountSource.SOURCE_13,
        AccountSource.SOURCE_15,
        AccountSource.SOURCE_16,
        AccountSource.SOURCE_17,
        AccountSource.SOURCE_18,
        AccountSource.SOURCE_19,
        AccountSource.SOURCE_20,
        AccountSource.SOURCE_21,
        AccountSource.SOURCE_22,
        AccountSource.SOURCE_23,
        AccountSource.SOURCE_24,
        AccountSource.SOURCE_25,
        AccountSource.SOURCE_26,
        AccountSource.SOURCE_27,
        AccountSource.SOURCE_28,
        AccountSource.SOURCE_29,
        AccountSource.SOURCE_30,
        AccountSource.SOURCE_31,
        AccountSource.SOURCE_32,
        AccountSource.SOURCE_33,
        AccountSource.SOURCE_34,
        AccountSource.SOURCE_35,
        AccountSource.SOURCE_36,
        AccountSource.SOURCE_37,
        AccountSource.SOURCE_38,
        AccountSource.SOURCE_39
})
public @interface AccountSource {
    int SOURCE_1 = 1;
    int SOURCE_2 = 2;
    int SOURCE_3 = 3;
    int SOURCE_4 = 4;
    int SOURCE_5 = 5;
    int SOURCE_6 = 6;
    int SOURCE_7 = 7;
    int SOURCE_8 = 8;
    int SOURCE_9 = 9;
    int SOURCE_10 = 10;
    int SOURCE_11 = 11;
    int SOURCE_12 = 12;
    int SOURCE_13 = 13;
    int SOURCE_15 = 15;
    int SOURCE_16 = 16;
    int SOURCE_17 = 17;
    int SOURCE_18 = 18;
    int SOURCE_19 = 19;
    int SOURCE_20 = 20;
    int SOURCE_21 = 21;
    int SOURCE_22 = 22;
    int SOURCE_23 = 23;
    int SOURCE_24 = 24;
    int SOURCE_25 = 25;
    int SOURCE_26 = 26;
    int SOURCE_27 = 27;
    int SOURCE_28 = 28;
    int SOURCE_29 = 29;
    int SOURCE_30 = 30;
    int SOURCE_31 = 31;
    int SOURCE_32 = 32;
    int SOURCE_33 = 33;
    int SOURCE_34 = 34;
    int SOURCE_35 = 35;
    int SOURCE_36 = 36;
    int SOURCE_37 = 37;
    int SOURCE_38 = 38;
    int SOURCE_39 = 39;
}
