package com.galvarex.alive.common.util.guestalias;

import java.io.Serializable;

/**
 * Guest credential to be registered as guest alias for one resource.
 */
public class CredentialConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
