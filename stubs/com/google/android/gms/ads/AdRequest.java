/*
 * Holds only the builder's test device ids, copied into an unmodifiable list when built.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ads SDK's ad request: the test devices that it names.
 */
public final class AdRequest
{
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static final int ERROR_CODE_NO_FILL = 3;

    public final List<String> testDevices;

    private AdRequest(List<String> testDevices)
    {
        this.testDevices = List.copyOf(testDevices);
    }

    public static final class Builder
    {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId)
        {
            testDevices.add(deviceId);

            return this;
        }

        public AdRequest build()
        {
            return new AdRequest(testDevices);
        }
    }
}
