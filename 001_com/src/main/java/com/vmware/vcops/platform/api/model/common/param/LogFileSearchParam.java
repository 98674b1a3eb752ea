package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.LDUSearchEntity;
import com.vmware.vrops.logging.Level;

import java.io.Serializable;

public class LogFileSearchParam implements Serializable {

	private static final long serialVersionUID = -4661563859771672031L;

	private final LDUSearchEntity entity;
	private final String fileName;
	private final Integer resultStartPosition;
	private final Integer resultLineCountLimit;
	private final Level logLevel;
	private final String searchText;
	private final Boolean isCaseInsensitive;
	private final Boolean isRegexSearch;
	private final Long startTime;
	private final Long endTime;

	/**
	 * <pre>
	 * Note: If regex search is specified, the search is automatically set to case sensitive
	 * (ignoring the value passed in variable isCaseInsensitive).
	 * </pre>
	 * @param isRegexSearch          if this is true, isCaseInsensitive value is ignored.
	 */
	public LogFileSearchParam(final LDUSearchEntity entity, final String fileName,final int resultStartPosition,
							  final int resultLineCountLimit, final Level logLevel, final String searchText,
							  final boolean isCaseInsensitive,final boolean isRegexSearch,
							  final long startTime, final long endTime) {
		// Only entity is validated; fileName, logLevel and searchText may be null.
		if (entity == null) {
			throw new IllegalArgumentException("LogFileSearchParam cannot be created with null LDUSearchEntity.");
		}
		this.entity = entity;
		this.fileName = fileName;
		// The int, boolean and long arguments are autoboxed, so the wrapper-typed getters never
		// return null.
		this.resultStartPosition = resultStartPosition;
		this.resultLineCountLimit = resultLineCountLimit;
		this.logLevel = logLevel;
		this.searchText = searchText;
		this.isRegexSearch = isRegexSearch;
		// The stored flag is the effective one, not the caller's argument. For example, passing
		// isCaseInsensitive true with isRegexSearch true stores FALSE.
		this.isCaseInsensitive = isRegexSearch?Boolean.FALSE:isCaseInsensitive;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public LDUSearchEntity getEntity() {
		return entity;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the resultStartPosition
	 */
	public Integer getResultStartPosition() {
		return resultStartPosition;
	}

	/**
	 * @return the resultLineCountLimit
	 */
	public Integer getResultLineCountLimit() {
		return resultLineCountLimit;
	}

	/**
	 * @return the logLevel
	 */
	public Level getLogLevel() {
		return logLevel;
	}

	/**
	 * @return the searchText
	 */
	public String getSearchText() {
		return searchText;
	}

	/**
	 * @return the isCaseInsensitive
	 */
	public Boolean isCaseInsensitive() {
		return isCaseInsensitive;
	}

	/**
	 * @return the isRegexSearch
	 */
	public Boolean isRegexSearch() {
		return isRegexSearch;
	}

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}
}
