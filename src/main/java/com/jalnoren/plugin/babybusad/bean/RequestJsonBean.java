package com.jalnoren.plugin.babybusad.bean;

import java.util.List;

/**
 * The promotion API's answer: a status ("1" ok) and where each slot's config zip is.
 */
public class RequestJsonBean {

    /**
     * A string, so compare it with "1", not with the number 1.
     */
    private String status;
    /**
     * Null when the answer carries no data; check before iterating.
     */
    private List<JsonInfoBean> data;

    public String getStatus() {
        return status;
    }

    public List<JsonInfoBean> getData() {
        return data;
    }

    public void setData(List<JsonInfoBean> data) {
        this.data = data;
    }
}
