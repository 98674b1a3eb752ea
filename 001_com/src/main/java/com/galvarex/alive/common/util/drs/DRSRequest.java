package com.galvarex.alive.common.util.drs;

import java.io.Serializable;

/**
 * One DRS request sent to a collector in a TaskDRS.
 */
public class DRSRequest implements Serializable {
    private static final long serialVersionUID = 1L;
}
