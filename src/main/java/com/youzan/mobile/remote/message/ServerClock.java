/*
 * Estimates server time as the local wall clock shifted by an offset learned from one NTP sync.
 * The sync is done lazily on first use with a 3-second timeout.
 */
package com.youzan.mobile.remote.message;

public class ServerClock {

    private static final NtpClient ntpClient;

    private static long serverTimeAtSync;
    private static long localTimeAtSync;

    static {
        ntpClient = new NtpClient();
        serverTimeAtSync = -1;
    }

    public static long currentServerTime() {
        // -1 marks "not yet synced". After a failed sync the local clock is stored instead, so the
        // offset is zero and no retry happens.
        if (serverTimeAtSync == -1) {
            serverTimeAtSync = querySyncedServerTime();
        }

        return System.currentTimeMillis() - localTimeAtSync + serverTimeAtSync;
    }

    private static long querySyncedServerTime() {
        long timeStmp;
        if (ntpClient.syncWithServer("time1.aliyun.com", 3000)) {
            localTimeAtSync = System.currentTimeMillis();
            timeStmp = ntpClient.getNetworkTime();
        } else {
            localTimeAtSync = System.currentTimeMillis();
            timeStmp = System.currentTimeMillis();
        }

        return timeStmp;
    }
}
