package com.vmware.vcops.common.problems.reader;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.common.problems.bean.Problem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the catalogue of known problems, the JSON array in problems.json next to this class.
 */
public class ProblemsReader {

    static final String CATALOGUE = "problems.json";

    private final List<Problem> problems;

    public ProblemsReader() throws IOException {
        try (InputStream in = ProblemsReader.class.getResourceAsStream(CATALOGUE)) {
            if (in == null) {
                throw new IOException("Problem catalogue " + CATALOGUE + " not found");
            }
            problems = Arrays.asList(new ObjectMapper().readValue(in, Problem[].class));
        }
    }

    /**
     * @param problemNum the problem's id in the catalogue.
     * @return the problem.
     * @throws IllegalArgumentException when the catalogue has no such problem.
     */
    public Problem getProblem(int problemNum) {
        for (Problem problem : problems) {
            if (problem.getId() == problemNum) {
                return problem;
            }
        }
        throw new IllegalArgumentException("No problem " + problemNum + " in the catalogue");
    }
}
