package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;

/**
 * What an action gets: the method to run with its arguments.
 */
public class ActionParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private final MethodInstance methodInstance;

    public ActionParam(MethodInstance methodInstance) {
        this.methodInstance = methodInstance;
    }

    public MethodInstance getMethodInstance() {
        return methodInstance;
    }
}
