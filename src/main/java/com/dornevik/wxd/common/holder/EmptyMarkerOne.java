/*
 * Empty class with no fields; only its type tells it apart.
 */
package com.dornevik.wxd.common.holder;

public class EmptyMarkerOne {}
