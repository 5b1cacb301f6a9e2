package com.jalnoren.bean;

/**
 * One ad of the welfare module.
 */
public class WelfareBean {

    private String adType;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
