package com.galvarex.alive.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates all possible sets from two or more given sets.
 * 
 */
public class DataSequenceGenerator<T extends Number> {

    /**
     * All possible values in all the given input sets
     */
    private List<List<T>> values;

    /**
     * Current value
     */
    private List<Integer> currentValue;
    
    /**
     * boolean value to check wheather all sequences are finished or not.
     */
    private boolean isFinished;

    /**
     * Constructor
     * 
     * @param values
     *            A List containing lists each of which has one source value as sequence generator.
     */
    public DataSequenceGenerator(List<List<T>> values) {
        // One index per input list, all starting at 0; the last list's index varies fastest. For
        // sizes 3 and 2 the values are [0,0], [0,1], [1,0] … [2,1], six in all.
        currentValue = new ArrayList<Integer>();
        this.values = values;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).size() > 0) {
                currentValue.add(0);
            } else {
                // For an empty list, -1 equals size() - 1. That position therefore always counts
                // as at its end and is never advanced.
                currentValue.add(-1);
            }
        }
        isFinished = false;
    }
    
    /**
     * is all sequences are over 
     * @return isFinished
     */
    public boolean isFinished(){
    	return isFinished;
    }

    /**
     * Get current value of generated Sequence
     * 
     * @return A List of index from input sources
     */
    public List<Integer> getValue() {
        // This returns the live list. next() changes it in place, so a caller must copy a value to
        // keep it.
        return currentValue;
    }

    /**
     * Generates next value of data sequence, it sets isFinished if end of sequence is reached.
     */
    public void next() {
        int i;
        // This scans from the last position for one not yet at its end. For sizes 3 and 2, [0,1]
        // becomes [1,0].
        for (i = currentValue.size() - 1; i >= 0; i--) {
            int subsetIndex = values.get(i).size() - 1;
            //If one of the samples in the ith subset is not equal to End-of-list index
            if (currentValue.get(i) != subsetIndex) {
                break;
            }
            //Check if all the sub sets are at End-of-list
            if(i == 0) {
                boolean allSubSetsAtEndofList = true;
                for(int j=1; j<currentValue.size(); j++) {
                    int finalSubsetIndex = values.get(j).size() - 1;
                    if(currentValue.get(j) != finalSubsetIndex) {
                        allSubSetsAtEndofList = false;
                        break;
                    }
                }
                if(allSubSetsAtEndofList) {
                    isFinished = true;
                    return;
                }
            }
        }
        // 'i' contains the subset which needs to be moved to next sample index
        currentValue.set(i, currentValue.get(i)+1);
        // All the subsets higher than ith subset must be set to Begin-of-list index
        for (int j = i + 1; j < currentValue.size(); j++) {
            currentValue.set(j, values.get(j).isEmpty() ? -1 : 0);
        }
    }

    /**
     * Main for testing
     * @param args
     */
    public static void main(String[] args) {
        List<List<Integer>> values = new ArrayList<List<Integer>>();
        System.out.println("Hello");
        // Nine lists of 3 and one of 6 give 3^9 × 6 = 118098 printed combinations.
        for (int i = 0; i < 10; i++) {
            List<Integer> li = new ArrayList<Integer>();
            if(i == 9) {
                li.add(2);
                li.add(2);
                li.add(2);    
                li.add(2);
                li.add(2);
                li.add(2);
            } else {
                li.add(9);
                li.add(10);
                li.add(11);
            }
            values.add(li);
        }
        DataSequenceGenerator<Integer> dg = new DataSequenceGenerator<Integer>(values);
        while (!dg.isFinished()) {
            System.out.println(dg.getValue());
            dg.next();
        }
    }
}
