/*
 * Task that can travel between nodes. serialize packs its class name, its uuids and a JSON body
 * into a TXClass. On the receiving side, deserialize rebuilds an object of the named class and
 * copies its transmittable fields, currently only the node uuid, into this one. process runs
 * runProcess on its own thread under the task's lock and returns at once. When no event of a given
 * type is registered, the event getters fall back to a RemoteEvent for this task's node.
 */
package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;
import java.util.Set;

public abstract class AbstractRemoteTask extends Task implements InterNodeProcessor {

    public AbstractRemoteTask(){};


    public <T extends AbstractCommon& IParent> AbstractRemoteTask(T parent, String uuid, String version) throws Exception {        super(parent, uuid, version);
    }


    /**
     * @param parent
     * @param uuid
     * @param version
     * @param nodes
     */
    public <T extends AbstractCommon& IParent> AbstractRemoteTask(T parent, String uuid, String version, Set<AbstractNode> nodes) throws Exception {
        super(parent, uuid,  version,  nodes);
    }



    /**
     * Returns the registered event of this type if there is one; otherwise a new RemoteEvent is
     * built on each call.
     */
    protected Event getEvent(Event.EventType et) {
        Event e = getEventByType(et);
        return (null == e) ?
                new RemoteEvent(this,
                        getNodeUuid(),
                        et) : e;
    }


    @Override
    @JsonIgnore
    protected Event getExecutionFinishedEvent(){
        return getEvent(Event.EventType.EXECUTION_FINISHED_LOCAL);
    }

    @Override
    @JsonIgnore
    protected Event getExecutionFinishedOnAllNodesEvent(){
        return getEvent(Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES);
    }

    @Override
    protected Event getExecutionInProgressEvent() {
        return getEvent(Event.EventType.EXECUTION_IN_PROGRESS);
    }

    @Override
    @JsonIgnore
    protected Event getExecutionFailed() {
        return getEvent(Event.EventType.EXECUTION_FAILED);
    }

    @Override
    @JsonIgnore
    protected Event getTimeoutEvent(){ return getEvent(Event.EventType.TIMEOUT); }
    @Override
    @JsonIgnore
    protected Event getNotAllNodesAreAccessible() {
        return getEvent(Event.EventType.NOT_ALL_NODES_ARE_ACCESSIBLE);
    }

    @Override
    @JsonIgnore
    protected Event getNotAllObjectsAreAvailable() {
        return getEvent(Event.EventType.NOT_ALL_OBJECTS_ARE_AVAILABLE);
    }

    @Override
    public Boolean process(){


        // The caller is not blocked. The true result only means the thread was started, and
        // exceptions from runProcess are logged at info level.
        Thread workflowThread = new Thread( () ->
        {
            try {
                // The lock is held for the whole of runProcess and released in finally, even when
                // it throws.
                getLock().lock();
                try {
                    runProcess();
                } catch (Exception e) {
                    logger().info("Exception ex: " + e.toString());
                }

            } finally {

                getLock().unlock();
            }
        }
        );

        workflowThread.start();

        return true;
    }

    @Override
    public TXClass serialize(){

        TXClass  txClass = new TXClass();
        txClass.className = this.getClass().getName();
        txClass.uuid = this.getNodeSpecUuid();
        txClass.nodeUuid = this.getNodeUuid();
        ObjectMapper  objectMapper = CasaBeanFactory.getObjectMapper();
        // Widens field detection so protected and public fields are written as well as getter
        // properties.
        objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.PROTECTED_AND_PUBLIC);
        try {
            txClass.obj = objectMapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
             logger().error(e.toString());
        }
        return txClass;
    }
    @Override
    public void deserialize(TXClass data)
    {
        try {
            ObjectMapper  objectMapper = CasaBeanFactory.getObjectMapper();
            assert( null != objectMapper );
            // Loads the named class without initializing it and checks that it is an AbstractBase
            // subtype before Jackson may instantiate it.
            Class<?> cl = Class.forName(data.className, false, AbstractRemoteTask.class.getClassLoader());
            if( !AbstractBase.class.isAssignableFrom(cl) )
            {
                logger().error( "Unexpected class in transmitted data: " + data.className );
                return;
            }
            if( null == data.obj )
            {
                logger().error( "No payload in transmitted data: " + data.className );
                return;
            }
            // A failure here or in the class lookup is logged and leaves this object unchanged.
            Object ojs =objectMapper.readValue(data.obj,cl);
            if( ojs instanceof AbstractBase )
            {
                copyFrom( (AbstractBase)ojs);
            }

        } catch (ClassNotFoundException | IOException ex) {
            logger().error( ex.toString() );
        }
    }

    /**
     * Takes only the node uuid; other fields of the transmitted object are dropped unless they are
     * copied here.
     */
    @Override
    public void copyFrom(AbstractBase b)
    {
        // copyes only transmittable fields
        setNodeUuid(b.getNodeUuid());
    }
}
