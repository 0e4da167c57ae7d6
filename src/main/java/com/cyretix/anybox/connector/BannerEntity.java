/*
 * Lets different banner types each give callers one URL string.
 */
package com.cyretix.anybox.connector;

public interface BannerEntity {
    String getUrl();
}
