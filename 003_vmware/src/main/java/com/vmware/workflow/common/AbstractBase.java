package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The parent class for all objects and nodes
 * each child of this class must introduce the
 * equal method and hash code
 *
 */
public abstract class AbstractBase {

    @JsonIgnore
    private final transient Logger logger = LoggerFactory.getLogger(this.getClass());
    @JsonIgnore
    private static final transient Map<String, AbstractBase> OBJECTS = new HashMap<>();
    @JsonIgnore
    private static final Object lock = new Object(); // protects objects map

    private String nodeSpecUuid;
    private String nodeUuid;
    private String version;
    protected GeneralDocument document = new GeneralDocument();

    public AbstractBase(){}

    public AbstractBase(String uuid)
    {
        // Registers under uuid alone, with an empty nodeUuid and version "1.0".
        this(uuid ,"", "1.0", false);
    }

    public AbstractBase(String uuid, String nodeUuid)
    {
        this(uuid ,nodeUuid, "1.0", false);
    }

    public AbstractBase(String uuid, String nodeUuid, String version, boolean isClusterWideName)
    {
        initialize(uuid, nodeUuid,  version,  isClusterWideName);
    }

    public void initialize(String uuid, String nodeUuid, String version)
    {
        // The three-argument form always uses the cluster-wide name.
        initialize(uuid, nodeUuid, version, true);
    }

    public void initialize(String uuid, String nodeUuid, String version, boolean isClusterWideName)
    {
         assert( !(OBJECTS.containsKey(uuid)) );
         nodeSpecUuid = uuid;
         this.nodeUuid = nodeUuid;
         this.version = version;
         // Cluster-wide key is plain concatenation, e.g. spec "abc" and node "n1" give "abcn1".
         String name = isClusterWideName ? (nodeSpecUuid + this.nodeUuid): nodeSpecUuid;
         // A name already taken keeps its first owner. This object still gets its fields, but it
         // is not registered and cannot be found by lookup.
        synchronized(lock){
            if( OBJECTS.containsKey( name ) )
            {
                logger.warn( "Trying to instanciate an object with the same name: " +  name );
                return;
            }
                OBJECTS.put( name, this );

         }
    }

    public Boolean removeObject(String id){
         synchronized(lock){
             if (!OBJECTS.containsKey(id)){
                 logger().info("No object with the specivied id found :" + id);
                 return false;
             }
             OBJECTS.remove(id);
         }
         return true;
     }

    public String getNodeSpecUuid() {
        return nodeSpecUuid;
    }
    public void setNodeSpecUuid(String uuid)
    {
        this.nodeSpecUuid = uuid;
    }

    @JsonIgnore
    public String getClusterSpecUuid()
    {
        // Same concatenation as the cluster-wide registry key, so the result can be passed to
        // getObjectByUuid.
        return nodeSpecUuid + nodeUuid;
    }


    /**
     * Returm an UUID of a virtual node the current object blongs to
     * @return
     */
    public String getNodeUuid() {
        return nodeUuid;
    }

    public void setNodeUuid(String nodeUuid) {
        this.nodeUuid = nodeUuid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public GeneralDocument getDocument() {
        return document;
    }

    public void setDocument(GeneralDocument document) {
        this.document = document;
    }

    public abstract void copyFrom( AbstractBase source );

    /**
     * returns an element by UUID in a set of all registered objects
     * @param uuid - of the local node or an entire objectuuid of the nodes in cluster
     * @return If the object was found it will be returned else NULL
     */
    public static AbstractBase getObjectByUuid( String uuid ) {
        synchronized(lock){
            return OBJECTS.get( uuid );
        }
    }

    /**
     * get a registereted for the current node object by a local name
     * @param name
     * @return - object instance or null of not found
     */
    public static AbstractBase getObjectByName( String name ) {

        AbstractNode lnode = AbstractNode.GET_LOCAL_NODE(); // can be null
        // Matches objects whose nodeUuid equals the local node's nodeSpecUuid. With no local node,
        // the name alone is looked up.
        String cn =  (null == lnode) ? "" : lnode.getNodeSpecUuid();
        synchronized(lock){
            return OBJECTS.get(name + cn);
        }
    }

    @JsonIgnore
    public static  Set<AbstractBase> getObjectsByType( Class cl) {
        Set<AbstractBase> ret = new HashSet<>();

        // The lock is held for the whole scan so it lines up with the locked writes in initialize
        // and removeObject.
        synchronized(lock){
            Set<String> keySet = OBJECTS.keySet();
            Iterator<String> it = keySet.iterator();
            while(it.hasNext())
            {
                String n = it.next();
                AbstractBase obj = OBJECTS.get(n);

                if( cl.isInstance( obj ) )
                {
                    ret.add( obj );
                }
            }
        }
        return ret;
    }


    @Override
    public int hashCode(){
        // Falls back to identity hash while either id is null.
        if (null == nodeSpecUuid || null == nodeUuid)
            return super.hashCode();
        return nodeSpecUuid.hashCode() + nodeUuid.hashCode();
      }

    @Override
    public boolean equals(Object obj){
        if (obj == this)
            return true;
        if (!(obj instanceof AbstractBase))
            return false;

        // Equality is decided by both uuids, or identity when an id is null.
        AbstractBase other = (AbstractBase) obj;
        if (null == nodeSpecUuid || null == nodeUuid || null == other.nodeSpecUuid || null == other.nodeUuid)
            return false;
        return nodeSpecUuid.equals(other.nodeSpecUuid) && nodeUuid.equals(other.nodeUuid);
    }

    public Logger logger(){
        return logger;
    }

    public String toJsonString()
    {
        String ret = "{";
        ret +=  "\"nodeSpecUuid\" : \"" + this.nodeSpecUuid + "\"";
        ret +=  ", \"nodeUuid\" : \"" + this.nodeUuid + "\"";
        ret += "}";
        return ret;
    }

}
