/* Stand-in for the Facebook Audience Network ad library: banner sizes. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
