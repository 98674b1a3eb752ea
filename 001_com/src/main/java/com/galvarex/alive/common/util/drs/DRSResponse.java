package com.galvarex.alive.common.util.drs;

import java.io.Serializable;

/**
 * One DRS answer returned in a TaskDRS.
 */
public class DRSResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
