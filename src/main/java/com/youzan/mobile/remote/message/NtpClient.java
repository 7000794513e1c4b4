/*
 * Performs one blocking SNTP exchange over UDP port 123 and keeps the derived network time.
 * syncWithServer stamps the local send time into a 48-byte packet and reuses the same buffer for
 * the reply. It then reads the originate, receive and transmit timestamps to compute clock offset
 * and delay. getNetworkTime returns the last stored result, which is 0 until a sync succeeds.
 */
package com.youzan.mobile.remote.message;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Blocking SNTP client.
 */
public class NtpClient {

    private long syncElapsedTime;
    private long roundTripDelay;
    private long networkTime;

    /**
     * Returns true only when a reply arrives within timeoutInMills. Any failure, such as a receive
     * timeout or an unknown host, returns false and leaves the fields as they were. The socket is
     * closed in both cases.
     */
    public boolean syncWithServer(String ntpHostName, final int timeoutInMills) {
        DatagramSocket socket = null;

        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeoutInMills);
            InetAddress inetAddress = InetAddress.getByName(ntpHostName);
            byte[] buffer = new byte[48];

            DatagramPacket request = new DatagramPacket(
                    buffer, buffer.length, inetAddress, 123);

            // Set the transmit timestamp *before* sending the packet
            buffer[0] = (byte) 0x1B;
            long timeCalledAt = System.currentTimeMillis();
            // Elapsed realtime is recorded so the arrival time can be derived without being
            // affected by wall-clock changes during the exchange.
            long timeCalledAtElapsed = SystemClock.elapsedRealtime();
            writeNtpTime(buffer, 40, timeCalledAt);

            // Send the request
            socket.send(request);

            // Get the response
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            // Calculate the destination timestamp
            long endElapsed = SystemClock.elapsedRealtime();
            long destinationTimestamp = timeCalledAt + (endElapsed - timeCalledAtElapsed);
            // The calculation uses local send T1, server receive T2, server transmit T3 and local
            // arrival T4. The offset is ((T2-T1)+(T3-T4))/2, and the network time is T4 plus that
            // offset. For example, T1=1000, T2=1600, T3=1610 and T4=1020 give an offset of 595 and
            // a network time of 1615.
            long originateTimeStamp = readNtpTime(buffer, 24);
            long receiveTimeStamp = readNtpTime(buffer, 32);
            long transmitTimeStamp = readNtpTime(buffer, 40);

            // calc network time
            networkTime = ((receiveTimeStamp - originateTimeStamp) + (transmitTimeStamp - destinationTimestamp)) / 2 + destinationTimestamp;

            syncElapsedTime = endElapsed;
            // Round-trip delay is the elapsed wait minus the server's own processing time, T3-T2.
            roundTripDelay = (endElapsed - timeCalledAtElapsed) - (transmitTimeStamp - receiveTimeStamp);

            return true;
        } catch (Exception ignore) {
        } finally {
            if (null != socket) {
                socket.close();
            }
        }

        return false;
    }

    public long getNetworkTime() {
        return networkTime;
    }

    private long readUInt32(byte[] buffer, int offset) {
        int b0 = buffer[offset];
        int b1 = buffer[offset + 1];
        int b2 = buffer[offset + 2];
        int b3 = buffer[offset + 3];

        // Java bytes are signed, so a byte with its top bit set is mapped back into 128..255; e.g.
        // -1 becomes 127+128 = 255.
        b0 = (b0 & 0x80) == 128 ? (b0 & 0x7F) + 128 : b0;
        b1 = (b1 & 0x80) == 128 ? (b1 & 0x7F) + 128 : b1;
        b2 = (b2 & 0x80) == 128 ? (b2 & 0x7F) + 128 : b2;
        b3 = (b3 & 0x80) == 128 ? (b3 & 0x7F) + 128 : b3;

        return ((long) b0 << 24) + ((long) b1 << 16) + ((long) b2 << 8) + b3;
    }

    /**
     * NTP seconds count from 1900, so subtracting the 1900-to-1970 offset gives Unix seconds. The
     * 32-bit fraction is scaled to milliseconds, e.g. 0x80000000 gives 500.
     */
    private long readNtpTime(byte[] buffer, int offset) {
        return (readUInt32(buffer, offset) - 2208988800L) * 1000 +
                readUInt32(buffer, offset + 4) * 1000L / 0x100000000L;
    }

    private void writeNtpTime(byte[] buffer, int offset, long timestampInMills) {
        long offsetSeconds = timestampInMills / 1000L + 2208988800L;
        // The millisecond remainder is scaled to a 32-bit fraction, e.g. 500 ms gives 0x80000000.
        long offsetFraction = 0x100000000L * (timestampInMills - 1000L * (timestampInMills / 1000L)) / 1000L;

        buffer[offset++] = (byte) (offsetSeconds >>> 24);
        buffer[offset++] = (byte) (offsetSeconds >>> 16);
        buffer[offset++] = (byte) (offsetSeconds >>> 8);
        buffer[offset++] = (byte) (offsetSeconds >>> 0);

        buffer[offset++] = (byte) (offsetFraction >>> 24);
        buffer[offset++] = (byte) (offsetFraction >>> 16);
        buffer[offset++] = (byte) (offsetFraction >>> 8);

        // Random Value
        buffer[offset++] = (byte) (255 * Math.random());
    }
}
