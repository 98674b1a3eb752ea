package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;

import java.io.Serializable;

/**
 * What a connection test gets: the adapter configuration to test; the adapter sets an error
 * message when the test fails.
 */
public class TestParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private final AdapterConfig adapterConfig;
    private String errorMsg;

    public TestParam(AdapterConfig adapterConfig) {
        this.adapterConfig = adapterConfig;
    }

    public AdapterConfig getAdapterConfig() {
        return adapterConfig;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
