/*
 * RxJava consumer that hands each emitted item list to the one picker page it was created for,
 * replacing that page's data. PickerDataView uses it as the success callback of a fetch.
 */
package com.youzan.retail.ui.widget.datapicker;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class DataConsumer<T> implements Consumer {
    final PickerRecyclerView recyclerView;

    @Override
    public void accept(Object items) {
        this.setItems((List) items);
    }

    public final void setItems(List<? extends PickerItem> it) {
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        recyclerView.setData(it);
    }

    DataConsumer(PickerRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
