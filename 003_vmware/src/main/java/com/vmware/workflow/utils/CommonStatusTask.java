/*
 * Reports the state of registered objects. run serialises every object of class cl, which defaults
 * to Task, into a JSON-style array string and stores it as the response body. waitForCompletion
 * polls once a second, for up to 60 seconds, for the local EXECUTION_FINISHED_LOCAL event. If the
 * event never arrives, it throws a timeout exception.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.Task;

import java.util.Set;

public class CommonStatusTask extends CommonTask {

  private static final String UUID = "CommonStatusTask";
  private static final String SUB_SEP = ", ";
  private static final String ARR_START = "[";
  private static final String ARR_END = "]";
  private static final int TO = 1000;
  private static final int MAX_TO = 60000;
  /**
   * Null means Task. run fills in the default on first use and keeps it, so later runs see Task
   * unless setCl changes it.
   */
  private Class cl = null;
  int iteration = 0;

  public CommonStatusTask(CommonWorkflow workflow) throws Exception {
    super(workflow, UUID, "1.0");
  }

  public CommonStatusTask(CommonWorkflow workflow, String name) throws Exception {
    super(workflow, name, "1.0");
  }

  public <T extends AbstractCommon & IParent> CommonStatusTask(T parent, String uuid,
      String version) throws Exception {
    super(parent, uuid, version);
  }

  public CommonStatusTask() {
  }

  @Override
  public Boolean run() {
    logger().info("CommonStatusTask");
    String ret = ARR_START;
    if (null == cl) {
      cl = Task.class;
    }
    Set<AbstractBase> tasks = AbstractBase.getObjectsByType(cl);
    // cnt counts down so that no separator follows the last element. Three objects give "[a, b,
    // c]", and an empty set gives "[]".
    int cnt = tasks.size();
    for (AbstractBase t : tasks) {
      if (cl.isInstance(t)) {
        String v = t.toJsonString();
        ret += v + ((--cnt == 0) ? "" : SUB_SEP);
      }
    }
    ret += ARR_END;
    logger().info("RESPONSE = " + ret);
    this.setResponseBody(ret);
    logger().info("CommonStatusTask execution finished");
    return true;
  }

  @Override
  public void waitForCompletion() throws Exception {
    int to = 0;
    logger().info("Waiting for collecting status from node " + getNodeUuid());
    // Same budget as the reporting task: 60 sleeps of 1000 ms, counting only sleep time.
    while (to < MAX_TO) {
      Event e = getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL);
      if (null != e && e.getStatus() == Event.EventStatus.SET) {
        return;
      } else {
        try {
          Thread.sleep(TO);
          to += TO;
        } catch (InterruptedException ex) {
          logger().info("Exception " + ex.getMessage());
          Thread.currentThread().interrupt();
          throw ex;
        }
      }
    }
    throw new Exception("Timeout exceeded");
  }

  /**
   * Returns null until run has applied the default or setCl was called.
   */
  public Class getCl() {
    return cl;
  }

  public void setCl(Class cl) {
    this.cl = cl;
  }
}
