/*
 * Yields the indices of a range starting at its middle and swinging to alternate sides until both
 * ends are used, e.g. 10..14 gives 12, 11, 13, 10, 14. reconfigure shifts the range to start at 0,
 * keeping the offset in shift, and reset restarts it; nextIndex returns -1 once finished or when
 * start exceeds end.
 */
package com.galvarex.alive.ui.graph.utils;

public class LeftRight {

	// fields

	private int startIndex;
	private int endIndex;
	private int middleIndex;
	private int shift;
	
	private int currentIndex;
	private boolean onLeft;
	private boolean valid;
	private boolean reachedEnd;
		
	// methods
	
	public LeftRight(int startIndex, int endIndex) {

		reconfigure(startIndex, endIndex);
	}
	
	public void reconfigure(int startIndex, int endIndex) {
		
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		
		if (this.startIndex <= this.endIndex)
			valid = true;
		else 
			valid = false;

		shift = this.startIndex;
		this.endIndex = this.endIndex - this.startIndex;
		this.startIndex = 0;

		reset();
			
	}
		
	public void reset() {
		
		middleIndex = endIndex >> 1;
		// An odd endIndex, meaning an even count, makes the first step go right, e.g. 0..3 gives
		// 1, 2, 0, 3.
		onLeft = endIndex - ((endIndex >> 1) << 1) == 1; 
	        
		currentIndex = middleIndex;
		reachedEnd = false;
	}
	
	public boolean isValid() {
		return valid;
	}
	
	public boolean hasReachedEnd() {
		return reachedEnd;
	}
	
	/*
	*  It will produce index sequence from the center by 1 step left then by 1 step right, then by 2 steps left, 2 steps right and so on 
	*/
	public int nextIndex() {
		
		if (valid && !reachedEnd) {
			
			int retVal =  shift + currentIndex;
	
			currentIndex = endIndex - currentIndex;
			
			if (!onLeft)
				currentIndex--;
				 
			if (currentIndex == -1) {				
				reachedEnd = true;					
			}
				
			onLeft = !onLeft; 
		
			return retVal;
		}
		
		return -1;
	}	
}
