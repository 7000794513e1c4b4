package com.youzan.app.core.log;

/**
 * The app-core logger (com.youzan.app.core.util.Logger) under the name the modules import.
 */
public class Logger extends com.youzan.app.core.util.Logger {
}
