package com.vmware.vcops.casa.debug.fw;

import com.vmware.workflow.common.CommonWorkflow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyStartServiceValidator extends FwValidatorBase {

   private final int TO = 1000;
   private static final Logger logger = LoggerFactory.getLogger(NettyStartServiceValidator.class);

   public NettyStartServiceValidator() { }

   @Override
   public void init() {
      return;
   }

   @Override
   public void execute() {
      if(null == node) {
         return;
      }
      // A failed start is only logged. The polling below still waits for the service to report
      // started.
      try {
         try {
            node.startService();
         } catch (Exception ex) {
            logger.error(ex.getLocalizedMessage());
         }
         // Polls every TO milliseconds (1000 ms, one second) with no upper limit. An interrupt is
         // logged and polling continues.
         while (!node.isServiceStarted()) {
            try {
               Thread.sleep(TO);
            } catch (InterruptedException ex) {
               logger.error(ex.getLocalizedMessage());
            }
         }
         // The workflow runs only after the service reports started. A null workflow is skipped.
         CommonWorkflow dw = CommonWorkflow.CREATE_DEFAULT_WORKFLOW();
         if(null != dw) {
            dw.execute();
         }
      } catch (Exception ex) {
         logger.error(ex.getMessage());
      }
   }
}
