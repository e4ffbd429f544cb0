/* Stand-in for the image-loading library's memory policy; nothing is cached, so it is only accepted. */
package com.a.a;

public enum p {
    NO_CACHE, NO_STORE
}
