/*
 * ItemCollection backed by an ArrayList, where each method maps onto one list operation. getItems
 * hands out that same list.
 */
package com.youzan.mobile.rigorimagedragview.model;

import java.util.ArrayList;
import java.util.List;

public class ArrayItemCollection extends ItemCollection {

  private List<GridItem> items = new ArrayList<>();

  @Override
  public int getCount() {
    return items.size();
  }

  @Override public List<GridItem> getItems() {
    return items;
  }

  @Override public GridItem getItem(int i) {
    return items.get(i);
  }

  /**
   * Remove then insert: moving 0 to 2 in [a,b,c,d] gives [b,c,d], then [b,c,a,d], the order
   * notifyItemMoved describes.
   */
  @Override public void moveItem(int fromPosition, int toPosition) {
    if (fromPosition == toPosition) {
      return;
    }
    GridItem old = items.remove(fromPosition);
    items.add(toPosition, old);
  }

  @Override public void removeAt(int i) {
    GridItem old = items.remove(i);
  }

  @Override public void removeItem(GridItem placeholderItem) {
    // Removes the first element equal to the argument; nothing happens if none is found.
    items.remove(placeholderItem);
  }

  @Override public void clear() {
    items.clear();
  }

  @Override public void addItem(GridItem placeholderItem) {
    items.add(placeholderItem);
  }

  @Override public void insertItems(int index, List<GridItem> list) {
    items.addAll(index, list);
  }
}
