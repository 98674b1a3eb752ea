/*
 * Checked exception that carries a message for computed-metric errors; its nested subclass marks
 * unrecoverable failures by type, so callers can catch them separately.
 */
package com.galvarex.alive.common.computedmetric;

public class CMException extends Exception
{
	private static final long serialVersionUID = 7714093843284725487L;

	public CMException(String message) {
		super(message);
	}
	
	public static class UnrecoverableException extends CMException
	{
		private static final long serialVersionUID = 5616224566768578629L;
		
		public UnrecoverableException(String message)
		{
			super(message);
		}
	}
}
