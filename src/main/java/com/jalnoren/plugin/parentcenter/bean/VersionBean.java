package com.jalnoren.plugin.parentcenter.bean;

/**
 * The current version of one of the maker's apps.
 */
public class VersionBean {
    public String app_key;
    /**
     * Compared with an installed version code; a higher one is newer.
     */
    public int version_code;
}
