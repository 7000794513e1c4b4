package com.youzan.mobile.uri;

/**
 * Marker interface for linkable components.
 */
public interface Linkable {

}
