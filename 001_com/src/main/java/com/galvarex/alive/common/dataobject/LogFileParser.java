/*
 * Picks a parser for a log file from its path and owning entity, then reads each line's level and
 * timestamp in that file's layout. createParser is the only chooser: it returns the base class or
 * one of several subclasses, or null for paths it won't handle. Callers then pass lines one at a
 * time to getLineLogLevel, getLineTime and isRecordTailLine, which return null when a line doesn't
 * match the layout. The wrapper and Gemfire parsers look at each line's first character and hand
 * it to one of two inner parsers, so one file may mix two layouts. Each date parser is a static
 * SimpleDateFormat shared by all instances of its class.
 */
package com.galvarex.alive.common.dataobject;

import com.vmware.vcops.platform.api.model.common.LDUEntity.Entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.core.util.datetime.FixedDateFormat;

public class LogFileParser {  
    /**
     * Returns null for a blank path or a ".gz" path. Entities outside the listed nine always get
     * the Log4J parser. For listed entities the path tests run in order, so the first match wins:
     * a path holding both "audit" and "-gc-" gets the base parser. The "gemfire" test checks the
     * start of the whole path string, not just the file name.
     */
    public static LogFileParser createParser(String filePath, Entity entity) {
        if (StringUtils.isBlank(filePath)) {
            return null;
        }
        
        if (filePath.endsWith(".gz")) {
            return null;
        }
        
        if (entity != Entity.ANALYTICS && entity != Entity.COLLECTOR && 
            entity != Entity.WEB && entity != Entity.GEMFIRE &&
            entity != Entity.VIEW_BRIDGE && entity != Entity.VCOPS_BRIDGE &&
            entity != Entity.SUITEAPI && entity != Entity.ADMIN_UI &&
            entity != Entity.EPOPS) {
            return new Log4JFileParser();
        } else {
            if (filePath.contains("audit")) {
                return new LogFileParser();
            } else if (filePath.contains("-gc-")) {
                return new GcFileParser();
            } else if (filePath.contains("wrapper")) {
                return new WrapperFileParser();
            } else if (filePath.startsWith("gemfire")) {
                return new GemfireFileParser();
            } else {
                return new Log4JFileParser();
            }
        }
    }
    
    /**
     * Base layout has no known level or time, so both return null; the audit branch of
     * createParser uses this class as is.
     */
    public String getLineLogLevel(String aLine) {
        return null;
    }
    
    public Long getLineTime(String aLine) {
        return null;
    }
    
    /**
     * A record starts on any non-empty line; only empty lines continue the record before them.
     */
    public boolean isRecordTailLine(String aLine) { //checking empty lines as tail records
        return (aLine.length() == 0);
    }
      
    public static class Log4JFileParser extends LogFileParser {
        private static final SimpleDateFormat DATE_FORMAT_V1 = new  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss,SSS");
        /**
         * Length of a DATE_FORMAT_V1 timestamp: 4+1+2+1+2+1+8+1+3 = 23 characters.
         */
        private static final int DATE_LEN_V1 = 23;
       
        private static final SimpleDateFormat DATE_FORMAT_V2 = new  SimpleDateFormat(FixedDateFormat.FixedFormat.ISO8601_OFFSET_DATE_TIME_HHMM.getPattern());
        /**
         * Length of a DATE_FORMAT_V2 timestamp, used to tell the two layouts apart by where the
         * first space falls.
         */
        private static final int DATE_LEN_V2 = 28;
       
        /**
         * Skips the timestamp up to the first space, then any run of bracketed sections with their
         * spaces, and takes the next space-ended word. For a line made of the timestamp, " [main]
         * ", "INFO" and " rest", the result is INFO. A line with no space, an unclosed '[', or a
         * level word with no space after it gives null.
         */
        public String getLineLogLevel(String aLine) {
            //skip date
            int logLevelPos = aLine.indexOf(' ');        
            if(logLevelPos == -1) {
                return null;
            }
            while(logLevelPos < aLine.length() && ' ' == aLine.charAt(logLevelPos)) {
                logLevelPos = logLevelPos + 1;
            }
            
            //skip squared brackets sections
            while(logLevelPos < aLine.length() && '[' == aLine.charAt(logLevelPos)) {  
                logLevelPos = aLine.indexOf(']', logLevelPos);
                if(logLevelPos == -1) {
                    return null;
                }
                
                logLevelPos = logLevelPos + 1;                
                while(logLevelPos < aLine.length() && ' ' == aLine.charAt(logLevelPos)) {
                    logLevelPos = logLevelPos + 1;
                }  
            }
            
            int logLevelEndPos = aLine.indexOf(' ', logLevelPos);
            if(logLevelEndPos == -1 || logLevelEndPos >= aLine.length()) {
                return null;
            }
                     
            return aLine.substring(logLevelPos, logLevelEndPos);
        }
       
        /**
         * The index of the first space is the timestamp length, so 23 selects V1 and 28 selects
         * V2. Any other index gives null without trying to parse.
         */
        public Long getLineTime(String aLine) {
            Long timestamp = null;
            int pos = aLine.indexOf(' ');
            switch (pos) {
            case DATE_LEN_V1:
                timestamp = getTimeStamp(aLine, DATE_FORMAT_V1);
                break;
            case DATE_LEN_V2:
                timestamp = getTimeStamp(aLine, DATE_FORMAT_V2);
                break;
            default:
                break;
            }
            return timestamp;          
        }
        
        public boolean isRecordTailLine(String aLine) { //empty, or not the start of a new record
            // A new record is taken to start only with the character '2'. Any other first
            // character marks a continuation line, such as a stack trace.
            return ((aLine.length() == 0) || (aLine.charAt(0) != '2'));
        }
       
        /**
         * DateFormat.parse(String) reads from the start of the line and ignores the text after the
         * date. A parse failure yields null.
         */
        private Long getTimeStamp(String aLine, SimpleDateFormat aDateFormat) {
            Long timestamp = null;
            try {               
               timestamp = aDateFormat.parse(aLine).getTime();
            } catch (ParseException pe) {
            }
            return timestamp;
        }
    }  
     
    /**
     * Each instance builds its own pair of inner parsers. Record tails use the base rule, so only
     * empty lines continue a record.
     */
    public static class WrapperFileParser extends LogFileParser {
        LogFileParser parser_v1 = new WrapperFileParserImpl_v1();
        LogFileParser parser_v2 = new WrapperFileParserImpl_v2();
        
        public String getLineLogLevel(String aLine) {
            if(aLine.isEmpty()) {
                return null;
            } else if(Character.isDigit(aLine.charAt(0))) {
                return parser_v2.getLineLogLevel(aLine);
            } else {
                return parser_v1.getLineLogLevel(aLine);
            }
        }
        
        public Long getLineTime(String aLine) {
            if(aLine.isEmpty()) {
                return null;
            } else if(Character.isDigit(aLine.charAt(0))) {
                return parser_v2.getLineTime(aLine);
            } else {
                return parser_v1.getLineTime(aLine);
            }
        }
    }
    
    private static class WrapperFileParserImpl_v1 extends LogFileParser {
        private static final String dateFormat = "yyyy/MM/dd HH:mm:ss";
        private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        
        /**
         * The level is the first space-ended word at the start of the line. A line with no space
         * gives null.
         */
        public String getLineLogLevel(String aLine) {   
            int logLevelEndPos = aLine.indexOf(' ');        
            if(logLevelEndPos == -1 || logLevelEndPos >= aLine.length()) {
                return null;
            }
                     
            return aLine.substring(0, logLevelEndPos);
        }
       
        /**
         * Expects at least two '|' separated sections before the date. If either '|' is missing,
         * the result is null.
         */
        public Long getLineTime(String aLine) {
            Long timestamp = null;
            
            //skip the first '|' separated section
            int logDateStart = aLine.indexOf('|');
            if(logDateStart != -1 && logDateStart+1 < aLine.length()) {
                logDateStart = aLine.indexOf('|', logDateStart+1);
            }
            
            //the date follows the second '|' and a space
            if(logDateStart != -1 && logDateStart+2 < aLine.length()) {
                // Moves past the second '|' and the one character assumed to follow it. The next
                // 19 characters, the length of dateFormat, are parsed. A line too short for that
                // throws inside the try and gives null.
                logDateStart = logDateStart + 2;
                try {               
                    String time = aLine.substring(logDateStart, logDateStart + dateFormat.length());
                    timestamp = simpleDateFormat.parse(time).getTime();
                } catch (Exception pe) {
                }
            }
            
            return timestamp;          
        }
    }
    
    private static class WrapperFileParserImpl_v2 extends LogFileParser {
        private static final String dateFormat = "yyyy/MM/dd HH:mm:ss";
        private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
         
        public WrapperFileParserImpl_v2() {
            // Sets UTC on the static formatter that every v2 instance shares. Each new instance
            // sets it again. The v1 formatter keeps the JVM default zone.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        
        /**
         * The level is the text between the first and second '|', trimmed of padding. With only
         * one '|' the result is null.
         */
        public String getLineLogLevel(String aLine) {
            //skip date
            int logLevelStartPos = aLine.indexOf('|');
            if(logLevelStartPos == -1) {
                return null;
            }
            
            //get level
            logLevelStartPos = logLevelStartPos + 1;
            int logLevelEndPos = aLine.indexOf('|', logLevelStartPos);
            if(logLevelEndPos == -1) {
                return null;
            }
                     
            return aLine.substring(logLevelStartPos, logLevelEndPos).trim();
        }
        
        public Long getLineTime(String aLine) {
            Long timestamp = null;
            try {
                // The date sits at the start of the line. Trailing text after it is ignored by
                // parse.
                timestamp = simpleDateFormat.parse(aLine).getTime();
            } catch (Exception pe) {
            }
            return timestamp;          
        }
    }
    
    /**
     * GC lines carry only a timestamp with a numeric offset at the start. The level is always
     * null, from the base class, and only empty lines continue a record.
     */
    public static class GcFileParser extends LogFileParser {
        private static final String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSXX";
        private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
         
        public Long getLineTime(String aLine) {
            Long timestamp = null;
            try {
                timestamp = simpleDateFormat.parse(aLine).getTime();
            } catch (Exception pe) {
            }
            return timestamp;          
        }
    }
    
    public static class GemfireFileParser extends LogFileParser {
        private static final LogFileParser parser_v1 = new GemfireFileParserImpl_v1();
        private static final LogFileParser parser_v2 = new GemfireFileParserImpl_v2();
        
        public String getLineLogLevel(String aLine) {
            // Lines opening with '[' use the bracketed first layout. All others, including empty
            // ones, go to the second.
            if (aLine.startsWith("[")) {
                return parser_v1.getLineLogLevel(aLine);
            } else {
                return parser_v2.getLineLogLevel(aLine);
            }
        }
               
        public Long getLineTime(String aLine) {
            if (aLine.startsWith("[")) {
                return parser_v1.getLineTime(aLine);
            } else {
                return parser_v2.getLineTime(aLine);
            }
        }
        
        public boolean isRecordTailLine(String aLine) { 
            // Indented lines continue the record above, as do empty ones.
            return ((aLine.length() == 0) || Character.isWhitespace(aLine.charAt(0)));
        }
    }

    private static class GemfireFileParserImpl_v1 extends LogFileParser {
         private static final String dateFormat = "yyyy/MM/dd HH:mm:ss.SSS";
         private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
         
         public String getLineLogLevel(String aLine) {
             int logLevelEndPos = aLine.indexOf(' ');        
             if(logLevelEndPos == -1 || logLevelEndPos >= aLine.length()) {
                 return null;
             }
             // Starts at index 1 to drop the leading '['. For "[info " followed by the date, the
             // level is info.
             return aLine.substring(1, logLevelEndPos);
         }

         public Long getLineTime(String aLine) {
             Long timestamp = null;
             int logDateStart = aLine.indexOf(' ');        
             if(logDateStart != -1 && logDateStart < aLine.length()) {
                 try {               
                     // Everything after the first space is handed to parse. The date must come
                     // right after that space, and the rest of the line is ignored.
                     String time = aLine.substring(logDateStart+1);
                     timestamp = simpleDateFormat.parse(time).getTime();
                 } catch (Exception pe) {
                 }
             } else {
                 return null; 
             }
             return timestamp;          
         }
    }      
       
    private static class GemfireFileParserImpl_v2 extends LogFileParser {
        private static final String dateFormat = FixedDateFormat.FixedFormat.ISO8601_OFFSET_DATE_TIME_HHMM.getPattern();
        
        private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
       
        /**
         * The level is the second space-separated word, the one after the leading timestamp. If
         * there are fewer than two spaces, the result is null.
         */
        public String getLineLogLevel(String aLine) {
            int logLevelStartPos = aLine.indexOf(' ');
            if(logLevelStartPos == -1) {
                return null;
            }
                
            logLevelStartPos = logLevelStartPos + 1;
            int logLevelEndPos = aLine.indexOf(' ', logLevelStartPos);
            if(logLevelEndPos == -1) {
                return null;
            }
                     
            return aLine.substring(logLevelStartPos, logLevelEndPos);
        }
       
        public Long getLineTime(String aLine) {
            Long timestamp = null;
            try {
                 // Parses the offset timestamp at the start of the line. A failure gives null.
                 timestamp = simpleDateFormat.parse(aLine).getTime();
            } catch (Exception pe) {
            }
            return timestamp;          
        }
    }
}
