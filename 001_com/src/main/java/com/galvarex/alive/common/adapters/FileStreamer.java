/*
 * Packs a list of files and folders into a series of zip archives, one per getBuffer call, each
 * holding at most BUFFER_CAPACITY (10485760) raw file bytes. index and offset carry the read
 * position from one call to the next, so a file larger than the room left is split over several
 * archives. Each file entry records in its extra field the byte offset where its data begins,
 * which getSeek reads back. getBuffer drives readDirectoryChunkByChunk, which calls writeInBuffer
 * per item, which calls getFileChunk to read bytes; isFinished is set once the list is done.
 */
package com.galvarex.alive.common.adapters;

import com.galvarex.alive.common.communication.Streamer;
import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class stores the byte array of a compressed local directory and
 * streams it chunk by chunk.
 */
public class FileStreamer extends Streamer
{
    private static final Logger logger = LogManager.getLogger(FileStreamer.class.getName());

    private List<SyncAdapters.FilesToBeStreamed> filesToBeStreamed;

    private List<String> filesToDelete;
    
    private List<String> foldersToDelete;
    
    private int index = 0;

    private long offset = 0;
    
    private long bytesCountInTheBuffer;
    
    private static final int FILE_INPUT_BUFFER_SIZE = 1024 * 4;
    
    private static final long BUFFER_CAPACITY = 1024 * 1024 * 10;

    private boolean bufferOverFlow;
    
    public FileStreamer(List<SyncAdapters.FilesToBeStreamed> filesToBeStreamed,
            long totalSize) {
        this.filesToBeStreamed = filesToBeStreamed;
        this.totalSize = totalSize;
    }

    public FileStreamer() {
        this.filesToBeStreamed = null;
        this.filesToDelete = null;
        this.filesToDelete = null;
        this.totalSize = 0;
    }

    public List<String> getFilesToDelete() {
        return filesToDelete;
    }

    public List<String> getFoldersToDelete() {
        return foldersToDelete;
    }

    public void setFilesToDelete(List<String> filesToDelete) {
        this.filesToDelete = filesToDelete;
    }

    public void setFoldersToDelete(List<String> foldersToDelete) {
        this.foldersToDelete = foldersToDelete;
    }

    /**
     * Create a compressed byte array using ZipOutputStream.
     */
    @Override
    public byte[] getBuffer() throws IOException {
        if (isFinished || filesToBeStreamed == null || filesToBeStreamed.size() == 0) {
            isFinished = true;
            return null;
        }
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);
        boolean isChunkRead = readDirectoryChunkByChunk(zos);

        try {
            zos.close();
            // A false result means no entry was written, so buffer becomes null and currentSize
            // zero; if closing throws, the error is only logged and buffer keeps its earlier
            // value.
            if (isChunkRead) {
            	buffer = bos.toByteArray();
            } else {
                buffer = null;
                currentSize = 0;
            }
        } catch (IOException e) {
            logger.error("Failed to close ZipOutputStream, message = " + e.getMessage(), e);
        }

        return buffer;
    }

    /**
     * Returns true when this call wrote an item. Empty files write nothing and are skipped, except
     * that an empty last item ends the stream and returns whether anything earlier in this call
     * was written.
     */
    private boolean readDirectoryChunkByChunk(ZipOutputStream zos) throws IOException {
    	boolean hasData = false;
        bufferOverFlow = false;
    	for(int i = index; i < filesToBeStreamed.size(); i++) {
    		boolean wroteInBuffer = writeInBuffer(filesToBeStreamed.get(i), zos);
    		if(wroteInBuffer) {
    			hasData = true;
    		}
            if(wroteInBuffer ||	i >= filesToBeStreamed.size() - 1) {
                if(!wroteInBuffer) {
                    isFinished = true;
                    return hasData;
                }
                if(bufferOverFlow) {
                    //When zip entry sequential read cause overflow, we should have index over file which will be continue if offset is non-zero
                    if(offset != 0) {
                        index = i;
                    } else {
                        index = i + 1;
                    }
    			    return true;
                }
    		}
    	}
        isFinished = true;
    	return true;
    }

    private boolean writeInBuffer(SyncAdapters.FilesToBeStreamed file, ZipOutputStream zos) throws IOException {
        //write each file or folder to the buffer.
        if (file.isDirectory) {
	    	logger.debug("Writing folder " + file.fullPath);

            ZipEntry newZipEntry = new ZipEntry(file.fullPath + "/");
	        zos.putNextEntry(newZipEntry);
	        zos.closeEntry();
	    } else {
            ZipEntry fileZipEntry = new ZipEntry(file.fullPath);
            // The extra field holds the start offset of this piece, set before reading moves
            // offset: for a 25 MiB file the three archives carry entries with offsets 0, 10485760
            // and 20971520.
            setSeek(fileZipEntry, offset);
            byte[] buffer = getFileChunk(file.fullPath);
            if (buffer == null || buffer.length == 0) {
                logger.debug("Buffer is empty");
                return false;
            }
	    	logger.debug("Writing file " + file.fullPath + ". Size: " + file.size);
	    	// The CRC covers only this piece, since each archive carries only part of a split
	    	// file.
	    	fileZipEntry.setCrc(CommonUtils.getChecksum(buffer));
            zos.putNextEntry(fileZipEntry);
            zos.write(buffer);
            zos.closeEntry();
	    }
    	return true;
    } 
    
    private static void setSeek(ZipEntry zipEntry, long seek) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.putLong(seek);
        zipEntry.setExtra(buffer.array());
    }
    
    /**
     * Reverses setSeek: eight big-endian bytes are read back as one long, so 00 00 00 00 00 A0 00
     * 00 gives 10485760, and null gives 0.
     */
    static long getSeek(byte[] bytes) {
        if(bytes == null) {
            return 0;
        }
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.put(bytes);
        buffer.flip();
        return buffer.getLong();
    }
    
    /**
     * Reads from offset in 4096-byte steps; bytesCountInTheBuffer totals bytes across all files in
     * the current archive, so a later file gets only the room that earlier ones left.
     */
    private byte[] getFileChunk(String absolutePathToFile) throws IOException {
        int bytesInTheInputBuffer = 0;
        
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(FILE_INPUT_BUFFER_SIZE);
        byte compressionBuffer[] = new byte[FILE_INPUT_BUFFER_SIZE];

        try(RandomAccessFile bufferedInputStream = new RandomAccessFile(absolutePathToFile, "r")) {
            bufferedInputStream.seek(offset);
            while ((bytesInTheInputBuffer = bufferedInputStream.read(compressionBuffer)) > 0) {
                bytesCountInTheBuffer += bytesInTheInputBuffer;
                byteArrayOutputStream.write(compressionBuffer, 0, bytesInTheInputBuffer);
                currentSize = bytesCountInTheBuffer;
                // 10485760 is a multiple of 4096, so for a large file the check trips at exactly
                // that count, and offset then holds the file pointer where the next call resumes.
                if (bytesCountInTheBuffer >= BUFFER_CAPACITY) {
                    // Chunk is full: remember where to continue reading this file
                    bytesCountInTheBuffer = 0;
                    bufferOverFlow = true;
                    offset = bufferedInputStream.getFilePointer();
                    return byteArrayOutputStream.toByteArray();
                }
            }
            // Reaching end of file resets offset so the next file is read from its start.
            offset = 0;
        }

        return byteArrayOutputStream.toByteArray();
	}
    
    @Override
	public long getChunkSize() {
		return BUFFER_CAPACITY;
	}
}
