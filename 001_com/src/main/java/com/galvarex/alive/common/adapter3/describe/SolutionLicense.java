package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.Date;

/**
 * A decoded solution licence key: the solution it is for and until when it holds (null: no end).
 */
public class SolutionLicense implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String solutionName;
    private final Date expirationDate;

    public SolutionLicense(String solutionName, Date expirationDate) {
        this.solutionName = solutionName;
        this.expirationDate = expirationDate;
    }

    public String getSolutionName() {
        return solutionName;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}
