package com.jalnoren.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the account server answers on login: the user, the devices signed in, the parent centre's
 * data, and the orders paid on this device that wait to be merged into the account.
 */
public class LoginInfoBean {
    /**
     * Each list starts empty rather than null, but since the fields are public, any of them can be
     * replaced.
     */
    public List<UserInfoBean> userinfo = new ArrayList<>();
    public List<DeviceInfoBean> devicelist = new ArrayList<>();
    public List<UcenterBean> ucenter = new ArrayList<>();
    public List<OrderBean> orderlist = new ArrayList<>();
}
