package com.youzan.mobile.uri;

import android.net.Uri;

/**
 * Provides a uri.
 */
public interface UriProvider {
    /**
     * Returns the uri that identifies this provider's target.
     */
    Uri getUri();
}
