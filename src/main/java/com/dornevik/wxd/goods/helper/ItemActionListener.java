package com.dornevik.wxd.goods.helper;

/**
 * Receives the moves and swipes of rows from {@link SwipeCallback}.
 */
public interface ItemActionListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemSwiped(int position);
}
