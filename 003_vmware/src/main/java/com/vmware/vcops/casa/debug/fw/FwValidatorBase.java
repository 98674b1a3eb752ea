/*
 * Base class for validators. Each instance looks up the local Netty node on the default port when
 * it is constructed.
 */
package com.vmware.vcops.casa.debug.fw;

import com.vmware.workflow.common.netty.NettyNode;

public abstract class FwValidatorBase {
   public final NettyNode node = NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT());

   public abstract void init();
   public abstract void execute();
}
