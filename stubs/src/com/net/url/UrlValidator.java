package com.net.url;

/**
 * Stand-in for the URL check the video player uses before playing an address: commons-validator's
 * check of an http or https address (loopback hosts allowed).
 */
public class UrlValidator {

    private static final org.apache.commons.validator.routines.UrlValidator check =
            new org.apache.commons.validator.routines.UrlValidator(new String[]{"http", "https"},
                    org.apache.commons.validator.routines.UrlValidator.ALLOW_LOCAL_URLS);

    /**
     * The address when it is a valid one, else null.
     */
    public static Object validate(String url) {
        return check.isValid(url) ? url : null;
    }
}
