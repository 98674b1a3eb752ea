/*
 * Searches each module's audit log files and returns matching lines as strings.
 * findLogsInDateRange binary-searches each file by byte offset for a point near the begin date,
 * then reads forward and keeps dated lines in [begin, end) that pass the text filters;
 * findLogsMatchingSearchParams reads every line instead. For Module.ALL both recurse into each
 * other module and merge the lists by log date. In SaaS mode the filters also restrict entries by
 * the current user's auth source through the static authChecker.
 */
package com.vmware.vcops.platform.auditlog;

import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.audit.AuditLogFileFilter;
import com.galvarex.alive.common.audit.AuditLogFormatter;
import com.galvarex.alive.common.audit.AuditLogParamKey;
import com.galvarex.alive.common.util.Module;
import com.vmware.vcops.common.util.AuthorizationChecker;
import com.vmware.vcops.platform.api.PlatformException;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.logging.log4j.core.util.datetime.FixedDateFormat;

/**
 * Responsible for filtering out logs according to search params.
 * It seeks the logs using a binary search on the date and filters them based on the search params.
 * If the given map is null or empty, the entire range of logs is returned.
 */
public class AuditLogRetriever {
   private static final Logger logger = LogManager.getLogger(AuditLogRetriever.class);
   /**
    * SimpleDateFormat is not thread-safe, so these shared instances are only used inside a lock on
    * themselves in retrieveDateFromLog.
    */
   private static final DateFormat DATE_FORMAT_V1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   private static final DateFormat DATE_FORMAT_V2 = new SimpleDateFormat(FixedDateFormat.FixedFormat.ISO8601.getPattern());
   private static final DateFormat DATE_FORMAT_V3 = new SimpleDateFormat(FixedDateFormat.FixedFormat.ISO8601_OFFSET_DATE_TIME_HHMM.getPattern() );

   /**
    * Shared by all instances and read only when PlatformConstants.IS_SAAS is true; in that mode it
    * must be set through setAuthChecker before any search, since the filters call it without a
    * null check.
    */
   private static AuthorizationChecker authChecker = null;

   public static void setAuthChecker(AuthorizationChecker authChecker) {
      AuditLogRetriever.authChecker = authChecker;
   }

   public static AuthorizationChecker getAuthChecker() {
      return authChecker;
   }

   public List<String> findLogsInDateRange(Module module, Date beginDate, Date endDate, Map<AuditLogParamKey, String> searchParams) throws PlatformException {
      // A begin date is required and cannot be in the future; a null end becomes now, and an end
      // before begin is rejected. Equal begin and end pass but match nothing, since a line at the
      // end time stops the read.
      if (beginDate == null) {
         throw new PlatformException("Begin date cannot be null");
      }
      if (beginDate.after(new Date())) {
         throw new PlatformException("Begin date cannot be in the future");
      }

      if (endDate == null) {
         endDate = new Date();
      }
      if (endDate.before(beginDate)) {
         throw new PlatformException("End date cannot be before the begin date");
      }

      checkForNotNullModule(module);

      List<String> logsToReturn = new ArrayList<>();

      FileInputStream stream = null;
      FileChannel channel = null;
      BufferedReader reader = null;
      try {
         // Module.ALL recurses once per concrete module with the same range and filters, merging
         // each module's lines into the running list by log date.
         if (module.equals(Module.ALL)) {
            for (Module moduleItem : Module.values()) {
               if (moduleItem.equals(Module.ALL)) {
                  continue;
               }
               logsToReturn = mergeArraylists(logsToReturn, findLogsInDateRange(moduleItem, beginDate, endDate, searchParams));
            }
         } else {
            // A hidden module or a missing or empty directory yields an empty list rather than an
            // error.
            if (shouldModuleBeHiddenForUserType(module)) {
               return logsToReturn;
            }
            File[] files = listFiles(module);
            if (files == null || files.length == 0) {
               return logsToReturn;
            }
            for (File file : files) {
               // start is a line-start byte offset found by the binary search; because earlier
               // lines are skipped below, the result stays correct when the search lands a few
               // lines early.
               long start = getStartIndex(file, beginDate, endDate);
               if (start != -1) {
                  // release the handles of the previously read file
                  IOUtils.closeQuietly(stream);
                  IOUtils.closeQuietly(reader);
                  stream = new FileInputStream(file);
                  channel = stream.getChannel();
                  reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                  // The position must be set before the reader's first read, because the reader
                  // buffers ahead. The offset is the start of a line (see getStartIndex).
                  channel.position(start);
                  String line = reader.readLine();
                  while (line != null) {
                     // Lines with no parseable leading date, such as continuation lines, are
                     // neither kept nor used to stop the read.
                     Date logDate = retrieveDateFromLog(line);
                     if (logDate != null) {
                        if (logDate.before(beginDate)) {
                           line = reader.readLine();
                           continue;
                        }
                        // The range is half-open: with begin 10:00:00 and end 10:05:00, a line at
                        // 09:59:30 is skipped, 10:04:59 is tested and 10:05:00 ends this file. The
                        // break leaves only this file; later files are still searched.
                        if (logDate.after(endDate) || logDate.compareTo(endDate) == 0) {
                           break;
                        }
                        if (checkIfLogMatchesCriteria(line, searchParams)) {
                           logsToReturn.add(line);
                        }
                     }
                     line = reader.readLine();
                  }
               } else {
                  logger.warn("Unable to find logs matching the criteria");
               }
            }
         }
      } catch (Exception e) {
         // Any failure, including a file that cannot be opened, aborts the whole search and is
         // wrapped in PlatformException.
         logger.error("Exception occurred when trying to parse audit logs - " + e.getMessage() + " " + ExceptionUtils.getFullStackTrace(e));
         throw new PlatformException(e);
      } finally {
         // Closing the stream also closes the channel obtained from it, so the channel needs no
         // separate close.
         IOUtils.closeQuietly(stream);
         IOUtils.closeQuietly(reader);
      }
      return logsToReturn;
   }

   /**
    * Unlike the date search, every line of every file is tested, dateless lines included, and
    * files are read oldest-modified first, so within one module the result keeps file order.
    */
   public List<String> findLogsMatchingSearchParams(Module module, Map<AuditLogParamKey, String> searchParams) throws PlatformException {
      List<String> logsToReturn = new ArrayList<>();
      checkForNotNullModule(module);
      FileInputStream stream = null;
      BufferedReader reader = null;
      try {
         if (module.equals(Module.ALL)) {
            for (Module moduleItem : Module.values()) {
               if (moduleItem.equals(Module.ALL)) {
                  continue;
               }
               List<String> moduleLogs = findLogsMatchingSearchParams(moduleItem, searchParams);
               // mergeArraylists gives null once it compares a line with no date, which can happen
               // here because dateless lines are kept.
               List<String> mergedLogs = mergeArraylists(logsToReturn, moduleLogs);
               if (mergedLogs == null) {
                  // Some lines have no date to merge by, so the lists are joined in order.
                  mergedLogs = new ArrayList<>(logsToReturn);
                  mergedLogs.addAll(moduleLogs);
               }
               logsToReturn = mergedLogs;
            }
         } else {
            if (shouldModuleBeHiddenForUserType(module)) {
               return logsToReturn;
            }
            File[] files = listFiles(module);
            if (files == null || files.length == 0) {
               return logsToReturn;
            }
            for (File file : files) {
               // release the handles of the previously read file
               IOUtils.closeQuietly(stream);
               IOUtils.closeQuietly(reader);
               stream = new FileInputStream(file);
               reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
               String line = reader.readLine();
               while (line != null) {
                  if (checkIfLogMatchesCriteria(line, searchParams)) {
                     logsToReturn.add(line);
                  }
                  line = reader.readLine();
               }
            }
         }
      } catch (Exception e) {
         logger.error("Exception occurred when trying to parse audit logs - " + e.getMessage() + " " + ExceptionUtils.getFullStackTrace(e));
         throw new PlatformException(e);
      } finally {
         IOUtils.closeQuietly(stream);
         IOUtils.closeQuietly(reader);
      }
      return logsToReturn;
   }

   /**
    * listFiles gives null when the module's path is not a readable directory; otherwise the files
    * accepted by AuditLogFileFilter are sorted oldest last-modified first.
    */
   private File[] listFiles(Module module) {
      File dir = new File(module.getDirectoryPath());
      File[] files = dir.listFiles(new AuditLogFileFilter(module));
      if (files != null) {
         Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
      }
      return files;
   }

   /**
    * Returns a line-start byte offset to begin reading from. An empty file gives 0: low 1 exceeds
    * high 0, so the search returns 0 at once and the walk-back loop does not run. Low starts at 1
    * because the search seeks to mid - 1, which must not be negative.
    */
   private long getStartIndex(File file, Date beginDate, Date endDate) throws Exception {
      long start = 0;
      RandomAccessFile logFile = null;
      try {
         logFile = new RandomAccessFile(file, "r");
         long length = logFile.length();
         long lowIndex = 1;
         long highIndex = length;
         // The target is moved back a minute and truncated to the second, matching the
         // second-level comparison in the search; 10:00:00.750 becomes 09:59:00.000, so the search
         // lands slightly early and the reader skips the surplus lines.
         Calendar cal = Calendar.getInstance();
         cal.setTime(beginDate);
         cal.add(Calendar.MINUTE, -1);
         cal.set(Calendar.MILLISECOND, 0);
         beginDate = cal.getTime();
         Calendar cal2 = Calendar.getInstance();
         cal2.setTime(endDate);
         cal2.set(Calendar.MILLISECOND, 0);
         endDate = cal2.getTime();
         start = getStartingIndexOfDateInFile(logFile, beginDate, lowIndex, highIndex);
         // The search ends at any byte, often inside a line whose tail can still parse as an early
         // date ("01-01 10:00:00" as year 1) and be skipped; start at the beginning of that line.
         while (start > 0) {
            logFile.seek(start - 1);
            if (logFile.read() == '\n') {
               break;
            }
            start--;
         }
      } finally {
         IOUtils.closeQuietly(logFile);
      }
      return start;
   }


   /**
    * Binary search over byte offsets. From the first whole line after mid it reads forward to the
    * first line with a parseable date. An exact second match returns mid; otherwise it returns where the range closes. The
    * result is only a starting point, and the caller filters by date. Depth is about log2 of the
    * file length, around 30 levels for 1 GiB.
    */
   private long getStartingIndexOfDateInFile(RandomAccessFile fileToSearch, Date dateToSearch, long beginIndex, long endIndex) throws Exception {
      long indexToReturn = -1;
      try {
         // An empty range ends the search at its upper bound. mid always stays below endIndex, so
         // each step shrinks the range; with length 100 the first mid is 50 and the seek is to 49.
         if (beginIndex < endIndex) {
            long mid = (beginIndex + endIndex) / 2;
            // Reading from mid - 1 to the end of its line drops the partial line mid falls in, whose
            // tail could parse as a wrong date; at a line start only the newline is read.
            fileToSearch.seek(mid - 1);
            fileToSearch.readLine();
            // RandomAccessFile.readLine maps each byte to one char, which suffices for the ASCII
            // date prefix but does not decode UTF-8 text.
            String line = fileToSearch.readLine();
            Date dateAtMid = null;
            while (line != null) {
               dateAtMid = retrieveDateFromLog(line);
               if (dateAtMid != null) {
                  break;
               }
               line = fileToSearch.readLine();
            }
            // If no dated line lies between mid and the end of the file, the left half is
            // searched.
            if (dateAtMid == null) {
               indexToReturn = getStartingIndexOfDateInFile(fileToSearch, dateToSearch, beginIndex, mid);
            } else {
               // Milliseconds are dropped so an entry within the same second counts as exact, e.g.
               // 09:59:00.420 equals 09:59:00.000.
               Calendar calAtMid = Calendar.getInstance();
               calAtMid.setTime(dateAtMid);
               calAtMid.set(Calendar.MILLISECOND, 0);
               dateAtMid = calAtMid.getTime();
               if (dateAtMid.compareTo(dateToSearch) == 0) {
                  indexToReturn = mid;
               } else if (dateAtMid.after(dateToSearch)) {
                  // A later date narrows to the left of mid, an earlier one to the right. The
                  // offset returned is where reading began, not the dated line itself, so it may
                  // lie several lines before that line.
                  indexToReturn = getStartingIndexOfDateInFile(fileToSearch, dateToSearch, beginIndex, mid - 1);
               } else if (dateAtMid.before(dateToSearch)) {
                  indexToReturn = getStartingIndexOfDateInFile(fileToSearch, dateToSearch, mid + 1, endIndex);
               }
            }
         } else {
            indexToReturn = endIndex;
         }
      } catch (Exception e) {
         logger.error("Exception occurred when trying to parse audit logs - " + e.getMessage() + " " + ExceptionUtils.getFullStackTrace(e));
         throw e;
      }
      return indexToReturn;
   }



   /**
    * Returns the merge of the given two date-sorted lists.
    * @param list1
    * The first list to be merged
    * @param list2
    * The next list to be merged
    * @return
    * The resultant list, or null if a log date cannot be parsed
    */
   public List<String> mergeArraylists(List<String> list1, List<String> list2) throws Exception {
      List<String> mergedList = new ArrayList<>();
      try {
         int m = 0;
         int n = 0;
         // Two-pointer merge of lists already in date order: the earlier head is taken, and on
         // equal dates both heads, list1's first. For [10:00, 10:02] and [10:01] the result is
         // 10:00, 10:01, 10:02.
         while (m < list1.size() && n < list2.size()) {
            Date d1 = retrieveDateFromLog(list1.get(m));
            Date d2 = retrieveDateFromLog(list2.get(n));
            if (d1 == null || d2 == null) {
               return null;
            }
            if (d1.before(d2)) {
               mergedList.add(list1.get(m));
               ++m;
            } else if (d2.before(d1)) {
               mergedList.add(list2.get(n));
               ++n;
            } else {
               // dates are equal.
               mergedList.add(list1.get(m));
               mergedList.add(list2.get(n));
               ++m;
               ++n;
            }
         }
         // Tails are copied without parsing, so dateless lines there do not cause null; an empty
         // list1 yields a copy of list2.
         while (m < list1.size()) {
            mergedList.add(list1.get(m));
            ++m;
         }
         while (n < list2.size()) {
            mergedList.add(list2.get(n));
            ++n;
         }
      } catch (Exception e) {
         logger.error("Exception occurred when trying to parse audit logs - " + e.getMessage(), e);
         throw e;
      }
      return mergedList;
   }

   /**
    * In SaaS, a user who neither signed in through csp nor is super admin must not see csp
    * entries; outside SaaS nothing is filtered.
    */
   private boolean needFilterOutSaaSCSPUsers() {
      if (!PlatformConstants.IS_SAAS) {
         return false;
      }

      return !authChecker.getCurrentUserAuthSource().equalsIgnoreCase("csp") && !authChecker.isCurrentUserSuperAdmin();
   }

   /**
    * In SaaS, a csp user sees only csp entries and, through shouldModuleBeHiddenForUserType, no
    * CASA module.
    */
   private boolean needKeepOnlySaaSCSPUsers() {
      if (!PlatformConstants.IS_SAAS) {
         return false;
      }

      return authChecker.getCurrentUserAuthSource().equalsIgnoreCase("csp");
   }

   private boolean checkIfLogMatchesCriteria(String logString, Map<AuditLogParamKey, String> searchParams) {
      if (StringUtils.isEmpty(logString)) {
         return false;
      }

      // Matching is case-insensitive: the line is lower-cased once here and each search value just
      // before comparing.
      String logStringLowerCase = logString.toLowerCase();

      if (needFilterOutSaaSCSPUsers() && logStringLowerCase.contains("authsource : csp")) {
         return false;
      }

      if (needKeepOnlySaaSCSPUsers() && !logStringLowerCase.contains("authsource : csp")) {
         return false;
      }

      // Every parameter must match, so filters combine with AND; a null or empty map passes any
      // line that got through the auth-source checks.
      if (searchParams != null && !searchParams.isEmpty()) {
         for (Map.Entry<AuditLogParamKey, String> entry : searchParams.entrySet()) {
            AuditLogParamKey key = entry.getKey();
            String searchText = entry.getValue();
            String logStringForSearch = logStringLowerCase;
            String search = searchText;
            // User and session ids are matched as a whole key-value pair built by
            // AuditLogFormatter anywhere in the line; other keys are compared only within the
            // field cut out by getLogStringForSearch, and a line lacking that field fails.
            if (AuditLogParamKey.USER_ID == key || AuditLogParamKey.SESSION_ID == key) {
               search = AuditLogFormatter.constructKeyValuePair(key, searchText);
            } else {
               logStringForSearch = getLogStringForSearch(key, logStringForSearch);
               if (logStringForSearch == null) {
                  return false;
               }
            }

            if (!logStringForSearch.contains(search.toLowerCase())) {
               return false;
            }
         }
      }
      return true;
   }

   private String getLogStringForSearch(AuditLogParamKey paramKey, String logStringForSearch) {
      // AUTH_SOURCE and USER_NAME take the value between the first " : " after the key's marker
      // and the first ", " after it; for a marker followed by " : admin, " that is "admin".
      if (AuditLogParamKey.AUTH_SOURCE == paramKey || AuditLogParamKey.USER_NAME == paramKey) {
         int indexParamKey = logStringForSearch.indexOf(AuditLogFormatter.constructKeyValuePair(paramKey, "", "").toLowerCase());
         if (indexParamKey < 0) {
            return null;
         }
         int indexColon = logStringForSearch.indexOf(" : ", indexParamKey);
         if (indexColon < 0) {
            return null;
         }
         int indexDelimiter = logStringForSearch.indexOf(", ", indexParamKey);
         if (indexDelimiter < 0) {
            return null;
         }
         logStringForSearch = logStringForSearch.substring(indexColon + " : ".length(), indexDelimiter);
      } else {
         // Other keys are located relative to the category marker and the first " - " after it:
         // MESSAGE takes everything after that dash, and any other key, CATEGORY included, takes
         // the text between " : " and the dash.
         int indexCategory = logStringForSearch.indexOf(AuditLogFormatter.constructKeyValuePair(AuditLogParamKey.CATEGORY, "", "").toLowerCase());
         if (indexCategory < 0) {
            return null;
         }
         int indexDash = logStringForSearch.indexOf(" - ", indexCategory);
         if (indexDash < 0) {
            return null;
         }
         if (AuditLogParamKey.MESSAGE == paramKey) {
            logStringForSearch = logStringForSearch.substring(indexDash + " - ".length());
         } else {
            int indexColon = logStringForSearch.indexOf(" : ", indexCategory);
            if (indexColon < 0) {
               return null;
            }
            logStringForSearch = logStringForSearch.substring(indexColon + " : ".length(), indexDash);
         }
      }
      return logStringForSearch;
   }

   private static void checkForNotNullModule(final Module module) throws PlatformException {
      if (module == null) {
         throw new PlatformException("Module cannot be null");
      }
   }

   /**
    * Formats are tried from V3 to V1 and the first successful parse wins; since parse(String)
    * ignores text after the date, a line the longer offset pattern can read is read with it before
    * a shorter pattern is tried.
    */
   private static Date retrieveDateFromLog(final String logString) {
      Date logDate = retrieveDateFromLog(logString, DATE_FORMAT_V3);
      if (logDate == null) {
         logDate = retrieveDateFromLog(logString, DATE_FORMAT_V2);
      }
      if (logDate == null) {
         logDate = retrieveDateFromLog(logString, DATE_FORMAT_V1);
      }
      return logDate;
   }

   /**
    * Only ParseException is caught, giving null with a debug log; parse reads from the start of
    * the string, so the date must lead the line.
    */
   private static Date retrieveDateFromLog(final String logString, final DateFormat dateFormat) {
      Date logDate = null;
      try {
         synchronized (dateFormat) {
            logDate = dateFormat.parse(logString);
         }
      } catch (ParseException ex) {
         logger.debug("Failed to parse date in log: {}", logString);
      }
      return logDate;
   }

   /**
    * True only for a csp user in SaaS asking for CASA, so that module's lines are hidden from
    * them.
    */
   private boolean shouldModuleBeHiddenForUserType(Module module) {
      boolean result = false;
      boolean isCSPUser = needKeepOnlySaaSCSPUsers();

      if (isCSPUser && module.equals(Module.CASA)) {
         result = true;
      }

      return result;
   }

}
