/*
 * Offers two static methods that return an empty string and zero.
 */
package com.vmware.ifs;

public class MonitorService {

    public static String getHtmlString() {
        return "";
    }

    public static int main() {
        return 0;
    }
}
