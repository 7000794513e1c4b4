/*
 * Callbacks through which an editor reports edit-mode, select-all, data, edit-permission and
 * selection changes.
 */
package com.dornevik.wxd.common.business;

public interface ProductEditCallback {
    void onEditModeChanged(boolean isInEdit);
    void onSelectAllChanged(boolean isSelectAll);
    void onDataChanged();
    void onCanEditChanged(boolean canEdit);
    void onSelectionChanged(boolean isSelected);
}
