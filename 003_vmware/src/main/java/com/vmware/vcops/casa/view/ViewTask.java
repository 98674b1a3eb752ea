/*
 * A Callable yielding a view response, plus a message logged on timeout.
 */
package com.vmware.vcops.casa.view;

import java.util.concurrent.Callable;

public interface ViewTask extends Callable<ViewTaskResponse> {

	String getCancellationMsg();
}
