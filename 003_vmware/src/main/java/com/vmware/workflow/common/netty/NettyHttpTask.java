/*
 * Keeps the NettyOperations of an HTTP task in a synchronized list and applies response statuses
 * and bodies to all of them at once. Operations that are already handled are dropped before a new
 * one is added. The last operation in the list supplies the REST body, and its request content is
 * saved as parentBody on serialize and written back on deserialize. syncCallFlag decides whether
 * process runs runProcess or the inherited process.
 */
package com.vmware.workflow.common.netty;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.HttpTask;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.ServiceUriPaths;
import com.vmware.workflow.common.TXClass;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.util.CharsetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class NettyHttpTask extends HttpTask {
    
    @JsonIgnore
    private transient List<NettyOperation> restOperations = Collections.synchronizedList(new ArrayList<>());
    
    @JsonIgnore
    protected transient boolean syncCallFlag = false;

    public NettyHttpTask() {
    }

    public <T extends AbstractCommon & IParent> NettyHttpTask(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }
    
    public <T extends AbstractCommon & IParent> NettyHttpTask(T parent, String uuid, String version, Set<AbstractNode> nodes) throws Exception {
        super(parent, uuid, version, nodes);
    }
    
    @SuppressWarnings("unchecked")
    @JsonIgnore
    public <T> T getRestBody(Class type) {
        // Reads only the most recent operation and returns null when there is none.
        if(null!=restOperations && restOperations.size()>0){
            return (T) this.restOperations.get(this.restOperations.size()-1).getBody(type);
        }
        return null;
    }
    
    @JsonIgnore
    public void setResponseBody(String body) {
        setResponse(HttpResponseStatus.OK, body);
    }

    @JsonIgnore
    public void setResponseStatus(HttpResponseStatus status) {
        if(restOperations==null) {
            return;
        }
        // Iterating a synchronizedList needs a lock on the list itself, otherwise a concurrent add
        // can break the loop.
        synchronized (restOperations) {
            restOperations.forEach((restOperation) -> restOperation.setResponseStatus(status));
        }
    }

    @JsonIgnore
    public void setResponse(HttpResponseStatus status, String body) {
        if(restOperations==null) {
            return;
        }
        List<NettyOperation> operations = restOperations;
        synchronized (operations) {
            operations.stream().forEach((restOperation) -> {
                restOperation.setResponse(
                        status,
                        body
                );
            });
        }
    }
    
    @JsonIgnore
    protected void addOperation(NettyOperation op) {
        // Dropping handled operations first keeps the list from growing with every request the
        // task sends.
        cleanHandledOperations();
        if (this.restOperations == null) {
            this.restOperations = Collections.synchronizedList(new ArrayList<>());            
        }
        this.restOperations.add(op);
    }
    
    @JsonIgnore
    protected void cleanHandledOperations() {
        if (this.restOperations == null || this.restOperations.isEmpty()) {            
            return;
        }
        // Walks from the end so that removals do not shift the indices still to be visited. A
        // failure on one operation is logged, and the sweep goes on.
        for (int i = restOperations.size()-1; i>=0; i--) {
            NettyOperation operation = this.restOperations.get(i);
            try {
                if(operation.isHandled()) {
                    this.restOperations.remove(operation);
                }
            } catch (Throwable th) {
                this.logger().error(th.toString());
            }
        }
    }
    
    @JsonIgnore
    public boolean isSyncCallFlag() {
        return syncCallFlag;
    }

    @JsonIgnore
    public void setSyncCallFlag(boolean syncCallFlag) {
        this.syncCallFlag = syncCallFlag;
    }

    @Override
    public void addEndpoint(String endpoint) {
        try {
            // The task keeps the prefixed path, while a NettyNode found by the task's node uuid
            // gets the bare endpoint. Errors are logged at SEVERE and not rethrown.
            super.addEndpoint(ServiceUriPaths.GET_ENDPOINT_PREFIX()+endpoint);
            AbstractBase objectByUuid = AbstractBase.getObjectByUuid(this.getNodeUuid());
            if(objectByUuid instanceof NettyNode) {
                NettyNode node = (NettyNode) objectByUuid;
                node.addPublicEndPoint(endpoint);
            }
        } catch (Exception ex) {
            Logger.getLogger(
                    NettyHttpTask.class.getName()
            ).log(
                    Level.SEVERE,
                    null,
                    ex
            );
        }
    }
    
    @Override
    public TXClass serialize() {
        TXClass tx = super.serialize();
        try{
            if(null!=restOperations && restOperations.size()>0){
                // Example: if the last request's content is the bytes of {"a":1}, parentBody
                // becomes that text decoded as UTF-8. Errors are only logged, and tx is still
                // returned.
                tx.parentBody = this.restOperations.get(this.restOperations.size()-1).getRequest().content().toString(CharsetUtil.UTF_8);
            }
        } catch(Exception e){
            this.logger().error(e.toString());
        }
        return tx;
    }
    
    @Override
    public void deserialize(TXClass data) {
        super.deserialize(data);
        // parentBody is written back only into an operation already in the list; with an empty
        // list it is dropped.
        if(null!=data.parentBody && restOperations!=null && restOperations.size()>0){
            this.restOperations.get(this.restOperations.size()-1).setOperationBody(data.parentBody);
        }
    }

    @Override
    public Boolean process() {
        // true runs runProcess and false runs the inherited process.
        return syncCallFlag?super.runProcess():super.process();
    }
    
}
