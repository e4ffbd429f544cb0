/* Stand-in for the Facebook Audience Network ad library: its settings. */
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
