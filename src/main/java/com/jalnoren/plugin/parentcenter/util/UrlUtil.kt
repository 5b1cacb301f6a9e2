package com.jalnoren.plugin.parentcenter.util

import com.jalnoren.utils.UrlConfig

/**
 * The parent centre's server address, under the servers' base address (the SERVER_URL setting).
 */
object UrlUtil {
    /**
     * Nothing is inserted between the two parts, so the base address must end with "/".
     */
    fun getApiBaseUrl(): String = UrlConfig.getBaseUrl() + "index.php/api/"
}
