package com.vmware.vcops.platform.api.model.policy.pkg.symptom;

import java.io.Serializable;

/**
 * Base class with no details, subclasses add details about particular type of trigger (metric trigger, event trigger,
 * etc)
 */
public class SymptomTrigger implements Serializable
{
    /**
     * Fixed so serialized subclasses keep their stream version.
     */
    private static final long serialVersionUID = 1L;

}
