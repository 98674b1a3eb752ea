/*
 * Test task whose REST body adds dependencies on other tasks' events to this task and removes
 * others, using the layout in the comment below. Each task named in addDeps or removeDeps is
 * looked up by name, and each of its conditions becomes a Deps entry built from the event, status
 * and optional logical operator. The two sections are handled independently, so a failure in one
 * does not skip the other. Every run also counts in the shared COUNTER_MAP.
 */
package com.vmware.workflow.test;

import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.HandlerStatus;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.Task;
import com.vmware.workflow.utils.Counter;

import io.netty.handler.codec.http.HttpResponseStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestTaskSimpleDepsRemoval extends TestTaskSimpleBase {
    /**
     * Holds one parsed condition: the event to depend on, the status it must reach, and the
     * operator used to combine it, which is null for removals or when op is omitted.
     */
    class Deps {
        public Event event = null;
        public Event.EventStatus status = null;
        public HandlerStatus.LogicalOperation op = null;
    
        public Deps(Event event, Event.EventStatus status, HandlerStatus.LogicalOperation op) {
            this.event = event; this.status = status; this.op = op;
        }
    }
    
    public TestTaskSimpleDepsRemoval() {}
    
    /* body:
     * {
     *      "addDeps":{
     *          "taskName":[
     *              {
     *                  "event":"EXECUTION_TIMEOUT",
     *                  "status":"SET",
     *                  "op":"OR"
     *              }
     *          ]
     *     },
     *     "removeDeps":{
     *         "taskName":[
     *              {
     *                  "event":"EXECUTION_FINISHED",
     *                  "status":"SET"
     *              },
     *              ...
     *         ]
     *     }
     * }
     */
    
    public TestTaskSimpleDepsRemoval(CommonWorkflow workflow, String UUID) throws Exception {
        super(workflow, UUID);
    }

    public <T extends AbstractCommon & IParent> TestTaskSimpleDepsRemoval(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    @Override
    public void waitForCompletion() throws Exception {
        super.waitForCompletion();
    }
    
    /**
     * Every task name is checked before the method fails, so a message names each entry that is
     * not a Task. If any fails, a JSONException is thrown and no entries are returned, even for
     * the valid tasks. An unknown event, status or op name throws IllegalArgumentException from
     * valueOf, which run() catches.
     */
    private List<Deps> parseDeps(JSONObject depsJson) throws JSONException {
        StringBuilder respondMessage = new StringBuilder();
        
        List<Deps> result = new ArrayList<>();
        
        Iterator<String> keys = depsJson.keys();
        boolean successed = true;
        while (keys.hasNext()) {
            String taskName = keys.next();
            String event = "", status = "", op = "";
            
            JSONArray conds = depsJson.getJSONArray(taskName);
            
            Object taskObj = AbstractBase.getObjectByName(taskName);
            if (! (taskObj instanceof Task)) {
                respondMessage.append(taskName).append(" is not an instance of Task");
                successed = false;
                continue;
            }
            Task task = (Task) taskObj;
            
            for (int c = 0; c < conds.length(); c++) {
                JSONObject cond = conds.getJSONObject(c);
                
                event = cond.getString("event");
                status = cond.getString("status");
                // op is optional; optString returns null when it is missing, which leaves the
                // operation null.
                op = cond.optString("op", null);
            
                Event evt = task.getEventByType(Event.EventType.valueOf(event));
                Event.EventStatus stat = Event.EventStatus.valueOf(status);
                HandlerStatus.LogicalOperation operation = null;
                if (op != null) {
                    operation = HandlerStatus.LogicalOperation.valueOf(op);
                }
                result.add(new Deps(evt, stat, operation));
            }
        }
        
        if (! successed) {
            throw new JSONException(respondMessage.toString());
        }
        
        return result;
    }
    
    @Override
    public Boolean run() {
        StringBuilder respondMessage = new StringBuilder();
        boolean successed = true;
        
        JSONObject body = (JSONObject) getRestBody(JSONObject.class);
        try {
            // A missing addDeps object makes getJSONObject throw JSONException. That is caught,
            // and removeDeps below is still processed.
            JSONObject addingDeps = body.getJSONObject("addDeps");
            List<Deps> p = parseDeps(addingDeps);
            
            for (Deps dependency : p) {
                addDependency(dependency.event, dependency.status, dependency.op);
            }
        } catch (JSONException | IllegalArgumentException e) {
            successed = false;
            respondMessage.append(e.getMessage());
        }
        
        try {
            JSONObject removingDeps = body.getJSONObject("removeDeps");
            List<Deps> p = parseDeps(removingDeps);
            
            for (Deps dependency : p) {
                removeDependency(dependency.event, dependency.status);
            }
        } catch (JSONException | IllegalArgumentException e) {
            successed = false;
            respondMessage.append(e.getMessage());
        }
        
        // The counter is bumped even when parsing failed, so COUNTER_MAP counts runs rather than
        // successful changes.
        synchronized (COUNTER_MAP) {
            if (! COUNTER_MAP.containsKey(getNodeSpecUuid())) {
                COUNTER_MAP.put(getNodeSpecUuid(), new Counter());
                COUNTER_MAP.get(getNodeSpecUuid()).reset();
            } 
            COUNTER_MAP.get(getNodeSpecUuid()).count();       
        }
        
        setResponseBody(respondMessage.toString());
        // A failure in either section gives BAD_REQUEST, with the error messages appended one
        // after another into the body.
        setResponseStatus(successed? HttpResponseStatus.OK : HttpResponseStatus.BAD_REQUEST);
        return null;
    }
}
