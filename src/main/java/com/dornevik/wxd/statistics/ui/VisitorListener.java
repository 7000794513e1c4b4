/*
 * Declares a listener type with no methods, which the visitor fragment stores through setListener.
 */
package com.dornevik.wxd.statistics.ui;

public interface VisitorListener {
}
