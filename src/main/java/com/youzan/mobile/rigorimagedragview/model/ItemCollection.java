/*
 * Abstract list of GridItems that the adapter reads and edits by position. The adapter sends its
 * own change notifications after each call.
 */
package com.youzan.mobile.rigorimagedragview.model;

import java.util.List;

public abstract class ItemCollection {

  public abstract int getCount();

  public abstract List<GridItem> getItems();

  public abstract GridItem getItem(int i);

  public abstract void moveItem(int fromPosition, int toPosition);

  public abstract void removeAt(int i);

  public abstract void removeItem(GridItem placeholderItem);

  public abstract void clear();

  public abstract void addItem(GridItem placeholderItem);

  public abstract void insertItems(int index, List<GridItem> list);
}
