package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class AbstractCommon extends  AbstractNodeExecutor {

    @JsonIgnore
    private transient String description;
    @JsonIgnore
    private transient boolean isLockable;
    @JsonIgnore
    private transient IParent parent;

    public AbstractCommon(){
    
    }

    public <T extends AbstractCommon & IParent> AbstractCommon(IParent parent, String uuid, String nodeUuid, String version){
        super(uuid, nodeUuid, version);
        // setParent adds this object to the parent's children before storing the link.
        setParent( (T)parent );
    }


    /**
     * sets the property in document associated with leaf
     * @param key
     * @param value 
     */
    public synchronized void setProperty(String key, Object value){
        // Synchronizes on this object only; a parent's setProperty uses its own monitor.
        GeneralDocument taskDoc = getDocument();
        taskDoc.putProperty(key, null, value);
    }


    /**
     * Sets property document associated with root.
     * @param key
     * @param value 
     */
    public void setRootProperty(String key, Object value){
        // get the root and add the property
        AbstractCommon parent = getParent();
        // Recurses upward, so the property always lands in the topmost ancestor's document.
        if(null != parent)
            parent.setRootProperty(key, value);
        else
            setProperty(key, value); // this node is root
    }

    @JsonIgnore
    public <T extends AbstractCommon& IParent> T getRoot(){

        AbstractCommon parent = getParent();
        // Returns null when this object has no parent, not this object itself.
        while(null != parent && null != parent.getParent())
            parent = parent.getParent();
        return (T)parent;
    }
    
    /**
     * gets property value within node or if it is not exists from parent
     * @param key
     * @return 
     */
    public Object getProperty(String key){
        Object p = getDocument().getProperty(key);
        // Falls back through each ancestor; a stored null value is treated the same as a missing
        // key.
        if(null == p && null != getParent())
            p = getParent().getProperty(key);
        return p;
    }

    public <T extends AbstractCommon& IParent> void setParent(T parent)
    {
        // A null parent only clears the link here; nothing is removed from the previous parent's
        // children.
        if(null != parent) {
            ((IParent) parent).addChild(this);
        }
        this.parent = parent;
    }



    /**
     * Obtain the object container of the current item
     * @return IParent reference
     */
    @JsonIgnore
    public <T extends AbstractCommon & IParent> T getParent() {
        return (T)parent;
    }

    @JsonIgnore
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
   
    @JsonIgnore
    public boolean isLockable() {
        return isLockable;
    }

    public void setLockable(boolean op) {
        this.isLockable = op;
    }
}
