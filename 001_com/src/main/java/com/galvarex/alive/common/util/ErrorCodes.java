/*
 * Groups heartbeat result codes and collector error codes as enums that pair an integer code with
 * a readable message, plus a text prefix ending in '='. Only the heartbeat enum offers a reverse
 * lookup from an integer back to its message.
 */
package com.galvarex.alive.common.util;

public class ErrorCodes {
	
	public final static String HBResult="HBResult=";
    
	/*
	 * HBResultCodes controller return in response to client heartbeat
	 * */
	
	public enum HBResultCodes{
		/**
		 * Zero means success and failures are negative; the sequence skips -3 and -4, and -999
		 * marks a test heartbeat reply.
		 */
		CONTROLLER_OK(0,"Controller is working normal"),
		CONTROLLER_COLLID_FAILED(-1,"Unable to register new collector at controller side"),
	    CONTROLLER_COLLID_DUPLICATENAME(-2,"Unable to register new collector with duplicate name"),
        CONTROLLER_ERROR_NO_COLLECTOR(-5, "Collector with provided name and id does not exist"),
        CONTROLLER_ERROR_LOCAL_MISMATCH(-6, "Local property of the collector with provided id does not match with existing one"),
        CONTROLLER_ERROR_ID_MISMATCH(-7, "Collector id does not match with existing one"),
        CONTROLLER_NOT_READY(-8, "Controller is not ready"),
		CONTROLLER_HISTORIC_OR_HISTORICAL_VIEW_MODE(-9,  "Controller is in historic or historical view mode"),
		CONTROLLER_COLLECTOR_WAS_DOWN(-10,  "Collector was marked as down"),
		CONTROLLER_TEST_RESPONSE(-999, "Controller successfully responded to test heartbeat");
		
		private final int code;
		private final String message;
		
		private HBResultCodes (int errCode, String message) {
			this.code = errCode;
			this.message = message;
		}
		
		public int code() {
			return code;
		}
		
		public String message() {
			return message;
		}
		
		
		/**
		 * Returns a message associated with the given HBResultCodes state
		 * @param state the result code to look up
		 * @return the matching message, or an empty string if no code matches
		 */
		public static String getMessageByState(int state){
			// Linear scan over all constants; the codes shown are distinct, so the first match is
			// the only one. An unknown code such as -3 yields an empty string rather than null.
			for(HBResultCodes resultCode : values()){
				if(resultCode.code() == state){
					return resultCode.message();
				}
			}
			return "";
		}
		
	}

	
	public enum CollectorErrorCodes{
		/**
		 * Unlike the heartbeat enum, this one has no lookup by code.
		 */
		COL_OK(0,"Collector is working normally"),
		COL_COMMUNICATOR_CONNECTION_FAIL(-1,"Communicator connaction creation is failed")
		;
		
		private final int code;
		private final String message;
		
		private CollectorErrorCodes (int errCode, String message) {
			this.code = errCode;
			this.message = message;
		}
		
		public int code() {
			return code;
		}
		
		public String message() {
			return message;
		}
	}
}
