/*
 * Holds part of a log file: its name, line position, line count, seek direction and bytes, plus
 * ResultBase error state. When asked, a constructor compresses the bytes through CompressionUtils
 * and sets isCompressed on success. getContent reads that flag and decompresses on demand, so
 * callers always get plain bytes or an error text.
 */
package com.galvarex.alive.common.controller;

import com.galvarex.alive.common.util.CompressionUtils;

public class LogFileContent extends ResultBase {
	private static final long serialVersionUID = 1553937311855474899L;

	private final String fileName;
	private final int linePosition;
	private final int lineCount;
	private final boolean seekFromStart;
	private byte[] content;
	/**
	 * Only compressContent sets this, after a successful compression. The field initializer runs
	 * before the constructor body, so this false never undoes that.
	 */
	private boolean isCompressed = false;
	

	public LogFileContent(String fileName, int linePosition, int lineCount, boolean seekFromStart, byte[] content) {
	    // Passes compress as false, so the bytes are stored as given.
	    this(fileName, linePosition, lineCount, seekFromStart, content, false);
	}

    public LogFileContent(String fileName, int linePosition, int lineCount,
            boolean seekFromStart, byte[] content, boolean compress) {
        this.fileName = fileName;
        this.linePosition = linePosition;
        this.lineCount = lineCount;
        this.seekFromStart = seekFromStart;
		// Must stay in the constructor body, because compressContent also writes isCompressed.
		this.content = compress ? compressContent(content) : content;
    }
    
    public LogFileContent(String fileName, int linePosition, int lineCount, boolean seekFromStart, byte[] content, boolean compress, String errMsg) {
        super(errMsg);
        this.fileName = fileName;
        this.linePosition = linePosition;
        this.lineCount = lineCount;
        this.seekFromStart = seekFromStart;
        this.content = compress ? compressContent(content) : content;
    }
    
    /**
     * This error-carrying constructor never compresses.
     */
    public LogFileContent(String fileName, int linePosition, int lineCount, boolean seekFromStart, byte[] content, String errMsg) {
        super(errMsg);
        this.fileName = fileName;
        this.linePosition = linePosition;
        this.lineCount = lineCount;
        this.seekFromStart = seekFromStart;
        this.content = content;
    }

    /**
     * With null content, getContent returns null for this error-only result.
     */
    public LogFileContent(String errMsg) {
        super(errMsg);
        this.fileName = null;
        this.linePosition = 0;
        this.lineCount = 0;
        this.seekFromStart = false;

        this.content = null;
    }

	private byte[] compressContent(byte[] content)
    {
	    // Null stays null, and isCompressed stays false.
	    if (content == null)
	    {
	        return null;
	    }
	    
	    byte[] result = null;
	    try
        {
            result = CompressionUtils.compressBytes(content);
            isCompressed = true;
        }
        catch (Exception e)
        {
            // On failure the raw bytes are kept and the flag stays false, so getContent returns
            // them unchanged.
            result = content;
        }
	    
        return result;
    }

    public String getFileName() {
		return fileName;
	}

	public boolean isSeekFromStart() {
		return seekFromStart;
	}

	public int getLinePosition() {
		return linePosition;
	}
	
	public int getLineCount() {
		return lineCount;
	}


	/**
	 * Decompresses again on every call while compressed; nothing is cached.
	 */
	public byte[] getContent()
    {
        byte[] result = null;
	    if (isCompressed)
	    {
	        result = decompressContent();
	    }
	    else
	    {
	        result = content;
	    }
	    
		return result;
	}
	
    private byte[] decompressContent()
    {
        if (content == null)
        {
            return null;
        }

        byte[] result = null;
        try
        {
            result = CompressionUtils.decompressBytes(content);
        }
        catch (Exception e)
        {
            // Setting errMsg makes isFailed() true. The message bytes, in the platform default
            // charset, are returned in place of the content.
            final String errMsg = "Failed to decompress log file";
            this.errMsg = errMsg;
            result = errMsg.getBytes();
        }
        return result;
    }

    /**
     * Returns the raw field, which may be null, unlike getErrorMsg, which returns an empty string
     * for null.
     */
    public String getErrMsg()
    {
        return errMsg;
    }
    
}
