/*
 * A configuration task that tests a connection, with the handler recording the outcome on the task
 * itself. That outcome is the certificate chain, a certificate check result and any platform
 * errors gathered through addError.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.CheckCertificateResult;
import com.galvarex.alive.common.communication.config.CollectorConfig;
import com.vmware.vcops.platform.api.PlatformError;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

public class TaskTest extends TaskConfig {

	private static final long serialVersionUID = 6853219258870061550L;

	private Certificate[] certificateChain;
	private CheckCertificateResult checkCertificateResult;
	/**
	 * The field initializer runs for both constructors, so every task starts with an empty list.
	 * getErrors returns this same list, so callers can add to it directly.
	 */
	private List<PlatformError> errors = new ArrayList<PlatformError>();

	public TaskTest(int collectorId, CollectorConfig conf) {
		super(collectorId, conf);
	}

	/**
	 * Copies base configuration state only. The copy gets a fresh empty error list, and its chain
	 * and check result are null.
	 */
	public TaskTest(TaskTest task) {
		super(task);
	}

	public String getName() {
		return "Test connection";
	}

	public void processTask(ITaskHandler handler) {
		handler.handleTestConnection(this);
	}

	public Certificate[] getCertificateChain() {
		return certificateChain;
	}
	
	/**
     * @param error the error to add
     */
    public void addError(PlatformError error) {
        errors.add(error);
    }

    /**
     * @return the errors
     */
    public List<PlatformError> getErrors() {
        return errors;
    }

	public void setCertificateChain(Certificate[] certificateChain) {
		this.certificateChain = certificateChain;
	}

    /**
     * @return the checkCertificateResult
     */
    public CheckCertificateResult getCheckCertificateResult() {
        return checkCertificateResult;
    }

    /**
     * @param checkCertificateResult the checkCertificateResult to set
     */
    public void setCheckCertificateResult(CheckCertificateResult checkCertificateResult) {
        this.checkCertificateResult = checkCertificateResult;
    }
}
