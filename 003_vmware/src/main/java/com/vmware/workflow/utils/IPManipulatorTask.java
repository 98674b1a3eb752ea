/*
 * Answers hostname requests read from the REST body once local execution has finished. compare
 * reports whether all given names resolve to one address, and resolve returns their addresses.
 * Resolution goes through InetAddress, and run does nothing beyond returning true.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Set;

import org.json.JSONArray;

public class IPManipulatorTask extends CommonTask {

  /**
   * Shape of the request body filled in by getRestBody: an instruction, compare or resolve, and
   * the hostnames it applies to.
   */
  private class IPManipulatorTaskBody {
    private String instruction;
    private String[] hostnames;

    IPManipulatorTaskBody() {

    }

    public String getInstruction() {
      return instruction;
    }

    public void setInstruction(String instruction) {
      this.instruction = instruction;
    }

    public String[] getHostnames() {
      return hostnames;
    }

    public void setHostnames(String[] hostnames) {
      this.hostnames = hostnames;
    }
  }

  public IPManipulatorTask() {
  }

  /**
   * Brackets an address with more than one colon after cutting any zone suffix at the percent
   * sign. For example, fe80::1%eth0 becomes [fe80::1], while host:443 has only two parts and comes
   * back unchanged apart from trimming. Null gives null.
   */
  public static String validateIp6Host(String h) {
    if (null == h)
      return null;
    String[] rs = h.split(":");
    h = h.trim();
    if (rs.length > 2) {
      rs = h.split("%");
      h = rs[0];
      if (!h.startsWith("["))
        h = "[" + h;
      if (!h.endsWith("]"))
        h += "]";
    }
    return h;
  }

  public <T extends AbstractCommon & IParent> IPManipulatorTask(
      T parent, String uuid, String version) throws Exception {
    super(parent, uuid, version);
  }

  public <T extends AbstractCommon & IParent> IPManipulatorTask(
      T parent, String uuid, String version,
      Set<AbstractNode> localTaskTarget) throws Exception {
    super(parent, uuid, version, localTaskTarget);
  }

  /**
   * This method checks if hostnames are having the same IPs.
   * 
   * @param ip1 first host
   * @param ip2 second host
   * @return true if both resolve to the same address
   */
  public static boolean checkIfIdentical(String ip1, String ip2) {
    InetAddress address1;
    InetAddress address2;
    try {
      address1 = InetAddress.getByName(ip1);
      address2 = InetAddress.getByName(ip2);
    } catch (UnknownHostException e) {
      // A name that cannot be resolved makes the pair count as different.
      return false;
    }
    return address1.equals(address2);
  }

  /**
   * This method resolves given FQDN and returns its address.
   * 
   * @param host host to resolve
   * @return the address, or an empty string if it cannot be resolved
   */
  public static String getIpFromHost(String host) {
    try {
      InetAddress address = InetAddress.getByName(host);
      return address.getHostAddress();
    } catch (UnknownHostException e) {
    }
    return "";
  }

  /**
   * Waits in 500 ms steps for the local execution-finished event, then answers the request. A
   * compare with fewer than two names, a resolve with no names, or an unknown instruction leaves
   * the response body unset.
   */
  @Override
  public void waitForCompletion() throws Exception {
    // wait until the local execution is finished
    while (getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL).getStatus() != Event.EventStatus.SET) {
      Thread.sleep(500);
    }
    IPManipulatorTaskBody request = (IPManipulatorTaskBody) getRestBody(IPManipulatorTaskBody.class);
    switch (request.getInstruction()) {
      case "compare":
        String[] hostnames = request.getHostnames();
        if (hostnames.length < 2) {
          return;
        }

        String last = null;
        for (String hn : hostnames) {
          // last keeps the first name, so every later name is checked against the first one, and
          // the first mismatch answers false.
          if (last == null) {
            last = hn;
          } else {
            if (!checkIfIdentical(last, hn)) {
              setResponseBody("false");
              return;
            }
          }
        }
        setResponseBody("true");
        break;

      case "resolve":
        hostnames = request.getHostnames();
        if (hostnames.length < 1) {
          return;
        }
        // A single name is answered with the bare address; several give a JSON array in the same
        // order, with an empty string for each name that cannot be resolved.
        if (hostnames.length == 1) {
          setResponseBody(getIpFromHost(hostnames[0]));
          return;
        }
        JSONArray result = new JSONArray();
        for (String hn : hostnames) {
          result.put(getIpFromHost(hn));
        }
        setResponseBody(result.toString());
        break;
      default:
        break;
    }

  }

  @Override
  public Boolean run() {
    return Boolean.valueOf(true);
  }
}
