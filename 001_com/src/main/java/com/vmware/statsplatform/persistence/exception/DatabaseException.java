/*
 * Unchecked exception, so methods may throw it without declaring it; its four constructors pass
 * the message and cause unchanged to RuntimeException.
 */
package com.vmware.statsplatform.persistence.exception;

public class DatabaseException
        extends RuntimeException
{
    public DatabaseException()
    {
        super();
    }

    public DatabaseException(final Throwable throwable)
    {
        super(throwable);
    }

    public DatabaseException(final String s)
    {
        super(s);
    }

    public DatabaseException(final String s, final Throwable throwable)
    {
        super(s, throwable);
    }
}
