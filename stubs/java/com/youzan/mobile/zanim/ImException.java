// Plain stand-in for the IM push client core (com.youzan.mobile.zanim), which is not in the tree.
package com.youzan.mobile.zanim;

public class ImException extends Exception {

    private final int status;

    public ImException(int status, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
