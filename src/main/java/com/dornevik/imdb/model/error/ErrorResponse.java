/*
 * Plain holder that pairs a numeric error code with its message text.
 */
package com.dornevik.imdb.model.error;

public class ErrorResponse {

    public int code;

    public String errorMsg;
}
