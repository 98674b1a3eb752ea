package com.galvarex.alive.common.util.guestalias;

import java.io.Serializable;

/**
 * Answer of an adapter instance to a GuestAliasesParam.
 */
public class GuestAliasesResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
