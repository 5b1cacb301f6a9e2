package com.jalnoren.plugin.parentcenter.bean;

public class VideoZipBean {
    /**
     * The address of the zip to download and unpack.
     */
    public String zip_url;
}
