/*
 * Contract for picker entries: a display label, which PickerRecyclerView also uses to match the
 * selection, plus a selectable flag.
 */
package com.youzan.retail.ui.widget.datapicker;

public interface PickerItem {
    String getLabel();

    boolean isSelectable();
}
