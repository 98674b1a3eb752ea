/*
 * Lists and reads product log files for a set of log entity kinds, where each kind has a
 * directory, an optional subfolder and a file name regex held in static maps built once at class
 * load. The listing methods (retrieveLogFileInfos and the browse overloads) match names in an
 * entity's directory against its regex and return name, size and modification time.
 * retrieveLogFileContent resolves a name inside the entity's directory and pages through it by
 * line via getLogContent and readLines. The other getLogContent overload returns either the whole
 * file or the run of lines whose leading timestamp falls in a date range. retrieveLogEntityInfos
 * scans every distinct directory to report which entities have at least one matching file.
 */
package com.galvarex.alive.common.dataobject;

import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.controller.LogFileContent;
import com.galvarex.alive.common.util.FileUtils;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.result.LogEntityResult;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Description: This class reads and reports the log files content for different vROps products</p>
 *
 */
public class LogFileReader {

	private final static Logger logger = LogManager.getLogger(LogFileReader.class);

	/**
	 * Directory searched for each entity; most kinds share PlatformConstants.USER_LOG_DIR, while a
	 * few use subdirectories of it or paths built from the ALIVE_BASE system property.
	 */
	private final static EnumMap<LDUEntity.Entity, String> logFilePathMap;
	/**
	 * Extra subfolder, relative to the entity's directory, whose files are listed with
	 * fileNameRegexDefault rather than the entity regex; only three entities have one.
	 */
	private final static EnumMap<LDUEntity.Entity, String> logFilePathSubfolderMap;
	/**
	 * Per-entity file name regex, applied to the whole name (matches()), so "(web).*\.log.*"
	 * accepts "web.log.1" but not "my-web.log".
	 */
	private final static EnumMap<LDUEntity.Entity, String> logFileNameRegexMap;

	/**
	 * Accepts any name containing ".log" or ".txt" somewhere, such as "adapter.log.2".
	 */
	private final static Pattern fileNameRegexDefault = Pattern.compile(".*\\.(log|txt).*");
	/**
	 * Rejects names ending in ".gz" in every listing, even when the name also matches the entity
	 * or default regex, such as "analytics.log.1.gz".
	 */
	private final static Pattern fileNameRegexExclude = Pattern.compile(".*\\.(gz)");
	
	static {
		// Fill order matters: the OTHER regex is derived from both logFilePathMap and
		// logFileNameRegexMap, so every other entry must be in place before it is built.
		logFilePathMap = new EnumMap<>(LDUEntity.Entity.class);
		logFilePathSubfolderMap = new EnumMap<>(LDUEntity.Entity.class);
		logFileNameRegexMap = new EnumMap<>(LDUEntity.Entity.class);

		logFilePathMap.put(LDUEntity.Entity.ANALYTICS, PlatformConstants.USER_LOG_DIR);
		logFilePathMap.put(LDUEntity.Entity.COLLECTOR, PlatformConstants.USER_LOG_DIR);
		logFilePathMap.put(LDUEntity.Entity.WEB, PlatformConstants.USER_LOG_DIR);
		logFilePathMap.put(LDUEntity.Entity.GEMFIRE, PlatformConstants.USER_LOG_DIR);
		logFilePathMap.put(LDUEntity.Entity.VIEW_BRIDGE, PlatformConstants.USER_LOG_DIR);
		logFilePathMap.put(LDUEntity.Entity.VCOPS_BRIDGE, PlatformConstants.USER_LOG_DIR);
		logFilePathMap.put(LDUEntity.Entity.SUITEAPI, PlatformConstants.USER_LOG_DIR);
		logFilePathMap.put(LDUEntity.Entity.ADMIN_UI, System.getProperty("ALIVE_BASE") + File.separator + ".." + File.separator +
				"vmware-casa" + File.separator + "casa-webapp" + File.separator + "logs");
		logFilePathMap.put(LDUEntity.Entity.TOMCAT_WEBAPP, System.getProperty("ALIVE_BASE") + File.separator + "tomcat-web-app"
				+ File.separator + "logs");
		logFilePathMap.put(LDUEntity.Entity.CASSANDRA, PlatformConstants.USER_LOG_DIR + File.separator + "cassandra");
		logFilePathMap.put(LDUEntity.Entity.WATCHDOG, PlatformConstants.USER_LOG_DIR + File.separator + "vcops-watchdog");
		logFilePathMap.put(LDUEntity.Entity.CALL_STACK, PlatformConstants.USER_LOG_DIR + File.separator + "callstack");
		logFilePathMap.put(LDUEntity.Entity.EPOPS, PlatformConstants.USER_LOG_DIR);
		logFilePathMap.put(LDUEntity.Entity.OTHER, PlatformConstants.USER_LOG_DIR);

		logFilePathSubfolderMap.put(LDUEntity.Entity.COLLECTOR, "adapters");
		logFilePathSubfolderMap.put(LDUEntity.Entity.SUITEAPI, "suite-api");
		logFilePathSubfolderMap.put(LDUEntity.Entity.EPOPS, "epops-upgrade");

		logFileNameRegexMap.put(LDUEntity.Entity.ANALYTICS, "(analytics).*\\.log.*");
		logFileNameRegexMap.put(LDUEntity.Entity.COLLECTOR, "(collector).*\\.log.*");
		logFileNameRegexMap.put(LDUEntity.Entity.WEB, "(web).*\\.log.*");
		logFileNameRegexMap.put(LDUEntity.Entity.GEMFIRE, "(gemfire).*\\.log.*");
		logFileNameRegexMap.put(LDUEntity.Entity.VIEW_BRIDGE, "(view-bridge).*\\.log.*");
		logFileNameRegexMap.put(LDUEntity.Entity.VCOPS_BRIDGE, "(vcops-bridge).*\\.log.*");
		logFileNameRegexMap.put(LDUEntity.Entity.SUITEAPI, "(api|http_api|profiling_api).*\\.log.*");
		logFileNameRegexMap.put(LDUEntity.Entity.ADMIN_UI, "(casa|admin-ui|catalina|host-manager|localhost|manager|wrapper).*\\.(log|out|txt).*");
		logFileNameRegexMap.put(LDUEntity.Entity.TOMCAT_WEBAPP, ".*\\.(log|txt).*");
        logFileNameRegexMap.put(LDUEntity.Entity.CASSANDRA, "system\\.log.*");
        logFileNameRegexMap.put(LDUEntity.Entity.WATCHDOG, "((vcops-watchdog.*)|vcops-gemfire-monitor)\\.log");
        logFileNameRegexMap.put(LDUEntity.Entity.CALL_STACK, "(analytics|collector|web).*\\.txt");
		logFileNameRegexMap.put(LDUEntity.Entity.EPOPS, "(aim|epops).*\\.(log|txt).*");
		// Computed before OTHER itself is put, so OTHER's own pattern is never part of the
		// exclusion it builds.
		logFileNameRegexMap.put(LDUEntity.Entity.OTHER, createOtherEntityRegex());
	}
	
    /**
     * Builds a regex for log or text files in OTHER's directory that belong to no other entity
     * sharing that directory, by joining those entities' regexes into one negative lookahead.
     * EnumMap iteration follows enum order, so the alternatives appear in declaration order.
     */
    private static String createOtherEntityRegex() {
        String otherEntityFolder = logFilePathMap.get(LDUEntity.Entity.OTHER);
    	
        // Shape: ^((?!(r1|r2|...))(.*\.log.*|.*\.txt.*))*$; a name such as "foo.log" passes, while
        // "analytics-1.log" fails because the lookahead at position 0 matches the analytics
        // alternative.
        StringBuffer otherEntityRegex = new StringBuffer("^((?!(");
        boolean first = true;
        for (Map.Entry<LDUEntity.Entity, String> entry : logFileNameRegexMap.entrySet()) {
    		// Compares String references, not contents, so only entities stored with the very same
    		// USER_LOG_DIR object join the exclusion; the concatenated cassandra, watchdog and
    		// callstack paths are distinct objects.
    		if (otherEntityFolder == logFilePathMap.get(entry.getKey())) {
    			if (first) {
    				first = false;
    			} else {
    				otherEntityRegex.append("|");
    			}
    			
    			otherEntityRegex.append(entry.getValue());
    		}
        }
    	
        otherEntityRegex.append("))(.*\\.log.*|.*\\.txt.*))*$");
        return otherEntityRegex.toString();
    }

    /**
	 * Get single product specific log file contents
	 * @param fileName
	 * @param dateFormat
	 * @param startDate
	 * @param endDate
	 * @return LogFileContent 
	 */
	public static LogFileContent getLogContent (String fileName, String dateFormat, long startDate, long endDate) {
        
		// Returns the whole file when both dates are 0; otherwise returns the first contiguous
		// block of lines that isLineInRange accepts. An error result carries -1 positions and a
		// message; success reports position 0 and the number of lines kept.
		LogFileContent result = null;
		
		byte[] content = null;
		int readLineCount = 0;
		
		// Skipped when no dates are given. Otherwise a file with no line parseable in dateFormat gets the
		// date-order error message and no content.
		if (!(startDate == 0 && endDate == 0) && !isFileInRange(fileName, dateFormat, startDate, endDate)) {
			String err = "End date should be greater than Start Date";
			// Content here is an empty array, while the read-failure branches below pass null
			// content.
			result = new LogFileContent(fileName, -1, -1, true, new byte[0], err);
		}
		// startDate and endDate are not provided, return the whole file
		else if (startDate == 0 && endDate == 0) {
			RandomAccessFile file = null;
			
			try {
				file = new RandomAccessFile(fileName, "r");
				// An empty file leaves content null, so the success result further down carries
				// null content and a line count of 0.
				if (file.length() > 0) {
					// The length is cast to int, so one array holds the whole file.
					content = new byte[(int) file.length()];
					file.read(content);
					file.close();
				}
			} catch (Exception e) {
				String err = "Failed to read log file: " + e.toString();
				result = new LogFileContent(fileName, -1, -1, true, null, err);
			} finally {
				if (file != null) {
					try {
						file.close();
						file = null;
					} catch (Exception e) {
						logger.warn("Unable to close log file: " + e.toString());
					}
				}
			}
		}
		else {
			// With only endDate or only startDate set this check passes; only two nonzero dates in
			// the wrong order are rejected.
			if (endDate != 0 && startDate > endDate) {
				String err = "End date should be greater than Start Date";
				result = new LogFileContent(fileName, -1, -1, true, null, err);
			} else {
				// Get Specific Range of log content from the file
				
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				BufferedReader reader = null;
				// Becomes true at the first accepted line; from then on undated lines are kept and
				// the first dated line outside the range ends the read.
				boolean isInNeedfulArea = false;
				byte NL = '\n';
				
				try {
					reader = new BufferedReader (new FileReader(fileName));
					String currentLine = null;
					while ((currentLine = reader.readLine()) != null) {
						if (isLineInRange(currentLine, dateFormat, startDate, endDate, isInNeedfulArea)) {
							// Lines are re-encoded with the platform default charset, and each
							// gets a '\n' whatever ending it had in the file.
							outputStream.write(currentLine.getBytes());
							outputStream.write(NL);
							
							readLineCount++;
							if (!isInNeedfulArea) {
								isInNeedfulArea = true;
							}
						} else {
							if (isInNeedfulArea) {
								// Only one contiguous block is returned; later lines that fall
								// back into the range are never reached.
								break;
							}
						}
					}
					
					content = outputStream.toByteArray();
				} catch (Exception e) {
					String err = "There is an error occured while reading log file: " + e.toString();
					result = new LogFileContent(fileName, -1, -1, true, null, err);
				} finally {
					if (reader != null ) {
						try {
							reader.close();
							reader = null;
						} catch (Exception e) {
							logger.warn("Unable to close log file: " + e.toString());
						}
					}				
				}			
			}
		}
		
		// convert result as the number of positive lines read.
		if (result == null) {
			// Reached only when no branch built an error result; readLineCount stays 0 for the
			// whole-file branch.
			result = new LogFileContent(fileName, 0, readLineCount, true, content, true, null);
		}
		return result;
	}

    /**
     * Pages through a file by line: linePos is the page start when seeking from the start, or a
     * count of lines back from the end otherwise, and lineCount -1 means no limit. An empty file
     * or a zero lineCount yields an empty page, and a read failure yields an error result with
     * null content.
     */
    public static LogFileContent getLogContent(String fileName, int linePos, int lineCount, boolean seekFromStart) {
        
		LogFileContent result = null;
		
		// Negative positions are clamped, so -5 behaves as 0.
		if (linePos < 0) {
		    linePos = 0;
		}
        
        if (lineCount == -1) {
            lineCount = Integer.MAX_VALUE;
        }
        
        // lineCount 0, or any negative value other than -1, skips reading and falls through to the
        // empty result below.
        if (lineCount > 0) {
			RandomAccessFile file = null;
			
			try {
				file = new RandomAccessFile(fileName, "r");
				if (file.length() > 0) {
					// readLines always returns a result, so result stays null here only for an
					// empty file.
					result = LogFileReader.readLines(fileName, file, linePos, lineCount, seekFromStart);
				}
			} catch (Exception e) {
				String err = "Failed to read log file: " + e.toString();
				result = new LogFileContent(fileName, linePos, lineCount, seekFromStart, null, err);
			} finally {
				if (file != null) {
					try {
						file.close();
						file = null;
					} catch (Exception e) {
						logger.warn("Unable to close log file: " + e.toString());
					}
				}
			}
		}

		// convert result as the number of positive lines read.
		if (result == null) {
			result = new LogFileContent(fileName, linePos, 0, seekFromStart, new byte[0], null);
		}

		return result;		
	}
	
    /**
     * Finds the byte range of the requested lines by scanning 32 KB chunks for '\n', then rereads
     * that range with readLine and prefixes each line with its number. start is the first byte of
     * the page, end the offset of a newline inside it, and count the number of lines to emit.
     */
    private static LogFileContent readLines(String fileName, RandomAccessFile f, int linePos, int lineCount, boolean seekFromStart) throws IOException {
        assert linePos >= 0;
        assert lineCount > 0;
        assert f.length() > 0;
        
        int len = 0;
        int off = 0;
        byte[] buf = new byte[32768];
        byte NL = '\n';
        int start = -1;
        int end = -1;
        int line = 0;
        int count = 0;
        int totalLineCount = 0;
        
        // Forward mode: skip linePos newlines, then count newlines until lineCount are seen; only
        // lines ending in '\n' are counted.
        if (seekFromStart) {
            while (count < lineCount) {
                f.seek(off);
                len = f.read(buf);
                if (len <= 0) {
                    break;
                }
                for (int i = 0; count < lineCount && i < len; i++) {
                    // Set once, at the first byte after the linePos-th newline; for linePos 0 that
                    // is offset 0, and a newline that ends one chunk sets it at the next chunk's
                    // first byte.
                    if (start < 0 && line == linePos) {
                        start = off + i;
                    }
                    if (buf[i] == NL) {
                        if (line < linePos) {
                            line++;
                        } else {
                            count++;
                            end = off + i;
                        }
                    }
                }
                
                // Chunks are read at consecutive offsets, so off is the file offset of buf[0].
                off += len;
            }
        } else {
            // have to read from the end
            Queue<Integer> q = new LinkedList<Integer>();
            // Backward mode walks full chunks from the end; the last, partial chunk at the file
            // start is shortened, for example length 40000 gives a chunk at 7232 of 32768 bytes,
            // then one at 0 of 7232 bytes.
            len = buf.length;
            off = (int) f.length();
            while (off > 0) {
                off -= len;
                if (off < 0) {
                    len = buf.length + off;
                    off  = 0;
                }
                
                f.seek(off);
                len = f.read(buf, 0, len);
                for (int i = len - 1; i >= 0; i--) {
                    // File offset 0 counts as a line boundary as well, so totalLineCount is one
                    // more than the newline count and keeps growing after the page is fixed, as
                    // the scan always runs to offset 0.
                    if (buf[i] == NL || (i == 0 && off == 0)) {
                        totalLineCount++;

                        // The page is fixed only while line is below linePos, so with linePos 0 no
                        // page is set and an empty result is returned.
                        if (line < linePos) {
                            if (!q.isEmpty()) {
                                line++;
                                if ((i == 0 && off == 0) || line == linePos) {
                                    // the whole file has been read, or the whole page has been accumulated.
                                    start = (line == linePos && buf[i] == NL) ? (off + i + 1) : 0;
                                    // Example: "a\nb\nc\n" with linePos 2 and lineCount 5 queues
                                    // offsets 5 and 3, then at offset 1 sets start 2, count 2 and
                                    // end 5, which yields lines "b" and "c".
                                    count = q.size();
                                    end = q.remove();
                                } else {
                                    if (q.size() == lineCount) {
                                        // only keep last 'lineCount' line-breaks.
                                        q.remove();
                                    }
                                    q.add(off + i);
                                }
                            } else {
                                if (buf[i] == NL) {
                                    q.add(off + i);
                                }
                            }
                        }
                    }
                }
            }
        }

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        
        // Guards against the cases where no page was found (start -1) or the offsets would fall
        // outside the file.
        if (start >= 0 && end >= start && end < f.length()) {
            f.seek(start);
            boolean firstLine = true;
            // Line numbers in the prefix are zero-based. In forward mode linePos 1 prints "[1]"; from
            // the end, the page starts "line" lines before the end.
            int startLine = seekFromStart ? (linePos + 1) : (totalLineCount - line);
            if (startLine < 0) {
                startLine = 0;
            }
            for (int i = 0; i < count; i++) {
                if (!firstLine) {
                    outStream.write(NL);
                } else {
                    firstLine = false;
                }
                
                // RandomAccessFile.readLine stops at "\n", "\r" or "\r\n", and turns each byte
                // into one char, so it can stop before count lines if the file ends first.
                String logLine = f.readLine();
                if (logLine == null) {
                    break;
                }
                
                String prefix = "[" + (startLine + i - 1) + "] ";
                outStream.write(prefix.getBytes());
                
                // readLine maps each byte to the char with the same low 8 bits, so taking
                // ISO-8859-1 bytes recovers the raw bytes, which are then decoded as UTF-8.
                logLine = new String(logLine.getBytes(StandardCharsets.ISO_8859_1.name()), StandardCharsets.UTF_8.name());
                outStream.write(logLine.getBytes(StandardCharsets.UTF_8.name()));
            }
            
            byte[] content = outStream.toByteArray();
            return new LogFileContent(fileName, line, count, seekFromStart, content, true, null);
        }
        
        return new LogFileContent(fileName, linePos, 0, seekFromStart, new byte[0], null);        
    }
    
	/**
	 * check the file to see if it is in the specified date range.
	 * it will return true only if the date of the first line in the file that matches the date format
	 * is not after endDate, or endDate is 0.
	 * if no line of the file is in the supported format, or the file can't be read, it will return false.
	 * @param fileName
	 * @param dateFormat
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	private static final boolean isFileInRange (String fileName, String dateFormat, long startDate, long endDate) {
		BufferedReader reader = null;
		// The date is read from the first dateFormat.length() characters, so a pattern "yyyy-MM-dd
		// HH:mm:ss" reads 19 characters, matching text such as "2020-01-02 03:04:05".
		int formatLen = dateFormat.length();
		
		try {
			reader = new BufferedReader (new FileReader(fileName));
			String currentLine = null;
			while ((currentLine = reader.readLine()) != null) {
				// check the format the date
				SimpleDateFormat df = new SimpleDateFormat(dateFormat);
				long timestamp = 0;
				try {
					// Lines shorter than the pattern throw from substring and are skipped like
					// unparseable ones, as are all lines that fail to parse.
					timestamp = df.parse(currentLine.substring(0, formatLen)).getTime();
					// Only the first parseable line decides; startDate is not consulted here.
					return (timestamp <= endDate || endDate == 0) ? true : false;
				} catch (Exception e) {
					continue;
				}
			}
		} catch (Exception e) {
			logger.warn("Failed to read log file:" + e.toString());
		} finally {
			if (reader != null ) {
				try {
					reader.close();
					reader = null;
				} catch (Exception e) {
					logger.warn("Unable to close log file: " + e.toString());
				}
			}				
		}
		return false;
	}
	
	/**
	 * 
	 * @param line
	 * @param dateFormat
	 * @param startDate
	 * @param endDate
	 * @param isInNeedfulArea Indicates if the reader is already in the needful area for providing logs
	 * @return
	 */
	private static final boolean isLineInRange (String line, String dateFormat, long startDate, long endDate, boolean isInNeedfulArea) {
		// Decides whether one line belongs in the date-range output; a nonzero date bound is
		// inclusive, and a zero date means that bound is absent.
		int formatLen = dateFormat.length();
		SimpleDateFormat df = new SimpleDateFormat(dateFormat);
		long timestamp;
		
		try {
			// Same fixed-width date prefix as isFileInRange; the parse failure below is what lets
			// continuation lines such as stack traces follow their entry.
			timestamp = df.parse(line.substring(0, formatLen)).getTime();
		} catch (Exception e) {
			// lines without a parseable date are considered part of the preceding entry
			return isInNeedfulArea;
		}
		
		// return true if date is 
		// a. Between startDate and endDate
		// b. only endDate given and timestamp in line is not after endDate
		// c. only startDate given and timestamp is not before startDate
		if ((startDate != 0 && endDate != 0 && timestamp >= startDate && timestamp <= endDate) || 
				(endDate == 0 && timestamp >= startDate) || 
				(startDate == 0 && timestamp <= endDate) ) {
			return true;
		}
		return false;
	}

	/**
	 * Lists only the top level of dirAbsolutePath, using the entity's regex; entities that are not
	 * log entities get an empty list.
	 */
	public static List<LogFileInfo> browse(String dirAbsolutePath, LDUEntity.Entity entity) throws SecurityException {
		if (!entity.isLogEntity()) {
			if (logger.isDebugEnabled()) logger.debug("Browsing logs for %s is disabled.", entity.toString());

			return Collections.emptyList();
		}

		String fileNameRegexString = logFileNameRegexMap.get(entity);
		assert(fileNameRegexString != null);
		Pattern fileNameRegex = Pattern.compile(fileNameRegexString);

		// Passing a null parentDir means subdirectories of the top level are not descended into.
		return browse(dirAbsolutePath, null, fileNameRegex);
	}
	
    /**
     * Top-level listing with a caller-supplied regex; a null regex accepts every name not ending
     * in ".gz".
     */
    public static List<LogFileInfo> browse(String dirAbsolutePath, Pattern fileNameRegex) throws SecurityException {
    	return browse(dirAbsolutePath, null, fileNameRegex);
    }

	/**
	 * Lists files of dirAbsolutePath, or of its parentDir subfolder when given, and returns their
	 * names relative to dirAbsolutePath. A blank path or a non-directory yields an empty list.
	 */
	public static List<LogFileInfo> browse(String dirAbsolutePath, String parentDir, Pattern fileNameRegex) throws SecurityException {
		List<LogFileInfo> result = new ArrayList<>();
		
		if (StringUtils.isNotBlank(dirAbsolutePath)) {
			String path = dirAbsolutePath;
			// parentDir is a path relative to dirAbsolutePath, so nested calls keep the same root
			// and extend parentDir.
			if (parentDir != null) {
				path += File.separator + parentDir;
			}

			File dir = new File(path);
			
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				
				if (files != null) {
					for (File logFile : files) {
						String fileName = logFile.getName();
						
						if (logFile.isDirectory()) {
							// Recursion happens only below a named subfolder; at the top level,
							// directories are ignored.
							if (parentDir != null) {
								String subDirPath = parentDir + File.separator + fileName;

								List<LogFileInfo> subDirFiles = browse(dirAbsolutePath, subDirPath, fileNameRegex);
								result.addAll(subDirFiles);
							}
						} else {
							// The regex must match the whole bare file name, not the relative path
							// with parentDir.
							if ((fileNameRegex == null || fileNameRegex.matcher(fileName).matches()) && !fileNameRegexExclude.matcher(fileName).matches()) {
								if (parentDir != null) {
									fileName = parentDir + File.separator + fileName;
								}
								
								// A file in a subfolder is reported as "subfolder/name", so later
								// lookups under the entity directory can find it.
								result.add(new LogFileInfo(fileName, logFile.length(), logFile.lastModified()));
							}
						}
					}
				} else {
					logger.warn("Could not list directory contents: " + path);
				}
			}
		}
		
		return result;
	}

	/**
	 * Get log file details for a single log entity
     *
	 * @param entity the log entity whose files are listed
	 * @return the log files of the entity
	 */
	public static Collection<LogFileInfo> retrieveLogFileInfos(LDUEntity.Entity entity) {
		// Lists an entity's files: first the top level of its directory with the entity regex,
		// then, if it has a subfolder, that subfolder tree with fileNameRegexDefault.
		if (!entity.isLogEntity()) {

			if (logger.isDebugEnabled())
				logger.debug("Browsing logs for %s is disabled.", entity.toString());

			return Collections.emptyList();
		}
		
		// Stays null if the first browse throws, so callers can get null instead of a list.
		List<LogFileInfo> logFiles = null;
		
		String path = logFilePathMap.get(entity);
		
		String fileNameRegexString = logFileNameRegexMap.get(entity);
		assert(fileNameRegexString != null);
		Pattern fileNameRegex = Pattern.compile(fileNameRegexString);
		
		try {
			logFiles = browse(path, fileNameRegex);
			
			String subfolder = logFilePathSubfolderMap.get(entity);
			if (subfolder != null) {
				// browse returns a new ArrayList, so the subfolder results can be appended to it.
				logFiles.addAll(browse(path, subfolder, fileNameRegexDefault));
			}
		} catch (SecurityException e) {
			String errMsg = String.format("Could not browse log files in the directory '%s': %s", path, e.getMessage());
			logger.error(errMsg, e);
		}
		return logFiles;
	}

	/**
	 * Non-log entities get "" back without any deletion; otherwise the message from
	 * FileUtils.deleteFile is returned as-is.
	 */
	public static String deleteLogFile(LDUEntity.Entity entity, String fileName) {
		if (!entity.isLogEntity()) {

			if (logger.isDebugEnabled())
				logger.debug("Browsing logs for %s is disabled.", entity.toString());

			return "";
		}

		String path = logFilePathMap.get(entity);
		String errMsg = FileUtils.deleteFile(path, fileName);
		
		return errMsg;
	}

	/**
	 * Reads one page of a named file inside the entity's directory, with the paging rules of
	 * getLogContent by line; -1 as lineReadLimit reads all remaining lines.
	 */
	public static LogFileContent retrieveLogFileContent(LDUEntity.Entity entity, String fileName, 
			int linePosition, int lineReadLimit, boolean seekFromStart) {
		if (!entity.isLogEntity()) {
			String errMsg = String.format("Browsing logs for %s is disabled.", entity.toString());

			if (logger.isDebugEnabled())
				logger.debug(errMsg);

			return new LogFileContent(fileName, linePosition, 0, seekFromStart, new byte[0], errMsg);
		}

		String path = logFilePathMap.get(entity);
		// The name is resolved against the entity's directory by FileUtils; a null from it is
		// passed on as a null result.
		String logFileAbsolutePath = FileUtils.getFileAbsolutePath(path, fileName);
		
		if (logFileAbsolutePath == null) {
			return null;
		}
		
		LogFileContent logContent = getLogContent(logFileAbsolutePath, linePosition, lineReadLimit, seekFromStart);

		return logContent;
	}
	
	/**
	 * Get Log file details for all product specific LDU's entities
	 * @param lduId id of the LDU
	 * @param instanceId instance of the LDU 
	 * @param ipAddress
	 * @param sliceRole
	 * @return LogEntityResult describes log entity information
	 */
	public static LogEntityResult retrieveLogEntityInfos(LDUID lduId, String instanceId, 
			InetAddress ipAddress, LogEntityResult.LogEntityInfo.SliceRole sliceRole) {

		// Reports each entity that has at least one matching file directly in its directory;
		// subfolders listed in logFilePathSubfolderMap are not examined here.
		LogEntityResult logEntityResult = new LogEntityResult();

		// Several entities share a directory, so the set makes each directory listed once.
		Set<String> paths = new HashSet<>();
		paths.addAll(logFilePathMap.values());
		
		for (String path : paths) {
			if (StringUtils.isNotBlank(path)) {
				File dir = new File(path);
				if (dir.isDirectory()) {
					File[] files = dir.listFiles();
					
					if (files != null) {
						for (File file : files) {
							String fileName = file.getName();

							// Unlike createOtherEntityRegex, directories are compared with equals,
							// so the concatenated subdirectory paths match their entities too.
							for (LDUEntity.Entity entity : LDUEntity.getLogEntities()) {
								String entityPath = logFilePathMap.get(entity);

								if (entityPath != null && path.equals(entityPath) && fileName.matches(logFileNameRegexMap.get(entity))) {
									LDUEntity lduEntity = new LDUEntity(lduId, entity, instanceId);

									LogEntityResult.LogEntityInfo logEntityInfo =
											new LogEntityResult.LogEntityInfo(lduEntity, ipAddress, sliceRole);
									logEntityResult.addLogEntityInfo(logEntityInfo);
									// A file is credited to the first entity, in getLogEntities
									// order, whose directory and regex match, and to no other.
									break;
								}
							}
						}
					} else {
						logger.warn("Could not list directory contents: " + path);
					}
				}
			}
		}
		
		return logEntityResult;
	}	

	/**
	 * Non-log entities only produce a debug message; their mapped directory, or null if none, is
	 * still returned.
	 */
	public static String getLogFileEntityPath(LDUEntity.Entity entity) {
		if (!entity.isLogEntity()) {
			if (logger.isDebugEnabled()) logger.debug("Browsing logs for %s is disabled.", entity.toString());
		}

		return logFilePathMap.get(entity);
	}
}
