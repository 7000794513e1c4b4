package com.youzan.retail.ui.timepicker.wheelview.util;

import com.youzan.retail.ui.timepicker.wheelview.widget.model.WeekResult;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class WheelIndexUtils {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        /** Position of the value in the list, or 0 when it is absent. */
        public final int indexOfValue(final int value, List<Integer> mutableList) {
            Intrinsics.checkParameterIsNotNull(mutableList, "mutableList");
            // A missing value falls back to 0 so the wheel still selects its first item, though a
            // caller cannot tell this apart from a real match at position 0.
            if (mutableList.contains(value)) {
                // With duplicate values, the first occurrence wins.
                return mutableList.indexOf(value);
            }
            return 0;
        }

        /** Position of the first entry whose week equals the value, or 0 when none matches. */
        public final int indexOfCode(int week, List<WeekResult> weekList) {
            Intrinsics.checkParameterIsNotNull(weekList, "mutableList");
            int index = 0;
            int size = weekList.size();
            while (index < size) {
                // The first entry with a matching week wins, and no match gives 0 like
                // indexOfValue.
                if (weekList.get(index).getWeek() == week) {
                    return index;
                }
                index++;
            }
            return 0;
        }

        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }
    }

}
