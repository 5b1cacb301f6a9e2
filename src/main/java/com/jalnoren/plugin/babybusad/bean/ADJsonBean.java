package com.jalnoren.plugin.babybusad.bean;

import java.util.List;

/**
 * The root of a slot's config json: ordinary ads, third-party ads, independent self ads, self ads
 * for all ages and self ads for one age.
 */
public class ADJsonBean {

    /**
     * Each list is null when its key is missing from the json. Only ad has a setter; the others
     * are filled only by parsing.
     */
    private List<ADDetailBean> ad;
    /**
     * The json key here is "thirdparty", while ADDateBean names its list thirtyPartyAd.
     */
    private List<ADDetailBean> thirdparty;
    private List<ADDetailBean> inde;
    private List<ADDetailBean> common;
    private List<ADDetailBean> specage;

    public List<ADDetailBean> getAd() {
        return ad;
    }

    public void setAd(List<ADDetailBean> ad) {
        this.ad = ad;
    }

    public List<ADDetailBean> getThirdparty() {
        return thirdparty;
    }

    public List<ADDetailBean> getInde() {
        return inde;
    }

    public List<ADDetailBean> getCommon() {
        return common;
    }

    public List<ADDetailBean> getSpecage() {
        return specage;
    }
}
