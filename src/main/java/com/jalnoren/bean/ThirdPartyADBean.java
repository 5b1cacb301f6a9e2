/*
 * A holder for one third-party ad; img, adid and lp have getters only, while pm and cm can also be
 * replaced through setters.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * A third-party ad: its images, id, show and click tracking links and landing page.
 */
public class ThirdPartyADBean {

    private List<String> img;
    private String adid;
    private List<String> pm;
    private List<String> cm;
    private String lp;

    public List<String> getImg() {
        return img;
    }

    public String getAdid() {
        return adid;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getPm() {
        return pm;
    }

    public void setPm(List<String> pm) {
        this.pm = pm;
    }

    public List<String> getCm() {
        return cm;
    }

    public void setCm(List<String> cm) {
        this.cm = cm;
    }

    public String getLp() {
        return lp;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, and null fields print as "null".
        return "ThirdPartyADBean{img=" + img + ", adid=" + adid + ", pm=" + pm + ", cm=" + cm + ", lp=" + lp + "}";
    }

}
