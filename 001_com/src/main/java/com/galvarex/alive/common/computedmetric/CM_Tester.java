/*
 * Runs one fixed computed-metric expression through CMValidator.evaluate and prints the result,
 * or, when the result is null, the validator's formatted error message.
 */
package com.galvarex.alive.common.computedmetric;

/**
 * Entry point for testing CM syntax parsing and evaluation
 */
public class CM_Tester {

    public CM_Tester() {
    }

    void run() {
        String expr = 
            "sum(count(${adaptertype=VMWARE, objecttype=VirtualMachine, attribute=cpu|usage_average, depth=5} as a) > 0 ? a : [])";
        CMValidator validator = new CMValidator();
        CMResult res = validator.evaluate(expr);
        if (res != null)
            System.out.println("Succeeded: " + res);
        else
            System.out.println(validator.formatErrMsg());
    }
    
    
    public static void main(String args[]) {
        CM_Tester tester = new CM_Tester();
        tester.run();
    }

}
