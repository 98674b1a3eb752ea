/*
 * Declares a single heartbeat exchange that takes a HeartbeatParam and returns a HeartbeatResult.
 */
package com.galvarex.alive.common.rmi;

import com.galvarex.alive.common.controller.HeartbeatParam;
import com.galvarex.alive.common.controller.HeartbeatResult;

public interface HeartbeatInterface {

	HeartbeatResult heartbeat(HeartbeatParam param);
}
