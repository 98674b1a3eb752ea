package com.galvarex.alive.common.adapter3.action;

/**
 * An adapter that runs actions: it starts one and reports, when asked again, how it stands.
 */
public interface ActionableAdapterInterface {

    ActionResult onAction(ActionParam actionParam);

    ActionResult checkActionStatus(ActionResult actionResult, ActionParam actionParam);
}
