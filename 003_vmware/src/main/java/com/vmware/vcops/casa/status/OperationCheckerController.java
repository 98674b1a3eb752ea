/*
 * Exposes two GET endpoints that ask OperationCheckerService whether the cluster is in a
 * consistent state for one operation or for a sequence of operations.
 */
package com.vmware.vcops.casa.status;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Check the consistent state of system under certain operation.
 */
@Controller
public class OperationCheckerController {
    OperationCheckerService operationCheckerService;

    /**
     * Verify the consistent state for certain operation.
     */
    @RequestMapping(value = "/status/cluster/consistent_state/operation/{operation}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public void verifyConsistentStateForOperation(@PathVariable String operation) {
        // The body is empty and the status is 200, so only an exception from the service changes
        // the reply.
        operationCheckerService.verifyConsistentState(operation);
    }

    /**
     * Verify the consistent state for certain operation sequence.
     */
    @RequestMapping(value = "/status/cluster/consistent_state/operations/{operations}", method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<OperationCheckerService.ConsistentStateResponse> verifyConsistentStateForOperations(@PathVariable String[] operations) {
        // Spring splits the path segment on commas into the array, so /operations/a,b gives two
        // operations in that order.
        final OperationCheckerService.ConsistentStateResponse stateResponse = operationCheckerService.verifyConsistentStateForOperations(operations);
        // The status follows the consistent-state flag, 200 when true and 500 when false, and the
        // full response is sent as the body in both cases.
        return ResponseEntity.status(stateResponse.getConsistentState()?
                HttpStatus.OK:HttpStatus.INTERNAL_SERVER_ERROR).body(stateResponse);
    }

    public void setOperationCheckerService(OperationCheckerService operationCheckerService) {
        this.operationCheckerService = operationCheckerService;
    }

    public OperationCheckerService getOperationCheckerService() {
        return this.operationCheckerService;
    }
}
