// Stand-in for the mobile ads SDK's AdRequest: an ad request built by AdRequest.Builder, plus the load error codes.
package com.google.android.gms.ads;

/**
 * A request for an ad. It carries nothing: the stand-in ads need only their unit id to load.
 */
public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        /** Marks a test device. Only a real ad server tells test devices apart, so it is not kept. */
        public Builder b(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
