package com.jalnoren.utils;

import com.jalnoren.bridge.ParentCenterBridge;

public class AgeUtils {

    /**
     * The child's age in years, as the parent centre knows it, or "" when it does not.
     */
    public static String getAge() {
        int age = ParentCenterBridge.getBabyAge();
        // A negative age means unknown. 0 and above come back as digits.
        return age < 0 ? "" : String.valueOf(age);
    }
}
