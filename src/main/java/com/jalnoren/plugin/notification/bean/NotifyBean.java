package com.jalnoren.plugin.notification.bean;

import java.util.List;

/**
 * The push welcome answer: status "1" with the notifications on offer.
 */
public class NotifyBean {

    private String status;
    /**
     * Read only when status is "1".
     */
    private List<NotifyInfo> data;

    public String getStatus() {
        return status;
    }

    public List<NotifyInfo> getData() {
        return data;
    }
}
