/*
 * Wraps one log4j logger and checks the level before any message is built or formatted. Plain
 * messages go straight to log4j. The varargs overloads go through format, which fills {}
 * placeholders in order or falls back to String.format, and they take a trailing Throwable as the
 * cause.
 */
package com.vmware.vrops.logging;

/**
 * Logging facade over log4j. Messages with arguments take "{}" placeholders; a message without "{}"
 * but with a "%" is formatted with String.format. A Throwable as last argument is logged as the cause.
 */
public class Logger {

    private final org.apache.log4j.Logger delegate;

    Logger(org.apache.log4j.Logger delegate) {
        this.delegate = delegate;
    }

    public static Logger getDefaultLogger(Class<?> cls) {
        return LogManager.getLogger(cls);
    }

    org.apache.log4j.Logger getDelegate() {
        return delegate;
    }

    public String getName() {
        return delegate.getName();
    }

    public boolean isTraceEnabled() {
        return delegate.isTraceEnabled();
    }

    public boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return delegate.isInfoEnabled();
    }

    /**
     * The WARN check goes through isEnabledFor, as the private log methods do.
     */
    public boolean isWarningEnabled() {
        return delegate.isEnabledFor(org.apache.log4j.Level.WARN);
    }

    public void trace(Object message) { log(org.apache.log4j.Level.TRACE, message, null); }
    public void trace(Object message, Throwable t) { log(org.apache.log4j.Level.TRACE, message, t); }
    public void trace(String format, Object... args) { logf(org.apache.log4j.Level.TRACE, format, args); }

    public void debug(Object message) { log(org.apache.log4j.Level.DEBUG, message, null); }
    public void debug(Object message, Throwable t) { log(org.apache.log4j.Level.DEBUG, message, t); }
    public void debug(String format, Object... args) { logf(org.apache.log4j.Level.DEBUG, format, args); }

    public void info(Object message) { log(org.apache.log4j.Level.INFO, message, null); }
    public void info(Object message, Throwable t) { log(org.apache.log4j.Level.INFO, message, t); }
    public void info(String format, Object... args) { logf(org.apache.log4j.Level.INFO, format, args); }

    /** Same as info. */
    public void information(String format, Object... args) { logf(org.apache.log4j.Level.INFO, format, args); }

    public void warn(Object message) { log(org.apache.log4j.Level.WARN, message, null); }
    public void warn(Object message, Throwable t) { log(org.apache.log4j.Level.WARN, message, t); }
    public void warn(String format, Object... args) { logf(org.apache.log4j.Level.WARN, format, args); }

    public void error(Object message) { log(org.apache.log4j.Level.ERROR, message, null); }
    public void error(Object message, Throwable t) { log(org.apache.log4j.Level.ERROR, message, t); }
    public void error(String format, Object... args) { logf(org.apache.log4j.Level.ERROR, format, args); }

    public void fatal(Object message) { log(org.apache.log4j.Level.FATAL, message, null); }
    public void fatal(Object message, Throwable t) { log(org.apache.log4j.Level.FATAL, message, t); }
    public void fatal(String format, Object... args) { logf(org.apache.log4j.Level.FATAL, format, args); }

    private void log(org.apache.log4j.Level level, Object message, Throwable t) {
        if (delegate.isEnabledFor(level)) {
            // Passing this class's name as the caller class lets log4j skip this wrapper when it
            // works out the location of the logging call.
            delegate.log(Logger.class.getName(), level, message, t);
        }
    }

    private void logf(org.apache.log4j.Level level, String format, Object[] args) {
        if (!delegate.isEnabledFor(level)) {
            return;
        }
        // The trailing Throwable stays in args as well, so a {} left for it is filled with its
        // toString; with format "failed {}" and args ("x", e) the line reads failed x, and e is
        // logged as the cause.
        Throwable t = null;
        int n = args == null ? 0 : args.length;
        if (n > 0 && args[n - 1] instanceof Throwable) {
            t = (Throwable) args[n - 1];
        }
        delegate.log(Logger.class.getName(), level, format(format, args), t);
    }

    static String format(String format, Object[] args) {
        // No args means the text is logged as given, so a literal {} or % in it survives.
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        // With %d items and args (3) this gives 3 items; a format that String.format rejects is
        // logged unchanged rather than failing.
        if (!format.contains("{}") && format.indexOf('%') >= 0) {
            try {
                return String.format(format, args);
            } catch (java.util.IllegalFormatException e) {
                return format;
            }
        }
        StringBuilder sb = new StringBuilder(format.length() + 16 * args.length);
        int from = 0;
        int argIndex = 0;
        int at;
        // Stops at whichever runs out first, args or placeholders: a {} b {} with args (1) gives a
        // 1 b {}, and extra args are dropped from the text.
        while (argIndex < args.length && (at = format.indexOf("{}", from)) >= 0) {
            sb.append(format, from, at);
            Object arg = args[argIndex++];
            // An Object[] argument prints its elements, nested ones too, instead of the array's
            // identity.
            sb.append(arg instanceof Object[] ? java.util.Arrays.deepToString((Object[]) arg) : String.valueOf(arg));
            from = at + 2;
        }
        sb.append(format, from, format.length());
        return sb.toString();
    }
}
