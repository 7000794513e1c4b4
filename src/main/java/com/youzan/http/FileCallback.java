/*
 * A file-result listener that also receives progress, with an empty onData.
 */
package com.youzan.http;

import com.youzan.net.http.ProgressListener;

import java.io.File;

public abstract class FileCallback extends com.youzan.net.http.ResponseListener<File> implements ProgressListener {
  @Override
  public void onData(File data, int requestCode) {

  }
}
