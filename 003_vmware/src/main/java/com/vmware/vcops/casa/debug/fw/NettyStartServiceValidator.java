package com.vmware.vcops.casa.debug.fw;

import com.vmware.workflow.common.CommonWorkflow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyStartServiceValidator extends FwValidatorBase {

   private final int TO = 1000;
   private final int MAX_POLLS = 60;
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
         // Polls every TO milliseconds (1000 ms, one second), at most MAX_POLLS times. A service
         // that doesn't start in time, or an interrupt, is logged and polling stops without
         // running the workflow.
         int polls = 0;
         while (!node.isServiceStarted()) {
            if (++polls > MAX_POLLS) {
               logger.error("Service not started after " + MAX_POLLS + " polls");
               return;
            }
            try {
               Thread.sleep(TO);
            } catch (InterruptedException ex) {
               logger.error(ex.getLocalizedMessage());
               Thread.currentThread().interrupt();
               return;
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
