package com.youzan.share.model;

/**
 * Whether the image of a share is an url (REMOTE) or a file path (LOCAL).
 */
public enum ImageSource {
    REMOTE,
    LOCAL
}
