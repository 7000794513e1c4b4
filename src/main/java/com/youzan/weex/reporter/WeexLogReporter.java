package com.youzan.weex.reporter;

import android.content.Context;

import com.youzan.weex.WeexLogger;
import com.youzan.weex.config.entities.ZWeexConfig;
import com.youzan.weex.reporter.entities.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the page-load records of the Weex pages (with the config in use) and writes them to
 * the Weex log.
 */
public class WeexLogReporter {

    private static WeexLogReporter instance;

    private final List<Record> records = new ArrayList<>();
    private ZWeexConfig config;

    public static synchronized WeexLogReporter getInstance(Context context) {
        if (instance == null) {
            instance = new WeexLogReporter();
        }
        return instance;
    }

    public synchronized void setConfig(ZWeexConfig config) {
        this.config = config;
    }

    public synchronized ZWeexConfig getConfig() {
        return config;
    }

    public synchronized void reportRecord(Record record) {
        if (record == null) {
            return;
        }
        records.add(record);
        WeexLogger.logDebug("weex record: " + record);
    }

    public synchronized List<Record> getRecords() {
        return Collections.unmodifiableList(new ArrayList<>(records));
    }
}
