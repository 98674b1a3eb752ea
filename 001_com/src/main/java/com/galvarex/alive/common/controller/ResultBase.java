/*
 * Gives serializable results a shared error message and timeout flag; the other result classes
 * extend it and write errMsg directly.
 */
package com.galvarex.alive.common.controller;

import java.io.Serializable;

public class ResultBase implements Serializable
{
    private static final long serialVersionUID = 8851061942955113533L;
    public String errMsg             = null; // only set in case of error
    public boolean timedOut               = false;
    
    public ResultBase()
    {
        this(null, false);
    }

    public ResultBase(String errMsg)
    {
        this(errMsg, false);
    }

    public ResultBase(String errMsg, boolean timedOut)
    {
        this.errMsg = errMsg;
        this.timedOut = timedOut;
    }

    public void setTimedOut(boolean timedOut)
    {
        this.timedOut = timedOut;
    }

    public boolean isTimedOut()
    {
        return this.timedOut;
    }


    public boolean isFailed()
    {
        // A null or empty message counts as success.
        return (this.errMsg != null && !this.errMsg.isEmpty()) ? true : false;
    }

    public void setErrorMsg(String errMsg)
    {
        this.errMsg = errMsg;
    }

    public String getErrorMsg()
    {
        // A null message becomes "", so callers need no null check.
        return (this.errMsg != null) ? this.errMsg : "";
    }

}
