/*
 * Blocks until the local casa reports that no pak installation is active, polling its cluster info
 * endpoint every 30 seconds with no attempt limit. run returns true only when the
 * is_pak_installation_active flag reads false.
 */
package com.vmware.workflow.utils.casa;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.netty.NettyClient;
import com.vmware.workflow.common.netty.NettyOperation;

import io.netty.handler.codec.http.HttpMethod;

import java.net.URI;

import org.json.JSONObject;

/*
   The WaitForDoneInstallStatus retrieves the is_pak_installation_active parameter from cluster/info api.
   if false, the task completes, otherwise, repeat until such status is false.
 */
public class WaitForDoneInstallStatus extends CommonTask {

    public <T extends AbstractCommon & IParent> WaitForDoneInstallStatus(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    public WaitForDoneInstallStatus() {
        super();
    }

    @Override
    public Boolean run() {
        // Delay in milliseconds between polls (30 s).
        final long TO = 30000;
        try{
            logger().info("Retrieving node installation status.");
            while(true){
                URI uri = new URI("https://localhost/casa/cluster/info");
                NettyOperation res = NettyClient.sendRequestBlk("localhost", uri, HttpMethod.GET);
                // A null response, or a missing or non-Boolean flag, is logged and polled again
                // rather than ending the wait.
                if(null != res){
                    JSONObject jci = new JSONObject(res.getResponseBody());
                    if(null != jci){
                        try{
                            // Both a missing key and a value of another type throw here and are
                            // caught below, so polling goes on.
                            Boolean isPakInstalling = (Boolean)jci.get("is_pak_installation_active");
                            if(!isPakInstalling){
                                return true;
                            }
                        }catch(Exception ex){
                           logger().error("is_pak_installation_active does not exist, returning null "+ex.toString());
                        }
                    }else{
                        logger().error("cluster info has returned null");
                    }
                }else{
                    logger().error("response of info request is null");
                }
                // Also reached after an error was logged, so every failed poll waits the full 30 s
                // before the next one.
                Thread.sleep(TO);
            }
        }catch(Exception ex){
        // Any other failure, such as a non-JSON body or an interrupt, ends the wait, and the task
        // reports false.
        logger().error(ex.toString());
        }
        return false;
    }
}
