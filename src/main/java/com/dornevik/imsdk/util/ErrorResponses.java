/*
 * Builds an ErrorResponse from a code and takes its message from ErrorTable; an unlisted code such
 * as 9999 leaves errorMsg null.
 */
package com.dornevik.imsdk.util;

import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.errors.ErrorTable;

public class ErrorResponses {

  public static ErrorResponse create(int errorCode) {
    ErrorResponse errorResponse = new ErrorResponse();
    errorResponse.code = errorCode;
    errorResponse.errorMsg = ErrorTable.ErrorMessages.messages.get(errorCode);
    return errorResponse;
  }

}
