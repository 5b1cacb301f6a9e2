package com.jalnoren.plugin.babybusad.bean;

/**
 * A region an ad is shown in.
 */
public class RegionListBean {

    private String city;
    /**
     * Both fields have only getters and are filled only by parsing.
     */
    private String provinces;

    public String getCity() {
        return city;
    }

    public String getProvinces() {
        return provinces;
    }
}
