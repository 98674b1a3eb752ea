/*
 * run waits in 500 ms sleeps until at least interval milliseconds have passed since it started,
 * then returns true. With an interval of 1200, the checks fall at about 0, 500, 1000 and 1500, so
 * it returns after about 1500. An interrupt only prints a stack trace, and the wait goes on.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;

import java.util.Set;

public class IntervalTask extends CommonTask {

    /**
     * Read on each loop check in run; zero, the default, or a negative value ends the wait at
     * once.
     */
    long interval;

    /**
      * @return interval time in millis
      */
    public long getInterval() {
        return interval;
    }

    /**
      * @param interval set interval in milliseconds
      */
  public void setInterval(long interval) {
      this.interval = interval;
  }

  public IntervalTask() {
     }

  public <T extends AbstractCommon & IParent> IntervalTask(T parent, String uuid, String version) throws Exception  {
     super(parent, uuid, version);
  }

  public <T extends AbstractCommon & IParent> IntervalTask(T parent, String uuid, String version, Set<AbstractNode> localTaskTarget) throws Exception {
     super(parent, uuid, version, localTaskTarget);
  }

  @Override
  public Boolean run() {
    long now = System.currentTimeMillis();
    while (System.currentTimeMillis() - now < interval) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }
    return Boolean.valueOf(true);
  }
}
