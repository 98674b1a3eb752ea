/*
 * Carries the outcome of a plugin test back to the caller in serializable form: a pass/fail
 * status, a localized and a plain error message, plus a trust flag and a certificate chain that
 * only the setters fill in.
 */
package com.galvarex.alive.common.plugins;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.security.cert.Certificate;

public class AlertPluginTestReply implements Serializable {
	/**
	 * Fixed so that serialized replies stay readable when the class is recompiled without changing
	 * its fields.
	 */
	private static final long serialVersionUID = 8116213043672461280L;
	private boolean status;
	private LocalizedMsg localizedErrMsg = null;
    private String errorMessage = null;
    /**
     * Defaults to true; neither constructor sets it, so it stays true unless setServerTrusted is
     * called.
     */
    private boolean serverTrusted = true;
    /**
     * Null until setCertificateChain is called; the array is stored and returned as given.
     */
    private Certificate[] certificateChain;
	
	public AlertPluginTestReply(boolean status, LocalizedMsg localizedErrMsg) {
		this.status = status;
		this.localizedErrMsg = localizedErrMsg;
	}
	
	public AlertPluginTestReply(boolean status, LocalizedMsg localizedErrMsg, String errorMessage) {
		this.status = status;
		this.localizedErrMsg = localizedErrMsg;
        this.errorMessage = errorMessage;
	}
	
	public boolean isStatus() {
		return status;
	}
	
	public void setStatus(boolean status) {
		this.status = status;
	}
	
	public LocalizedMsg getLocalizedErrorMessage() {
		return localizedErrMsg;
	}
	
	public void setLocalizedErrorMessage(LocalizedMsg localizedErrMsg) {
		this.localizedErrMsg = localizedErrMsg;
	}

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isServerTrusted() {
        return serverTrusted;
    }

    public void setServerTrusted(boolean serverTrusted) {
        this.serverTrusted = serverTrusted;
    }

    public Certificate[] getCertificateChain() {
        return certificateChain;
    }

    public void setCertificateChain(Certificate[] certificateChain) {
        this.certificateChain = certificateChain;
    }
}
