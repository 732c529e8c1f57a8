// Stand-in for the AppLovin MAX SDK (an ad service), not the SDK: only what the adapters call.
package com.applovin.mediation;

/**
 * Why a load or a display failed.
 */
public class MaxError {

    private final int mCode;
    private final String mMessage;

    /**
     * The SDK's MaxError is an interface.
     */
    public MaxError(int code, String message) {
        this.mCode = code;
        this.mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
