/*
 * Extends Spring's commons multipart resolver so that uploads use the directory named by
 * VCOPS_TEMP when it is set and report progress into the HTTP session. newFileUpload hands Spring
 * a ProgressFileUpload, whose parseRequest attaches a listener that stores a FileUploadStatus
 * under "uploadStatus" plus the request's uploadId parameter.
 */
package com.vmware.vcops.adminui.util.web;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * A multipart resolver so as to store file upload status on session
 */
public class ProgressMultipartResolver extends CommonsMultipartResolver {

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Constructor
     */
    public ProgressMultipartResolver() {
        // Both constructors run initTempDir after the parent is set up, so a usable VCOPS_TEMP
        // replaces the default temp dir.
        initTempDir();
    }

    /**
     * Constructor
     */
    public ProgressMultipartResolver(ServletContext servletContext) {
        super(servletContext);
        initTempDir();
    }

    /**
     * When VCOPS_TEMP is unset or setUploadTempDir fails, the parent's default temp dir stays in
     * effect and the problem is only logged at info.
     */
    private void initTempDir(){
        String saveDir = System.getenv("VCOPS_TEMP");

        if (saveDir == null) {
            log.info("VCOPS_TEMP system variable is not set.");
        } else {
            try {
                setUploadTempDir(new FileSystemResource(saveDir));
            } catch (IOException e) {
                log.info("Unable to set upload temp dir to {}", "VCOPS_TEMP");
            }
        }
    }

    /**
     * Create a new instance of the {@link org.apache.commons.fileupload.FileUpload} wrapper class.
     * This allows Spring classes to interact with a subclassed type of ServletFileUpload class.
     *
     * @param fileItemFactory the commons FileItemFactory to apply to the returned FileUpload instance
     * @return a concrete instance of {@link org.apache.commons.fileupload.FileUpload}
     */
    protected FileUpload newFileUpload(FileItemFactory fileItemFactory) {
        // Spring calls this hook to obtain its FileUpload, so every parse goes through
        // ProgressFileUpload.parseRequest.
        FileUpload upload = new ProgressFileUpload(fileItemFactory);
        return upload;
    }

    /**
     * Override the default servlet file upload to introduce progress listening and session synchronization
     */
    static class ProgressFileUpload extends ServletFileUpload {

        private final Logger log = LoggerFactory.getLogger(getClass());

        /**
         * Constructor
         *
         * @param fileItemFactory the factory for created file items
         */
        public ProgressFileUpload(FileItemFactory fileItemFactory) {
            super(fileItemFactory);
        }

        @Override
        public List<FileItem> parseRequest(final HttpServletRequest request) throws FileUploadException {
            // With no uploadId parameter, string concatenation makes the session key
            // "uploadStatusnull".
            String uploadId = request.getParameter("uploadId");
            log.debug("upload starting [{}]", uploadId);
            try {
                // A new ServletFileUpload is built per request, copying size limits and header
                // encoding from this instance, so each listener belongs to one request and
                // concurrent uploads do not share one.
                ServletFileUpload upload = new ServletFileUpload(getFileItemFactory());
                upload.setSizeMax(getSizeMax());
                upload.setFileSizeMax(getFileSizeMax());
                upload.setHeaderEncoding(getHeaderEncoding());
                upload.setProgressListener(new ProgressListener() {

                    // Captured once when the listener is created, in epoch milliseconds.
                    private final long start = new Date().getTime();

                    // Starting at -1 makes the first update, even at 0%, write a status.
                    private long percentComplete = -1;

                    // The session is looked up once; getSession() creates one if the request has
                    // none.
                    private HttpSession session = request.getSession();


                    public void update(long pBytesRead, long pContentLength, int pItems) {
                        // Integer division floors the percent: 512 of 2048 bytes gives 25, and
                        // later updates are skipped until the value reaches 26, so the session is
                        // written at most once per percent step.
                        long percent = (pBytesRead * 100) / pContentLength;
                        if (percentComplete == percent) return;
                        percentComplete = percent;
                        // Each write stores a new FileUploadStatus object rather than changing the
                        // one already in the session.
                        session.setAttribute("uploadStatus" + uploadId,
                                        new FileUploadStatus()
                                            .setStartTime(start)
                                            .setBytesRead(pBytesRead)
                                            .setTotalBytes(pContentLength));
                        log.debug("uploaded {}% [{}]", percentComplete, uploadId);
                    }
                });
                // The finally below logs completion even when parsing throws.
                return upload.parseRequest(request);
            } finally {
                log.debug("upload complete [{}]", uploadId);
            }
        }
    }

    /**
     * Wrapper for file upload progress
     */
    public static class FileUploadStatus implements Serializable {

        private static final long serialVersionUID = -5997371344363020878L;

        /**
         * Fields are package-private and set through setters that return this, so a status is
         * built in one chained expression, as the listener does.
         */
        long bytesRead;

        long totalBytes;

        long startTime;

        /**
         * Getter: bytesRead
         * @return bytesRead
         */
        public long getBytesRead() {
            return bytesRead;
        }

        /**
         * Setter: bytesRead
         * @param bytesRead bytesRead
         */
        public FileUploadStatus setBytesRead(long bytesRead) {
            this.bytesRead = bytesRead;
            return this;
        }

        /**
         * Getter: totalBytes
         * @return totalBytes
         */
        public long getTotalBytes() {
            return totalBytes;
        }

        /**
         * Setter: totalBytes
         * @param totalBytes totalBytes
         */
        public FileUploadStatus setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
            return this;
        }

        /**
         * Getter: startTime
         * @return startTime
         */
        public long getStartTime() {
            return startTime;
        }

        /**
         * Setter: startTime
         * @param startTime startTime
         */
        public FileUploadStatus setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Equality needs the exact same class and equal values in all three fields.
            if (o == null || getClass() != o.getClass()) return false;

            FileUploadStatus that = (FileUploadStatus) o;

            if (bytesRead != that.bytesRead) return false;
            if (startTime != that.startTime) return false;
            if (totalBytes != that.totalBytes) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Each long is folded by XORing its high 32 bits into its low 32 bits. Example:
            // bytesRead of 2^32+1 shifted right by 32 is 1, the XOR gives 2^32, and the int cast
            // yields 0.
            int result = (int) (bytesRead ^ (bytesRead >>> 32));
            result = 31 * result + (int) (totalBytes ^ (totalBytes >>> 32));
            result = 31 * result + (int) (startTime ^ (startTime >>> 32));
            return result;
        }
    }

}
