package com.thirdparty.video.open.sdk.api;

/**
 * Stand-in for the video service SDK's result code: "A00000" is a success.
 */
public class IqiyiResult {

    private final String code;

    IqiyiResult(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return "A00000".equals(code);
    }

    @Override
    public String toString() {
        return code;
    }
}
