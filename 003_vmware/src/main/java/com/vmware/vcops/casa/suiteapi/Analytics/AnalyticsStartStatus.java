/*
 * Holds one analytics start state that Jackson maps to and from the JSON field "state"; the setter
 * returns the instance so calls can chain.
 */
package com.vmware.vcops.casa.suiteapi.Analytics;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("UnusedDeclaration")
public class AnalyticsStartStatus
{
    public static enum State
    {
        INITIAL,
        READY_TO_START,
        STARTING,
        STARTED
    }

    @JsonProperty("state")
    private State state;

    public State getState()
    {
        return state;
    }

    public AnalyticsStartStatus setState(State state)
    {
        this.state = state;
        return this;
    }

    @Override
    public String toString()
    {
        return "AnalyticsStartStatus{" +
                "state=" + state +
                '}';
    }
}
