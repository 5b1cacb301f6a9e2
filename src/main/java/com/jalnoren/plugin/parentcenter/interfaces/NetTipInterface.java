/*
 * The two answers of a network tip dialog: declined or accepted.
 */
package com.jalnoren.plugin.parentcenter.interfaces;

public interface NetTipInterface {
    void cancel();

    void confirm();
}
