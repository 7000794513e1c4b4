/*
 * A TextWatcher for edit events; implementers still supply afterTextChanged, which TextWatcher
 * itself declares.
 */
package com.youzan.retail.ui.widget.input;

import android.text.TextWatcher;

public interface OnEditListener extends TextWatcher {

    @Override
    void beforeTextChanged(CharSequence charSequence, int start, int count, int after);

    @Override
    void onTextChanged(CharSequence charSequence, int start, int before, int count);

}
