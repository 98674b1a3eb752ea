/*
 * Parses a comma-separated list of host:port entries into immutable host and port pairs, and
 * renders them back as host:port strings.
 */
package com.vmware.vcops.platform.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConnectionInfo implements Serializable
{
    private static final long serialVersionUID = 1705054506750387012L;
    public final String host;
    public final int port;

    public ConnectionInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }

    /**
     * Each entry splits at its last colon, so "h1:80, h2:81" yields (h1, 80) and (h2, 81) after
     * trimming. These throw IllegalArgumentException: a missing colon, a colon at the start, an
     * empty middle entry, or a non-numeric port, the last as its NumberFormatException subclass.
     * Null or empty input also throws, because nothing was parsed. split drops trailing empty
     * entries, so a trailing comma is accepted.
     */
    public static ConnectionInfo[] parse(String connectionInfo) throws IllegalArgumentException {
        List<ConnectionInfo> result = new ArrayList<ConnectionInfo>();
        if (connectionInfo != null && connectionInfo.length() > 0) {
            String[] items = connectionInfo.split(",");
            for (String item : items) {
                int portStartIndex = item.lastIndexOf(":");
                if (portStartIndex <= 0) {
                    throw new IllegalArgumentException("Incorrect format for connection string, must be host1:port1,host2:port2,..."); 
                }
                String host = item.substring(0, portStartIndex);
                String port = item.substring(portStartIndex + 1);
                result.add(new ConnectionInfo(host.trim(), Integer.valueOf(port.trim())));
            }
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("No connection info is specified.");
        }
        return result.toArray(new ConnectionInfo[result.size()]);
    }
    
    /**
     * Output order and length match the input, and each entry is in its toString form, for example
     * h1:80.
     */
    public static String[] convertToStringArray(ConnectionInfo[] connectionInfo) {
        if (connectionInfo == null) {
            throw new IllegalArgumentException("ConnectionInfo[] is null");
        }
        
        String[] array = new String[connectionInfo.length];
        for (int i=0;i<connectionInfo.length;i++) {
            array[i] = connectionInfo[i].toString();
        }
        
        return array;
    }
}
