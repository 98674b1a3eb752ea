/*
 * Task that sends a certificate request for one adapter to be signed and holds the signed
 * certificate bytes set afterwards; it passes itself to the handler's signing method. Its name is
 * the runtime class name.
 */
package com.galvarex.alive.common.communication.task;

public class TaskSignArcClientCertificate extends Task {

	private static final long serialVersionUID = 169695351279828517L;
	
	private int adapterId;
	/**
	 * Null until setCertificateData is called; the arrays are stored and returned by reference,
	 * not copied.
	 */
	private byte[] certificateData;
	private byte[] certRequest;

	public TaskSignArcClientCertificate(int collectorId, int adapterId, byte[] certRequest) {
		super(collectorId);
		this.adapterId = adapterId;
		this.certRequest = certRequest;
	}

	public TaskSignArcClientCertificate(TaskSignArcClientCertificate task) {
		super(task);
	}

	@Override
	public String getName() {
			return this.getClass().getName();
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleSignArcClientCertificate(this);
	}

	/**
	 * @return the adapterId
	 */
	public int getAdapterId() {
		return adapterId;
	}

	public byte[] getCertificateData() {
		return certificateData;
	}

	public void setCertificateData(byte[] certificateData) {
		this.certificateData = certificateData;
	}

	/**
	 * @return the certRequest
	 */
	public byte[] getCertRequest() {
		return certRequest;
	}

}
