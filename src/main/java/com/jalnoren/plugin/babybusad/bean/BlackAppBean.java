package com.jalnoren.plugin.babybusad.bean;

import java.util.Objects;

/**
 * An ad taken off a slot once shown often enough, with the update time it had then.
 */
public class BlackAppBean {

    /**
     * Final: an entry never changes once made, so its hash stays stable in a set.
     */
    private final String ident;
    private final String updateTime;

    public BlackAppBean(String ident, String updateTime) {
        this.ident = ident;
        this.updateTime = updateTime;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Equal only when both ident and updateTime match, so the same ad with a new update time is
     * not matched by the old entry.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlackAppBean)) {
            return false;
        }
        BlackAppBean other = (BlackAppBean) o;
        return Objects.equals(ident, other.ident) && Objects.equals(updateTime, other.updateTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares; either field may be null.
        return Objects.hash(ident, updateTime);
    }
}
