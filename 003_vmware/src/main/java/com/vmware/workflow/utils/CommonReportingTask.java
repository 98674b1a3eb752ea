/*
 * Copies the local node's "reportingData" text into this task's document, keyed by that node's
 * UUID, and then builds a status report. When run finds that property null or empty, it writes
 * nothing. waitForCompletion polls once a second for up to 60 seconds for the
 * EXECUTION_FINISHED_ON_ALL_NODES event. Once that event is SET, it concatenates the owned
 * properties of every cached task into the response body. If the event never comes, it throws a
 * timeout exception.
 */
package com.vmware.workflow.utils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.Property;
import com.vmware.workflow.common.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommonReportingTask extends CommonTask {

  @JsonIgnore
  private List<Class> filterClasses = new ArrayList<Class>();

  private static final String UUID = "CommonReportingTask";
  private static final String SEP = "\n ";
  private static final String NV_SEP = " : ";
  /**
   * TO is the sleep per poll in milliseconds and MAX_TO is the total budget, so the wait allows at
   * most 60 polls.
   */
  private static final int TO = 1000;
  private static final int MAX_TO = 60000;

  public CommonReportingTask(CommonWorkflow workflow) throws Exception {
    super(workflow, UUID, "1.0");
  }

  public CommonReportingTask() {}

  @Override
  public Boolean run() {
    logger().info("CommonReportingTask");
    AbstractNode node = AbstractNode.GET_LOCAL_NODE();
    String data = (String) node.getDocument().getProperty("reportingData");
    if (null != data && !data.isEmpty()) {
      getDocument().putProperty(node.getNodeUuid(), node.getNodeUuid(), data);
    }
    logger().info("CommonReportingTask execution finished");
    return true;
  }

  /**
   * Emits one "key : value" entry per property that exists and has an owner, each followed by SEP.
   * For example, key "n1" with value "ok" gives "n1 : ok\n ". The value is cast to String, so a
   * non-String value throws ClassCastException, and a null value is written as "null".
   */
  private String getStatusData(Task t) {
    GeneralDocument doc = t.getDocument();
    Set<String> keys = doc.getKeys();
    String ret = "";
    for (String k : keys) {
      Property p = doc.getPropertyObj(k);
      if (null != p && null != p.getOwner()) {
        String v = (String) p.getValue();
        ret += k + NV_SEP + v + SEP;
      }
    }
    return ret;
  }

  private String collectStatusData() {
    logger().info("Collecting Reporting Data.");
    String ret = "";
    List<Task> ct = this.getCachedTasks();
    for (Task t : ct) {
      // An extra SEP after each task's block separates one task's entries from the next.
      ret += getStatusData(t) + SEP;
    }
    return ret;
  }

  @Override
  public void waitForCompletion() throws Exception {
    int to = 0;
    logger().info("Waiting for collecting status from all nodes.");
    // The budget counts only sleep time, not wall-clock time, so work done between polls lengthens
    // the real wait.
    while (to < MAX_TO) {
      Event e = getEventByType(Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES);
      if (null != e && e.getStatus() == Event.EventStatus.SET) {
        String ret = collectStatusData();
        logger().info("RESPONSE = " + ret);
        this.setResponseBody(ret);
        return;
      } else {
        try {
          Thread.sleep(TO);
          to += TO;
        } catch (InterruptedException ex) {
          logger().info("Exception " + ex.getMessage());
          // Restores the interrupt flag before rethrowing so callers higher up can still see the
          // interruption.
          Thread.currentThread().interrupt();
          throw ex;
        }
      }
    }
    throw new Exception("Timeout exceeded");
  }
}
