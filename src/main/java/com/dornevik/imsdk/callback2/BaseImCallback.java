/*
 * Abstract type joining the request sender, event listener and lifecycle contracts, adding no
 * members.
 */
package com.dornevik.imsdk.callback2;

import com.dornevik.imsdk.request.RequestSender;

public abstract class BaseImCallback implements RequestSender, ImEventListener, ImLifecycle {
}
