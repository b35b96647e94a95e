package com.solvebex.youcheck.request.models;

/**
 * The identity check provider to start, with its parameters.
 */
public class IxsafenConfigResponseModel {

    private String providerName;

    private IxsafenConfigModel parameters;

    public String getProviderName() {
        return providerName;
    }

    public IxsafenConfigModel getParameters() {
        return parameters;
    }
}
