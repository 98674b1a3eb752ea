package com.vmware.vcops.casa.suiteapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Object mapping for the list of solutions exchanged with the SuiteAPI.
 */

public class SuiteApiSolutions {
    /**
     * Never null through these methods: null solutions are not added, and a null or empty list
     * passed to setSolutions keeps the current list. getSolutions returns the live list, not a
     * copy.
     */
    @JsonProperty("solution")
    private List<SuiteApiSolution> solutions = new ArrayList<SuiteApiSolution>(0);

    /**
     * Adds a new solution.
     * @param solution - the solution to add
     */
    public void addSolution(SuiteApiSolution solution) {
        if (solution != null) {
            this.solutions.add(solution);
        }
    }

    /**
     * Gets the solutions.
     * @return Returns the solutions.
     */
    public List<SuiteApiSolution> getSolutions() {
        return solutions;
    }

    /**
     * Sets the solutions.
     * @param solutions - the list of solutions to set.
     */
    public void setSolutions(List<SuiteApiSolution> solutions) {
        if (solutions != null && solutions.size() > 0) {
            this.solutions = solutions;
        }
    }
}
