package com.galvarex.alive.common.util.guestalias;

import java.io.Serializable;

/**
 * Guest aliases to add through an adapter instance.
 */
public class GuestAliasesParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
