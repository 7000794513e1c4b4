/*
 * Receives tracked events and actions with parameter maps, and reports the current page name.
 */
package com.youzan.weex;

import java.util.Map;

public interface EventTracker {
    void trackEvent(String event, Map<String, Object> params);
    void trackAction(String content, Map<String, Object> params);
    String getPageName();
}
