/*
 * Workflow whose finished, in-progress and failed event getters return a RemoteEvent tied to this
 * workflow and its node uuid, in place of the inherited result.
 */
package com.vmware.workflow.common;

public abstract class AbstractRemoteWorkflow extends Workflow {

    public AbstractRemoteWorkflow(){

    }

    public AbstractRemoteWorkflow(IParent parent, String uuid, String nodeUuid, String version) throws Exception {
        super(parent, uuid, nodeUuid, version);
    }


    /**
     * Required to substitute returned Event from abstract calculations
     * @return
     */
    @Override
    public Event getExecutionFinished(){

        return new RemoteEvent(this,
                        getNodeUuid(),
                Event.EventType.EXECUTION_FINISHED_LOCAL);

    }

    @Override
    public Event getExecutionInProgressEvent(){

        // Like the other two getters, builds a new instance on every call, so returned events are
        // never the same object.
        return new RemoteEvent(this,
                                getNodeUuid(),
                                Event.EventType.EXECUTION_IN_PROGRESS);

    }

    @Override
    public Event getExecutionFailed(){

        return new RemoteEvent(this,
                        getNodeUuid(),
                        Event.EventType.EXECUTION_FAILED);

    }
}
