/*
 * Queues telemetry uploads and sends them to TelemetryManagement on a single background thread, so
 * callers never wait for the HTTP round trip. A caller gets the lazily created singleton and calls
 * uploadTelemetryData, which adds the item to a concurrent queue and signals a SyncEvent. The
 * worker thread waits on that event, takes one item per pass and uploads it. If items are still
 * queued afterwards, it signals the event again.
 */
package com.vmware.vcops.util.admin.telemetry;

import com.galvarex.alive.common.util.SyncEvent;
import com.vmware.vcops.util.result.PreLocalizedUIMessage;
import com.vmware.vcops.util.result.ResultUIBase;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

public class TelemetryListener {
	
	private static final Logger logger = Logger.getLogger(TelemetryListener.class);
	
	/**
	 * Volatile so that the unlocked first check in getInstance never sees a reference to a
	 * listener that is only partly built.
	 */
	private static volatile TelemetryListener instance = null;
	
	/**
	 * Field initializers run before this body, so queueEvent already exists when the worker thread
	 * starts. The first call to getInstance therefore also starts the worker.
	 */
	private TelemetryListener() {
		telemetryQueue = new ConcurrentLinkedQueue<TelemetryDataParam>();
		new Thread(new TelemetryQueueProcessor()).start();
	}
	
	public static TelemetryListener getInstance() {
		if (null == instance) {
			synchronized(TelemetryListener.class) {
				if (null == instance) {
					instance = new TelemetryListener();
				}
			}
		}
		return instance;
	}
	
	/**
	 * A SUCCEEDED result only means the item was queued; the upload outcome is only logged by the
	 * worker. A null parameter, a null list or an empty list returns FAILED and adds nothing to
	 * the queue.
	 */
	public ResultUIBase uploadTelemetryData(TelemetryDataParam telemetryDataParam) {
		ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);
		if (telemetryDataParam == null || telemetryDataParam.getTelemetryDataList() == null || telemetryDataParam.getTelemetryDataList().isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("No telemetry data to upload");
			}
		}
		else {
			telemetryQueue.add(telemetryDataParam);
			queueEvent.setEvent();
			result.setSucceededCompletely();
		}
		return result;
	}
	
	/**
	 * Uploads run one at a time and in queue order, because only this one worker consumes the
	 * queue.
	 */
	private class TelemetryQueueProcessor implements Runnable {
		public void run() {
			try {
				while (true) {
					queueEvent.waitForEvent(0);
					
					TelemetryDataParam telemetryDataParam = telemetryQueue.poll();
					if (null == telemetryDataParam) { continue; } // the queue may be empty after a wakeup
					
					ResultUIBase result = TelemetryManagement.uploadTelemetryData(telemetryDataParam);
					if (!result.isSucceededCompletely() && logger.isDebugEnabled()) {
						StringBuilder errors = new StringBuilder();
						if (result.getPreLocalizedErrorMessages() != null && !result.getPreLocalizedErrorMessages().isEmpty()) {
							for (PreLocalizedUIMessage uiMsg : result.getPreLocalizedErrorMessages()) {
								if (uiMsg != null) {
									// The message key is used as the format pattern, so a key
									// "failed: %s" with args ["x"] logs "failed: x". Each entry is
									// followed by ", ", including the last one.
									String msg = String.format(uiMsg.getKey(), (Object[]) uiMsg.getArgs());
									errors.append(msg).append(", ");
								}
							}
							logger.debug(String.format("Telemetry upload failed with %s", errors.toString()));
						}
					}
					// One wakeup may stand for several queued items; wake again for the rest.
					if (!telemetryQueue.isEmpty()) { queueEvent.setEvent(); }
				}
			}
			catch (Exception e) {
				// Reached only when an exception escapes the loop, and that ends the worker
				// thread.
				logger.error("Self metric queue-processor thread exception", e);
			}
		}
	}
	
	private final ConcurrentLinkedQueue<TelemetryDataParam> telemetryQueue;
	
	private SyncEvent queueEvent = new SyncEvent(false);
}
