/*
 * Contract for the channel that DataForwarder sends through: a batched send and a single-record
 * alternate send, both of which may signal a full buffer.
 */
package com.vmware.vcops.platform.common;

import com.galvarex.alive.common.dataobject.ForwardData;

import java.util.Collection;

public abstract interface IRawDataForwarder {

   public abstract void sendForwardData(Collection<ForwardData> forwardDataList)
         throws NotEnoughBufferSpace;

   public abstract void sendForwardDataAlt(ForwardData forwardData)
         throws NotEnoughBufferSpace;

   /**
    * The only exception DataForwarder retries; any other failure is counted as rejected at once.
    */
   public static class NotEnoughBufferSpace extends Exception {
      private static final long serialVersionUID = -2687857470396600876L;

      public NotEnoughBufferSpace() {
      }

      public NotEnoughBufferSpace(Throwable cause) {
         super(cause);
      }
   }
}
