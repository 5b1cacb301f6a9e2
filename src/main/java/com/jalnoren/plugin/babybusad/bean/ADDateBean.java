/*
 * Holds one slot's chosen ads in three lists, ordinary, third-party and self ads, through plain
 * accessors. Each list is null until its setter runs or a JSON parser fills it.
 */
package com.jalnoren.plugin.babybusad.bean;

import java.util.List;

/**
 * The ads chosen for a slot, by kind.
 */
public class ADDateBean {

    private List<ADDetailBean> ad;
    private List<ADDetailBean> thirtyPartyAd;
    private List<ADDetailBean> selfad;

    public List<ADDetailBean> getAd() {
        return ad;
    }

    public void setAd(List<ADDetailBean> ad) {
        this.ad = ad;
    }

    public List<ADDetailBean> getThirtyPartyAd() {
        return thirtyPartyAd;
    }

    public void setThirtyPartyAd(List<ADDetailBean> thirtyPartyAd) {
        this.thirtyPartyAd = thirtyPartyAd;
    }

    public List<ADDetailBean> getSelfad() {
        return selfad;
    }

    public void setSelfad(List<ADDetailBean> selfad) {
        this.selfad = selfad;
    }
}
