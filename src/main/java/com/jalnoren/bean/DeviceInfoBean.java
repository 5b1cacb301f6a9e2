package com.jalnoren.bean;

/**
 * A device signed in to the parent account.
 */
public class DeviceInfoBean {
    private String device_name;
    private String ident;

    /**
     * Takes ident first, then the device name, the reverse of the field order.
     */
    public DeviceInfoBean(String ident, String device_name) {
        this.ident = ident;
        this.device_name = device_name;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getIdent() {
        return ident;
    }
}
