/*
 * Base task for one federated function call against a single LDU. run() times the call with a
 * tracer and calls the subclass's invoke(). It logs an error when the result names another LDU and
 * folds in tracers from PlatformResult entries. Any exception becomes an error LDUResult, so a
 * result exists once run() returns. Completion is read through isCompleted(), which turns true
 * when the item is unscheduled.
 */
package com.vmware.vcops.federation;

import com.galvarex.alive.common.util.CompletedEvent;
import com.galvarex.alive.common.util.WorkItem;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

public abstract class FederationWorkItem  extends WorkItem {

	protected static Logger logger = LogManager.getLogger(FederationWorkItem.class);

	protected LDUID lduId;
	protected String funcName;
	protected PlatformTracer tracer;
	/**
	 * Shared by all workers of one execute call. It is null when LDUFederation runs the item
	 * inline, and run() never reads it.
	 */
	private final CompletedEvent event;
	private LDUResult result;


	public FederationWorkItem(CompletedEvent event,LDUID lduId, String funcName){
		this.event = event;
		this.lduId = lduId;
		this.funcName = funcName;
	}

	@Override
	public synchronized void setScheduled( boolean scheduled)
	{
		super.setScheduled( scheduled);
		// Unscheduling counts as completion, so each worker signals the event once here, matching
		// the count that LDUFederation.execute created it with.
		if(!scheduled){
			event.complete();
		}
	}


	public void run() {

		tracer = new PlatformTracer( lduId + ".execute("+ funcName +")");

		try {
			if (logger.isDebugEnabled()){
				logger.debug("Trying to execute funtion '" + funcName + "' on LDU="+lduId);
			}

			result = invoke();

			// If invoke() returns null, the call fails here at getLDUId() and the catch below
			// turns that into an error result.
			assert result.getLDUId().equals(lduId);
			if (!result.getLDUId().equals(lduId)){
				logger.error("LDU " + lduId +" returned result containing other lduId : "+ result.getLDUId());
			}
			for(Object o : result.getResultList()){

				if(o instanceof PlatformResult){
					tracer.add(((PlatformResult)o).getTracer());
				}
			}

			if (logger.isDebugEnabled()){
				logger.debug("Execute function '" + funcName
						+ "' on LDU=" + lduId + " succeeded.");
			}

		} catch (Exception e) {
			String msg = ExceptionUtils.getMessage(e);

			result = new LDUResult(lduId, "Failed to execute function '" + funcName + " : " + msg);
			logger.error("Failed to execute function '" + funcName + " on LDU " + lduId + " : " + msg, e);
		}

		tracer.end();
	}

	protected abstract LDUResult invoke();


	public LDUResult getLDUResult() {
		return result;
	}

	public LDUID getLduId() {
		return lduId;
	}

	public PlatformTracer getTracer() {
		return tracer;
	}

	public boolean isCompleted() {
		return !isScheduled();
	}
}
