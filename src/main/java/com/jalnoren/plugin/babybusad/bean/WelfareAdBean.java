package com.jalnoren.plugin.babybusad.bean;

import com.jalnoren.bean.WelfareBean;

import java.util.List;

/**
 * The welfare module's ads, as the promotion API answers for slot 14.
 */
public class WelfareAdBean {

    /**
     * Status as the answer gives it; data holds the slot's entries.
     */
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Holds the answer's data object, whose list carries the welfare entries.
     */
    public static class DataBean {

        private List<WelfareBean> list;

        public List<WelfareBean> getList() {
            return list;
        }
    }
}
