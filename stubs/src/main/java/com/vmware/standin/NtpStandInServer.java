/* Stand-in server (not outside code) for the NTP server a node serves on UDP port 123, which the CaSA web service checks (NtpServerVerifier, at casa.ntpPort): answers NTP client requests (mode 3) with server replies (mode 4) carrying this machine's current time. */
package com.vmware.standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;

/**
 * An NTP server on 127.0.0.1 of stratum 1 whose reference clock is this machine's clock. Each reply
 * has the request's version, the request's transmit time as originate time, the time the request
 * came in as receive time and the time of sending as transmit time.
 */
public class NtpStandInServer implements Closeable {
    /** seconds from 1900-01-01 (NTP's era) to 1970-01-01 */
    private static final long SECONDS_1900_TO_1970 = 2208988800L;
    private static final int MODE_CLIENT = 3;
    private static final int MODE_SERVER = 4;

    private final DatagramSocket socket;

    /** Binds 127.0.0.1:port (0 = a free port) and answers in a thread of its own until closed. */
    public NtpStandInServer(int port) throws IOException {
        socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "ntp-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    @Override
    public void close() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                long received = System.currentTimeMillis();
                byte[] reply = reply(request.getData(), request.getLength(), received);
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                }
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                System.err.println("ntp stand-in: " + e);
            }
        }
    }

    /** The server reply to a client request, or null for anything else. */
    static byte[] reply(byte[] request, int length, long receivedMillis) {
        if (length < 48 || (request[0] & 0x7) != MODE_CLIENT) {
            return null;
        }
        int version = (request[0] >> 3) & 0x7;
        ByteBuffer out = ByteBuffer.allocate(48);
        out.put((byte) ((version << 3) | MODE_SERVER)); // leap indicator 0: no warning
        out.put((byte) 1);                               // stratum 1: a reference clock
        out.put(request[2]);                             // the client's poll interval
        out.put((byte) -20);                             // precision about a microsecond
        out.putInt(0);                                   // root delay
        out.putInt(0);                                   // root dispersion
        out.put("LOCL".getBytes());                      // reference: the local clock
        out.putLong(ntpTime(receivedMillis));            // reference time
        out.put(request, 40, 8);                         // originate = the client's transmit time
        out.putLong(ntpTime(receivedMillis));            // receive time
        out.putLong(ntpTime(System.currentTimeMillis())); // transmit time
        return out.array();
    }

    /** Java time as a 64-bit NTP time stamp: seconds since 1900 and the fraction of a second. */
    static long ntpTime(long millis) {
        long seconds = Math.floorDiv(millis, 1000L) + SECONDS_1900_TO_1970;
        long fraction = Math.floorMod(millis, 1000L) * 0x100000000L / 1000L;
        return (seconds << 32) | fraction;
    }

    /** NtpStandInServer [PORT]: serves on 127.0.0.1:PORT (default 1123) until stopped. */
    public static void main(String[] args) throws Exception {
        NtpStandInServer server = new NtpStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 1123);
        System.out.println("ntp stand-in on udp://127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
