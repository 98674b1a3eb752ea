/*
 * Holds a heartbeat's reply as one nullable Integer code, which stays null until setHBCode is
 * called.
 */
package com.galvarex.alive.common.controller;

import java.io.Serializable;

public class HeartbeatResult implements Serializable
{
    private static final long serialVersionUID = -7005661233462587304L;
    private Integer           hbCode           = null;
    
    public void setHBCode(Integer code)
    {
        hbCode = code;
    }
    
    public Integer getHBCode()
    {
        return hbCode;
    }
}
