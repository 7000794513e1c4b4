package com.dornevik.hunterview;

/**
 * Provides constants pointing to Android resources.
 */
public final class ResourceIds {

    /**
     * Provides ids for the R.layout.* resources in the application.
     */
    public static final class Layout2 {

        /**
         * These values are fixed and must match the ids of the app that hosts this library.
         */
        public static final int hunter_dialog_share = 2130968950;
        public static final int hunter_dialog_smart_share = 2130968951;
        public static final int hunter_item_share = 2130968952;
        public static final int view_hunter = 2130969124;
    }

    /**
     * Provides ids for the @id/* resources in the application.
     */
    public static final class Id {

        public static final int btn_cancel = 2131755742;
        public static final int content_layout = 2131756994;
        public static final int divider = 2131756996;
        public static final int grid_view = 2131756995;
        public static final int hunter_view = 2131755564;
        public static final int root_view = 2131755504;
        public static final int title = 2131755049;
    }

    /**
     * Provides ids for the @styleable/* resources in the application.
     */
    public static final class Styleable {

        /**
         * The order of this array fixes the indices below: index 0 is the column count and index 1
         * is cancel visibility.
         */
        public static final int[] HunterView = {
            2130772498,
            2130772499
        };
        /**
         * The index into the HunterView array, not a resource id.
         */
        public static final int HunterView_hvBtnCancelVisible = 1;
        public static final int HunterView_hvColumnNum = 0;
    }
}
