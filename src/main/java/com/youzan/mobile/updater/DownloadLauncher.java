/*
 * Collects update download options in a Builder, and launch starts DownloadActivity with each
 * option as an intent extra under a fixed key. Unset strings are sent as null extras, and force is
 * false unless setForce is called.
 */
package com.youzan.mobile.updater;

import android.content.Context;
import android.content.Intent;

public class DownloadLauncher {
  /**
   * The launcher keeps the builder itself, so setter calls made after build still change what
   * launch sends.
   */
  private Builder builder;

  private DownloadLauncher(Builder builder) {
    this.builder = builder;
  }

  public void launch() {
    Intent intent = new Intent(builder.context, DownloadActivity.class);
    intent.putExtra("extra_download_app_name", builder.appName);
    intent.putExtra("extra_url", builder.url);
    intent.putExtra("extra_title", builder.title);
    intent.putExtra("extra_message", builder.message);
    intent.putExtra("extra_download_description", builder.description);
    intent.putExtra("extra_force", builder.force);
    // The activity is started from the context given to the Builder.
    builder.context.startActivity(intent);
  }

  public static class Builder {
    private Context context;
    private String url;
    private String title;
    private String message;
    private boolean force;
    private String description;
    private String appName;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setUrl(String url) {
      this.url = url;
      return this;
    }

    public Builder setAppName(String appName) {
      this.appName = appName;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder setForce(boolean force) {
      this.force = force;
      return this;
    }

    public DownloadLauncher build() {
      return new DownloadLauncher(this);
    }
  }
}
