package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The class is the virtual analoge of device(node) in the cluster network
 * Each Node is intended to execute the workflows and tasks associated with this node
 * 
 */
public abstract class AbstractNode extends AbstractBase {
	
    @JsonIgnore
    private final Object lock = new Object(); // protects cached task caches
    @JsonIgnore
    protected transient Map<String, Task> cachedTasks = new HashMap<>();


    public AbstractNode(String uuid, String nodeUuid,  String version){
        // Nodes register under nodeSpecUuid alone, which is the key GET_NODE_BY_UUID and
        // GET_VIRTUAL_NODES use.
        super(uuid, nodeUuid, version, false);
    }


    protected abstract GeneralDocument createNodeDocument();

    public abstract boolean isNodeAccessible();

    public abstract boolean isObjectAccessible(String UUID);

    // return a registered node by uuid
    public static AbstractNode GET_NODE_BY_UUID(String nodeUuid) {
        if( null == nodeUuid )
            return  null;

        AbstractBase obj = AbstractBase.getObjectByUuid( nodeUuid );

        // A non-node object registered under the same key yields null.
        if( obj instanceof AbstractNode ) // local and remote virtual nodes
        {
            return (AbstractNode)obj;
        }

        return null;
    }

    // get a registered virtual node set
    public static  Set<String>  GET_VIRTUAL_NODES()  {
        Set<AbstractBase> objs = AbstractBase.getObjectsByType( AbstractNode.class );
        Set<String> ret = new HashSet<>();
        for( AbstractBase o: objs ){
            ret.add(o.getNodeSpecUuid());
        }
        return ret;

    }

    // return an instance of a local node
    public static AbstractNode GET_LOCAL_NODE() {


        // Scans every registered node on each call and returns the first one reporting
        // isLocalNode. The scan follows HashSet order, so with several local nodes the choice is
        // unspecified.
        Set<String> nodes = GET_VIRTUAL_NODES();

        for( String u : nodes ){
            AbstractNode n = GET_NODE_BY_UUID( u );
            if( null != n &&  n.isLocalNode() )
                return  n;

        }
        return null;
    }

    //retrives a set of registered nodes
    public static Set<AbstractNode> getAllNodes() {
        Set<AbstractBase> objectsByType = getObjectsByType(AbstractNode.class);
        Set<AbstractNode> abstractNodes = new HashSet<>();
        for(AbstractBase node: objectsByType){
            if (node instanceof  AbstractNode){
                abstractNodes.add((AbstractNode)node);
            }
        }
        return abstractNodes;
    }

    /**
     * retrives a set of registered nodes except given set
     * @param exceptions - set of nodes that needed to be excepted from the standard node set
     * @return a set of nodes
     */
    public static Set<AbstractNode> getAllNodes(Set<AbstractNode> exceptions) {
        Set<AbstractBase> objectsByType = getObjectsByType(AbstractNode.class);
        Set<AbstractNode> abstractNodes = new HashSet<>();
        for(AbstractBase node: objectsByType){
            // exceptions must not be null; membership uses AbstractBase.equals, i.e. the uuid hash
            // sum.
            if(!exceptions.contains(node) && (node instanceof  AbstractNode)){
                abstractNodes.add((AbstractNode)node);
            }
        }
        return abstractNodes;
    }

    /**
     *  Tasks cloned for this node, keyed by cluster spec uuid
     * @return
     */
    @JsonIgnore
    public Map<String, Task> getCachedTasks() {
        return cachedTasks;
    }

    @JsonIgnore
    public void setCachedTasks(Map<String, Task> cachedTasks) {
        this.cachedTasks = cachedTasks;
    }

    /**
     * used by the local node and cluster for tasks rerun properly
     * the method return cloned task object if called on virtual node or it
     * return the provided object if it in the context of the local node
     * @param tsk
     * @return - a referrence to a task object to use in current thread
     */
    @JsonIgnore
    public Task cacheTask(Task tsk){
   
        // On the local node the caller's task is used directly and nothing is cached.
        if (isLocalNode())
            return tsk; // no special action needed

        try{

            // The clone is bound to this node and marked virtual, so getCachedTask will look it up
            // in the cache.
            Task t = (Task)tsk.clone( this );
            t.setVirtual( Boolean.TRUE );
            synchronized(lock) {
                // Keyed by cluster spec uuid; caching the same task again replaces the earlier
                // clone.
                cachedTasks.put(tsk.getClusterSpecUuid(), t);
            }
            return t;

        }
        catch(CloneNotSupportedException ex)
        {
            logger().info("Cannot clone task " + ex.toString());
        }

        // Null when cloning is refused, so callers must handle a null task.
        return null;
    }

    /**
     * Used to obtain already cloned task from cache
     * if tsk was obtained on local node itself it will
     * be returned unchanged
     * @param tsk
     * @return
     */
    @JsonIgnore
    public Task getCachedTask(Task tsk){
        // A virtual task still goes to the cache even on the local node. The result is null if it
        // was never cached.
        if (isLocalNode() && !tsk.isVirtual())
            return tsk;
        synchronized(lock) {
            return cachedTasks.get(tsk.getClusterSpecUuid());
        }
    }


    /**
     * Executes tasks on all provided workflows.
     * result can be observed through Events and
     * through document changes
     * Result of executing can be observed on Events
     *
     * @param workflow - through which all tasks applyed
     */
    public abstract void executeWorkflow(Workflow workflow);

    /**
     * Executes the asynchronously
     * the method return immediately
     * result can be doserved by events and trough collecting
     * tracker annotations from its registry document
     * @param task - Task to be executed on the node
     */
    public abstract void executeTask(Task task);


    public abstract void sendFile(String fileNmae);


    protected abstract boolean sendRequest(InterNodeProcessor request, boolean isSync);


    public abstract boolean sendFile( String uuid, boolean isSync );


    public abstract boolean validateNodeAcessibility(ExecuteResult executeResult);

    public abstract boolean validateObjectAcessibility(AbstractBase target, ExecuteResult executeResult);

    public abstract boolean isLocalNode();


}
