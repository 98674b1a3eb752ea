/*
 * Asks a collector to read lines from a named log file, using a seek mode, a line position and a
 * line limit. The reply constructor repeats the four request values from the original task,
 * attaches the content read, and copies its error message into the base task through setErrorMsg.
 * All fields are final, so an object is either a request with null content or a reply with
 * content.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.controller.LogFileContent;

public class TaskLogFileRead extends Task {

    private static final long serialVersionUID = 5988090472245215028L;

    public enum SeekMode {
        FROM_START,
        FROM_END
    }
    
    private final String fileName;
    private final SeekMode seekMode;
    private final int linePosition;
    /**
     * Passed through unchanged; no bounds check is made here on either the position or the limit.
     */
    private final int lineReadLimit;
    // return value
    private final LogFileContent fileContent;
    
    public TaskLogFileRead(final int collectorId, final String fileName, final SeekMode seekMode, final int linePosition, final int lineReadLimit) {
        
        super(collectorId);
        
        this.fileName = fileName;
        this.seekMode = seekMode;
        this.linePosition = linePosition;
        this.lineReadLimit = lineReadLimit;
        
        fileContent = null;
    }
    
    /**
     * fileContent must not be null, because its error message is read right away and a null throws
     * NullPointerException.
     */
    public TaskLogFileRead(final TaskLogFileRead task, final LogFileContent fileContent) {
        super(task);
        
        this.fileName = task.fileName;
        this.seekMode = task.seekMode;
        this.linePosition = task.linePosition;
        this.lineReadLimit = task.lineReadLimit;
        this.fileContent = fileContent;
        setErrorMsg(fileContent.getErrMsg());
    }

    @Override
    public String getName() {
        return "Read log file";
    }
    
    @Override    
    public void processTask(final ITaskHandler handler) {
        handler.handleLogFileRead(this);
    }
    
    public String getFileName() {
        return fileName;
    }

    public SeekMode getSeekMode() {
        return seekMode;
    }

    public int getLinePosition() {
        return linePosition;
    }

    public int getLineReadLimit() {
        return lineReadLimit;
    }
    
    public LogFileContent getFileContent() {
        return fileContent;
    }
    
}
