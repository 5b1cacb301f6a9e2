package com.jalnoren.plugin.parentcenter.event;

/**
 * Posted when the parent signs in (true) or out (false).
 */
public class LoginStateEvent {
    /**
     * Final, so every subscriber reads the state the poster gave.
     */
    public final boolean isLogin;

    public LoginStateEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
