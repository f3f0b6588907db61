package com.ixvitro.health.entity.response;

/**
 * Version of the packaged H5 pages and where the zipped package is downloaded.
 */
public class H5CacheEntity {
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
