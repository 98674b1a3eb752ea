package com.vmware.vcops.casa.ds;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * A wrapper around a json object that tracks document metadata such as last modified time as well as
 * a version number to resolve conflicts when multiple nodes update the document.<br/>
 */
/*
 * This object MUST match the same structure as the json object that's stored in the data store
 * so that json tools like jq can view meta data about the document
 */
public class CasaDocument<T> {
	/**
	 * These json property names define the stored layout, so renaming one would stop existing
	 * stored documents from mapping onto this field.
	 */
	@JsonProperty("document_time")
	private Date documentTime;

	@JsonProperty("document_name")
	private DocName documentName;

	/**
	 * A primitive, so a stored document without this property reads as version 0, the same as no
	 * document at all, and the next write gets version 1.
	 */
	@JsonProperty("document_version")
	private long documentVersion;

	@JsonProperty("document_body")
	private T documentBody;

	/**
	 * Timestamp of when this document was last modified.
	 */
	public Date getDocumentTime() {
		return documentTime;
	}

	/**
	 * Setters return this so a document can be built in one chained expression.
	 */
	public CasaDocument<T> setDocumentTime(Date documentTime) {
		this.documentTime = documentTime;
		return this;
	}

	/**
	 * The contents of the document
	 */
	public T getDocumentBody() {
		return documentBody;
	}

	public CasaDocument<T> setDocumentBody(T document) {
		this.documentBody = document;
		return this;
	}

	/**
	 * See {@link DocName} for valid document names
	 */
	public DocName getDocumentName() {
		return documentName;
	}

	public CasaDocument<T> setDocumentName(DocName docName) {
		this.documentName = docName;
		return this;
	}

	/**
	 * The version of the document
	 */
	public long getDocumentVersion() {
		return documentVersion;
	}

	public CasaDocument<T> setDocumentVersion(long documentVersion) {
		this.documentVersion = documentVersion;
		return this;
	}
}
