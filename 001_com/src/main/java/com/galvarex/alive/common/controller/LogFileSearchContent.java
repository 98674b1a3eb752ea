package com.galvarex.alive.common.controller;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogFileSearchContent extends ResultBase {
    private static final Logger LOG = LogManager
            .getLogger(LogFileSearchContent.class);

    private static final long serialVersionUID = -2173368105064890752L;
    private static final char NL = '\n';
	public static final int MAX_LINE_LIMIT = 5000;

	private List<LogLine> content;
	private Boolean isSortedAndLimited = false;
	private Integer resultStartPosition;
	private Integer resultLineCountLimit;

	
	public LogFileSearchContent(List<LogLine> content, int resultStartPosition, int resultLineCountLimit, boolean earlySortAndLimit, PlatformTracer tracer) {
		this.content = content;
		this.resultStartPosition = resultStartPosition;
		this.resultLineCountLimit = resultLineCountLimit;
		// Without this flag the work is deferred to the first getContent call.
		if (earlySortAndLimit) {
			sortAndLimitContent(tracer);
		}
	}

    public LogFileSearchContent(String errMsg) {
        super(errMsg);
        this.content = null;
        this.resultStartPosition = 0;
        this.resultLineCountLimit = 0;
    }

	public byte[] getContent() {
		// The sort-and-limit path reorders and trims content in place before converting it.
		return isSortedAndLimited ? getContentUnchanged() : getContentSortedAndLimited();
	}
	
	/*
	 * Returns the content converted into a byte[] without any changes
	 */
	protected byte[] getContentUnchanged() {		
		if (content == null) {
			return null;
		}

		final ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		for (LogLine logLine : content) {
			try {
				// Lines are joined by a single newline with none at the end. An empty list gives
				// an empty array.
				if (outStream.size() != 0) { // do not begin with newline.
				    outStream.write(NL);// system dependent new line not used.
				}
				outStream.write(logLine.getLine().getBytes(StandardCharsets.UTF_8.name()));
			} catch (IOException e) { // should never happen
				LOG.error("Could not convert line: " + logLine.getLine());
				LOG.error(e.getMessage());
			}
		}
		return outStream.toByteArray();
	}

	/*
	* Returns the content converted into a byte[] with added sorting and limiting
	*/

	private byte[] getContentSortedAndLimited() {
	    sortAndLimitContent(null);

		return getContentUnchanged();
	}

    public String getErrMsg()
    {
        return errMsg;
    }

	public void sortAndLimitContent(PlatformTracer parentTracer) {
		if (content == null) {
			return;
		}
	    
	    PlatformTracer tracer = new PlatformTracer(LogFileSearchContent.class.getSimpleName() + ".sortAndLimitContent");
	    
	    if (parentTracer != null)
	        parentTracer.add(tracer);
	    
		// Sorting and limiting happen once; the tracer is still created and ended on every call.
		if (!isSortedAndLimited) {
			sortContent(content);
			content = limitContent(content, resultStartPosition, resultLineCountLimit);
			isSortedAndLimited = true;
		}

		tracer.end();
	}

	/**
	 * A null otherObj content changes nothing. An empty receiver takes the other's list by
	 * reference. Otherwise lines are appended and the flag cleared, so the next getContent sorts
	 * and limits the combined list.
	 */
	public void merge(LogFileSearchContent otherObj) {
		if (otherObj.content != null) {
			if (this.content == null) {
				this.content = otherObj.content;
				this.resultLineCountLimit = otherObj.resultLineCountLimit;
				this.resultStartPosition = otherObj.resultStartPosition;
				this.isSortedAndLimited = otherObj.isSortedAndLimited;
			} else {
				this.content.addAll(otherObj.content);
				// Both results must have been built with the same start and limit; this is only
				// checked with assertions enabled.
				assert(this.resultLineCountLimit.equals(otherObj.resultLineCountLimit));
				assert(this.resultStartPosition.equals(otherObj.resultStartPosition));
				this.isSortedAndLimited = false;	// trigger sorting and limiting on get content
			}
		}
	}

	public static void sortContent(List<LogLine> content) {
		try {
			// Stable sort, so lines with equal time keep their order. A failure, such as on an
			// unmodifiable list, is logged and leaves the order unchanged.
			Collections.sort(content);
		} catch (Exception e) {
			LOG.error("Could not sort search result content.");
			LOG.error(e.getMessage());
		}
	}

	public static List<LogLine> limitContent(List<LogLine> content, int resultStartPosition, int resultLineCountLimit) {

		int totalLineCount = content.size();
		int fromIndex = 0;
		int toIndex = 0;

		// A negative or too large limit becomes MAX_LINE_LIMIT, so at most 5000 lines are ever
		// returned.
		if (resultLineCountLimit < 0 || resultLineCountLimit > MAX_LINE_LIMIT) {
			// no upper limit (aka negative limit) implicitly means: set upper limit as safety valve.
			resultLineCountLimit = MAX_LINE_LIMIT;
		}

		// Example with 12000 lines and limit 100: start -1 gives 11900 to 12000. Start 200 gives
		// 200 to 300. Start 11950 is clamped to 11950 to 12000, and a start past the end gives an
		// empty list.
		if (resultStartPosition < 0) {
			// case: start from tail - take the last n lines of the content list
			toIndex = totalLineCount;
			
			if (resultLineCountLimit < 0) {
				fromIndex = 0;
			} else {
				// take the last n lines of the content list
				fromIndex = totalLineCount - resultLineCountLimit;
			}
		} else {
			// case: take n results at position x of the content list
			fromIndex = resultStartPosition;

			if (resultLineCountLimit < 0) {
				toIndex = totalLineCount;
			} else {
				toIndex = fromIndex + resultLineCountLimit;
			}
		}
		// prevent from violations of indices
		fromIndex = Math.max(fromIndex, 0);
		fromIndex = Math.min(fromIndex, totalLineCount);
		toIndex = Math.max(toIndex, 0);
		toIndex = Math.min(toIndex, totalLineCount);

		// Copied so the result does not stay backed by the source list.
		return new ArrayList<LogLine>(content.subList(fromIndex, toIndex));
	}

	public static class LogLine implements Serializable, Comparable<LogLine> {
		private static final long serialVersionUID = 3323291172444613187L;

		private long time;
		private String line;

		public LogLine(long time, String line) {
			this.time = time;
			this.line = line;
		}

		/*
		* Comparison of log line objects using the time value.
		*/
		@Override
		public int compareTo(LogLine other) {
			// Compares instead of subtracting, so widely spaced long times cannot overflow into a
			// wrong sign.
			return (this.time < other.time) ? -1 : ((this.time == other.time) ? 0 : 1);
		}

		public String getLine() {
			return line;
		}
	}
}
