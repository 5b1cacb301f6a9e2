package com.jalnoren.bean;

import com.jalnoren.plugin.babybusad.bean.ADDetailBean;

/**
 * One ad of the welfare module: an ad of the engine, with the title the welfare list gives.
 */
public class WelfareBean extends ADDetailBean {

    /**
     * The title from the welfare list; every other field of the ad comes from ADDetailBean.
     */
    private String title;
}
