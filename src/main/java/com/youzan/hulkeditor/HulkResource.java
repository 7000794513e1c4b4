/*
 * Holds fixed integer resource ids and styleable attribute arrays, grouped by resource type.
 * HulkColorPicker uses them for its layout, its child views and its XML attributes.
 */
package com.youzan.hulkeditor;

public final class HulkResource {

    public static final class IdRes {
        public static final int hulk_color_selected_btn = 2131756728;
        public static final int hulk_color_selected_img = 2131756729;
        public static final int action_img_remove = 2131757313;
    }

    public static final class LayoutRes {
        public static final int layout_hulk_color_picker = 2130968993;
    }

    public static final class StringRes {
        public static final int remove_image = 2131297451;
        public static final int app_name = 2131296403;
    }

    /**
     * Each named int is an index into its array, matching the order obtainStyledAttributes returns
     * values in. For example, ColorPicker_cp_checked = 2 reads the third entry of ColorPicker.
     */
    public static final class AttrRes {
        public static final int[] CircleColorView;
        public static final int CircleColorView_cb_color = 0;
        public static final int CircleColorView_cb_pressedRingWidth = 1;

        public static final int[] ColorPicker;
        public static final int ColorPicker_cp_color = 0;
        public static final int ColorPicker_cp_selectedSrc = 1;
        public static final int ColorPicker_cp_checked = 2;

        static {
            CircleColorView = new int[]{2130772327, 2130772328};
            ColorPicker = new int[]{2130772353, 2130772354, 2130772355};
        }

    }
}
