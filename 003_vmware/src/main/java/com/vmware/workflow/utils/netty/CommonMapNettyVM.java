/*
 * A task that builds a VM map: run reads its REST body as map options and returns the result of
 * CommonBaseUtils.createVmMap, while waitForCompletion blocks the caller until the local
 * execution-finished event is set.
 */
package com.vmware.workflow.utils.netty;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.CommonBaseUtils;

public class CommonMapNettyVM extends CommonTask {

  public CommonMapNettyVM() {
  }


  public <T extends AbstractCommon & IParent> CommonMapNettyVM(T parent, String uuid, String version)
      throws Exception {

    super(parent, uuid, version);

  }

  @Override
  public void waitForCompletion() throws Exception {
    // Polls every 200 ms with no timeout, so it waits as long as the event stays unset.
    while (this.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL).getStatus() != Event.EventStatus.SET) {
      Thread.sleep(200);
    }
  }


  @Override
  public Boolean run() {
    CommonBaseUtils.CommonMapVMOptions opts = (CommonBaseUtils.CommonMapVMOptions) getRestBody(CommonBaseUtils.CommonMapVMOptions.class);
    return CommonBaseUtils.createVmMap(opts);
  }
}
