/*
 * Clickable text span that draws with the default link styling but with the underline turned off;
 * subclasses supply onClick.
 */
package com.youzan.retail.ui.widget.cell;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NoUnderlineSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if(ds != null) {
            ds.setUnderlineText(false);
        }
    }
}
