package com.google.android.gms.internal.mlkit_common;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The time source of the PayControl time sync: one SNTP request (RFC 4330) to the host named by
 * the system property "paycontrol.time.host", by default this machine.
 */
public final class SntpTimeSource {

    private static final int NTP_PORT = 123;
    private static final int TIMEOUT_MS = 5000;
    // Seconds from 1900-01-01 (NTP era) to 1970-01-01 (Java epoch).
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    /**
     * The current time in epoch milliseconds as the server tells it, corrected by half the round
     * trip.
     */
    public static long serverTimeMillis() throws IOException {
        String host = System.getProperty("paycontrol.time.host", "127.0.0.1");
        byte[] buffer = new byte[48];
        // Leap indicator 0, version 3, mode 3 (client).
        buffer[0] = 0x1B;
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(TIMEOUT_MS);
            InetAddress address = InetAddress.getByName(host);
            long requestTime = System.currentTimeMillis();
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            // Transmit timestamp of the server: seconds and fraction from byte 40.
            long transmitTime = timestamp(buffer, 40);
            return transmitTime + (responseTime - requestTime) / 2;
        } finally {
            socket.close();
        }
    }

    private static long timestamp(byte[] data, int offset) {
        long seconds = readUnsigned32(data, offset);
        long fraction = readUnsigned32(data, offset + 4);
        return (seconds - OFFSET_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    private static long readUnsigned32(byte[] data, int offset) {
        return ((long) (data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }
}
