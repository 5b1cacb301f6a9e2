package com.jalnoren.plugin.babybusad.bean;

import com.jalnoren.bean.WelfareBean;

import java.util.List;

/**
 * The welfare module's ads.
 */
public class WelfareAdBean {

    public static class DataBean {

        private List<WelfareBean> list;

        public List<WelfareBean> getList() {
            return list;
        }
    }
}
