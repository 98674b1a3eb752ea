/*
 * Checks the outcome of the workflow's ClusterConfigurationTask after it has run, succeeding only
 * when that call returned HTTP 202 Accepted. The task reference is taken from the workflow at
 * construction; it is neither serialized nor set by the no-argument constructor. A missing
 * response body or any other status becomes an errorMessage property and a set EXECUTION_FAILED
 * event, and run returns false.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.Event;

import io.netty.handler.codec.http.HttpResponseStatus;

/**
 * The class for processing response of Casa cluster configuration 
 */
class ClusterConfigurationProcessorTask extends MigrationTask {

    private static final String UUID = "ClusterConfigurationProcessorTask";
    @JsonIgnore
    private final transient ClusterConfigurationTask clusterConfigurationTask;
    
    public ClusterConfigurationProcessorTask() {
        // An instance built this way has no task to inspect, so run hits a NullPointerException,
        // which its catch block reports as an execution failure.
        clusterConfigurationTask = null;
    }
    
    public ClusterConfigurationProcessorTask(ClusterConfigurationWorkflow workflow) throws Exception {
        super(workflow, UUID);        
        clusterConfigurationTask = workflow.getClusterConfigurationTask();     
    }

    @Override
    public Boolean run() {
        try {
            logger().info("ClusterConfigurationProcessorTask");
      
            //we don't need to parse response. only the http status code is important
            String resultObject = clusterConfigurationTask.getResponseBody();
            if(null == resultObject) {
                throw new Exception("Can't get ClusterConfigurationTask result.");
            }
            logger().info("Response: " + resultObject);
            
            HttpResponseStatus statusCode = clusterConfigurationTask.getHttpStatusCode();
            logger().info("httpStatus: " + statusCode.code());
            // Only the numeric code is compared, so e.g. 200 OK counts as abnormal.
            if ( HttpResponseStatus.ACCEPTED.code() != statusCode.code() ) {
                throw new Exception("ClusterConfigurationTask finished abnormally.");
            }
            
            return true;
        } catch (Exception e) {
            String errorMsg = "Error is occurred in ClusterConfigurationProcessorTask execution: " + e.getMessage();
            logger().error(errorMsg);
            setProperty("errorMessage", errorMsg);
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
    }
}
