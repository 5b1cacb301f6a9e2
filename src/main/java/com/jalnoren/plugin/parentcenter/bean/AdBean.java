package com.jalnoren.plugin.parentcenter.bean;

/**
 * An ad of the parent centre: its image and size, its id, and for type "2" the page it opens.
 */
public class AdBean {
    public String img;
    public int img_width;
    public int img_height;
    public String ad_id;
    /**
     * A string. With "2", url is the page the ad opens.
     */
    public String type;
    public String url;
}
