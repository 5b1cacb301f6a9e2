package com.jalnoren.utils

import com.jalnoren.app.App

/**
 * The preference store under the name the timer and the parent centre use; it is SpUtils' store.
 */
object PrefsUtil {

    /**
     * With a null defValue, a key that was never written gives null.
     */
    fun getString(key: String, defValue: String?): String? = SpUtils.getString(key, defValue)

    /**
     * Null when the key was never written.
     */
    fun getString(key: String): String? = SpUtils.getString(key, null)

    /**
     * SpUtils writes with apply, so the value is readable at once but reaches disk later.
     */
    fun putString(key: String, value: String?) = SpUtils.putString(key, value)

    /**
     * Waits until what was put is on disk.
     */
    fun commit(): Boolean = App.get().preferences.edit().commit()
}
