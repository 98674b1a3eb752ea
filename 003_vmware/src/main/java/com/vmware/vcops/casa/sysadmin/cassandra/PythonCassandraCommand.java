/*
 * Implements CassandraCommand by building one Python 3 process per operation through
 * GeneralCommandFactory, adding flags and positional arguments, running it, and turning failures
 * into CasaException. Most operations pair a configured module name with commandDirectoryPath,
 * while takeLocalNodeOnline, takeLocalNodeOffline, ssTableUpgrade and replicateCassandraUser pass
 * a single configured value to createPython3Command. The void operations share one run-and-check
 * pattern: execute, require exit code 0, and log the command with stdout and stderr when
 * CommandLineExitException is thrown. The status and nodetool methods return the script output as
 * a string. Every operation reads the injected fields at call time, so the setters have to run
 * first.
 */
package com.vmware.vcops.casa.sysadmin.cassandra;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.CommandLineExitException;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;

import java.util.Set;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * Runs cassandra commands via python scripts
 */
public class PythonCassandraCommand implements CassandraCommand {
    
    /**
     * Uses the shared CASSANDRA_LOGGER from CassandraLogger, so this class logs to that category
     * and not to one named after the class.
     */
    private final Logger log = CassandraLogger.CASSANDRA_LOGGER;
    
    /**
     * Each module name from here through removeNodeModule is paired with commandDirectoryPath when
     * a command is built; validateClusterModule serves both validateCluster forms.
     */
    private String validateClusterModule;
    private String decommissionModule;
    private String netstatsModule;
    private String removeNodeModule;
    /**
     * Directory passed with every module-based command; its setter rejects a trailing slash or
     * backslash.
     */
    private String commandDirectoryPath;

    /**
     * Source of every command this class runs; each operation calls it first, so it must be set
     * before any operation is used.
     */
    private GeneralCommandFactory generalCommandFactory;
    /**
     * Passed alone to createPython3Command, with no directory, by both takeLocalNodeOnline and
     * takeLocalNodeOffline.
     */
    private String configureRolesScriptPath;
    private String initialClusterSetupModule;

    private String nodetoolStatusModule;
    private String nodetoolUtilityModule;
	    private String ssTableUpgrade;
    /**
     * Also passed alone to createPython3Command, without commandDirectoryPath, even though the
     * name reads like the module fields.
     */
    private String replicateCassandraUserModule;
    private String adjustReplicationFactorModule;

    /**
     * @see com.vmware.vcops.casa.sysadmin.cassandra.CassandraCommand#validateCluster(java.util.Set)
     */

    @Override
    public void validateCluster(Set<String> currentDataNodes) {
        log.info("Validating Cassandra cluster against current data nodes: {}", currentDataNodes);
        GeneralCommand pythonCommand = generalCommandFactory.createPython3ModuleCommand(getValidateClusterModule(), getCommandDirectoryPath());
        // The flag is added even when the set is empty, so the script would then get
        // --valid_dc1_IPs with no values after it; the per-DC form below skips empty sets instead.
        pythonCommand.addArgument("--valid_dc1_IPs");
        pythonCommand.addArguments(currentDataNodes);
        // A non-zero exit code or a CommandLineExitException ends in a CasaException.
        executeValidateCommand(pythonCommand);
    }

    /**
     * Runs a script that validates the local Cassandra instance against the given data nodes.
     *
     * This differs from the above form in that the data nodes are given per DC. Empty sets
     * are not passed to the script.
     */
    @Override
    public void validateCluster(Set<String> currentDC1Nodes, Set<String> currentDC2Nodes) {
        log.info("Validating Cassandra cluster against current data nodes of DC1 {} and DC2 {}", currentDC1Nodes, currentDC2Nodes);
        // Both sets must be non-null because isEmpty is called on each. When both are empty, no
        // process is started and the method returns after a warning.
        if (currentDC1Nodes.isEmpty() && currentDC2Nodes.isEmpty()) {
            /* Strange case .. make a note and continue */
            log.warn("Nothing ti validate");
            return;
        }

        GeneralCommand pythonCommand = generalCommandFactory.createPython3ModuleCommand(getValidateClusterModule(), getCommandDirectoryPath());

        // Each flag is followed by its own IPs. For example, DC1 {a, b} with an empty DC2 produces
        // --valid_dc1_IPs a b and no DC2 flag.
        if (!currentDC1Nodes.isEmpty()) {
            pythonCommand.addArgument("--valid_dc1_IPs");
            pythonCommand.addArguments(currentDC1Nodes);
        }

        if (!currentDC2Nodes.isEmpty()) {
            pythonCommand.addArgument("--valid_dc2_IPs");
            pythonCommand.addArguments(currentDC2Nodes);
        }

        executeValidateCommand(pythonCommand);
    }
    
    /**
     * Adjusts the Cassandra replication factor for the given data node counts
     *
     * @param DC1NodesCount number of data nodes in DC1
     * @param DC2NodesCount number of data nodes in DC2
     * @param noValidate bypass the validation step at the end of replication
     */
    @Override 
    public void adjustReplicationFactor(Integer DC1NodesCount, Integer DC2NodesCount, boolean noValidate) {
    	log.info("Adjusting Cassandra cluster against current data nodes of DC1 {} and DC2 {}", DC1NodesCount, DC2NodesCount);
     		// Both DC counts are always sent, even for a single-DC cluster, so a caller with only
     		// one DC passes 0 for DC2.
     		GeneralCommand pythonCommand = generalCommandFactory.createPython3ModuleCommand(getAdjustReplicationFactorModule(), getCommandDirectoryPath());
    		
    		// When requested, --no-validate is placed before the two count flags.
    		if (noValidate) {
                pythonCommand.addArgument("--no-validate");
            }

            pythonCommand.addArgument("--number_dc1_nodes");
            // toString is called on both boxed counts, so neither may be null. For example, 3 and
            // 0 give --number_dc1_nodes 3 --number_dc2_nodes 0.
            pythonCommand.addArgument(DC1NodesCount.toString());

            pythonCommand.addArgument("--number_dc2_nodes");
            pythonCommand.addArgument(DC2NodesCount.toString());
            
            // Uses the same runner as validateCluster, so both operations fail with the same
            // exception types and messages.
            executeValidateCommand(pythonCommand);
    }

    /**
     * Shared by both validateCluster forms and adjustReplicationFactor. A CommandLineExitException
     * is logged with the command, stdout and stderr, then rethrown as CasaException with the cause
     * attached. A normal return with a non-zero exit code throws CasaException with the output
     * text but no cause.
     */
    private void executeValidateCommand(GeneralCommand pythonCommand) {
        String output;
        boolean success;
        try {
            output = pythonCommand.execute();
            // The exit code is read only after execute returns, so it belongs to the finished
            // process.
            success = pythonCommand.getExitCode() == 0;
        } catch (CommandLineExitException e) {
            log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
            output = e.getMessage();
            throw new CasaException("Could not validate Cassandra cluster: " + output, e);
        }

        if (success) {
            log.info("Validated Cassandra cluster");
            // The full script output is logged only at trace level, which keeps the info log to
            // one line per run.
            log.trace("output={}", output);
        } else {
            throw new CasaException("Could not adjust Cassandra replication factor: " + output);
        }
    }
    
    
    /**
     * @see com.vmware.vcops.casa.sysadmin.cassandra.CassandraCommand#decommission(int ,boolean)
     */
    @Override
    public void decommission(int currentNumDataNodes, boolean force) {
        // the expected args below are "number_dc1_nodes".
        GeneralCommand pythonCommand = getNonCADecommissionCommand(currentNumDataNodes, force);
        // The single-DC form passes only --number_dc1_nodes. Both decommission forms use the same
        // module and the same runner.
        runDecommissionCommand(pythonCommand);
    }

    @Override
    public void decommission(int currentNumDC1Nodes, int currentNumDC2Nodes, boolean force) {

        // the expected args below are "number_dc1_nodes" and "number_dc2_nodes".
        GeneralCommand pythonCommand = getCADecommissionCommand(currentNumDC1Nodes, currentNumDC2Nodes, force);
        runDecommissionCommand(pythonCommand);
    }

    /**
     * Follows the same run-and-check pattern as the other runners, with one extra branch keyed on
     * the exception's exit code.
     */
    private void runDecommissionCommand(GeneralCommand pythonCommand) {
        String output;
        boolean success;
        try {
            output = pythonCommand.execute();
            success = pythonCommand.getExitCode() == 0;
        } catch (CommandLineExitException e) {
            log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
            output = e.getMessage();
            // Exit code 5000 becomes the localizable CASSANDRA_NODE_DOWN error, with no output or
            // cause attached. Any other exit failure becomes a CasaException with the message and
            // cause.
            if (e.getExitCode() == 5000) {
                throw new CasaLocalizableException(ErrorKey.CASSANDRA_NODE_DOWN);
            } else {
                throw new CasaException("Could not decommission the local Cassandra node: " + output, e);
            }
        }

        if (success) {
            log.info("Decommissioned Cassandra node");
            log.trace("output={}", output);
        } else {
            throw new CasaException("Could not decommission the local Cassandra node: " + output);
        }
    }

    private GeneralCommand getNonCADecommissionCommand(int currentNumDataNodes, boolean force) {
        // The log line is built by string concatenation, so it is assembled even when info logging
        // is off.
        log.info("decommission cassandra on the node, currentNumDataNodes=" + currentNumDataNodes + " force=" + force);

        GeneralCommand pythonCommand = generalCommandFactory.createPython3ModuleCommand(getDecommissionModule(), getCommandDirectoryPath());
        // The two-argument addArgument adds the flag and its value together. For example, 4 nodes
        // with force true give --number_dc1_nodes 4 --force.
        pythonCommand.addArgument("--number_dc1_nodes", String.valueOf(currentNumDataNodes));
        if (force) {
            pythonCommand.addArgument("--force");
        }
        
        return pythonCommand;
    }

    private GeneralCommand getCADecommissionCommand(int currentNumDC1Nodes, int currentNumDC2Nodes, boolean force) {
        log.info("decommission cassandra on the node, currentNumDC1Nodes=" 
            + currentNumDC1Nodes + " currentNumDC2Nodes=" + currentNumDC2Nodes + " force=" + force);
        
        GeneralCommand pythonCommand = generalCommandFactory.createPython3ModuleCommand(getDecommissionModule(), getCommandDirectoryPath());
        pythonCommand.addArgument("--number_dc1_nodes", String.valueOf(currentNumDC1Nodes));
        // For example, DC1 3, DC2 2 and force false give --number_dc1_nodes 3 --number_dc2_nodes 2
        // with no --force.
        pythonCommand.addArgument("--number_dc2_nodes", String.valueOf(currentNumDC2Nodes));
        if (force) {
            pythonCommand.addArgument("--force");
        }
        return pythonCommand;
    }
    
    /**
     * @see com.vmware.vcops.casa.sysadmin.cassandra.CassandraCommand#getDecommissionStatus()
     */
    @Override
    public String getDecommissionStatus() {
        log.info("Going to get cassandra node decommission mode");
        // No arguments are added; the netstats module alone decides what is reported.
        GeneralCommand pythonCommand = generalCommandFactory.createPython3ModuleCommand(getNetstatsModule(), getCommandDirectoryPath());
        String output;
        try {
            log.info("Executing python script for getting cassandra nodetool decommission mode");
            // The exit code is not read here; only a CommandLineExitException counts as failure.
            output = pythonCommand.execute();
        } catch (CommandLineExitException e) {
        	log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
            output = e.getMessage();
            throw new CasaException("Could not get cassandra cluster status: " + output, e);
        }
        // Only line feeds are removed, with nothing put in their place, so multi-line output is
        // returned as one line and carriage returns are kept. A null output is returned unchanged.
        if(null != output){
        	output = output.replace("\n", "");
        }
        return output;
    }


    /**
     * @see com.vmware.vcops.casa.sysadmin.cassandra.CassandraCommand#removeNode(String, int)
     */
    @Override 
    public void removeNode(String nodeIpAddress, int numDataNodes) {
    	
    	log.info("remove cassandra on the node, nodeIpAddress=" + nodeIpAddress + " ,numDataNodes=" + numDataNodes);
    	// The node IP is the first, positional argument, ahead of the count flag.
    	GeneralCommand pythonCommand = getNonCARemoveNodeCommand(nodeIpAddress, numDataNodes);
    	runNodeRemoveCommand(pythonCommand, nodeIpAddress);
    }

    /**
     * @see com.vmware.vcops.casa.sysadmin.cassandra.CassandraCommand#removeNode(String, int, int)
     */
    @Override 
    public void removeNode(String nodeIpAddress, int numDC1Nodes, int numDC2nodes) {

        log.info("remove cassandra on the node, nodeIpAddress={}, numDC1Nodes={}, numDC2Nodes={}", nodeIpAddress, numDC1Nodes, numDC2nodes);
        GeneralCommand pythonCommand = getCARemoveNodeCommand(nodeIpAddress, numDC1Nodes, numDC2nodes);
        // Both removeNode forms use the same runner, which needs the IP only for its error
        // messages.
        runNodeRemoveCommand(pythonCommand, nodeIpAddress);

    }
    
    private GeneralCommand getCARemoveNodeCommand(String nodeIpAddress, int numDC1Nodes, int numDC2Nodes) {
        GeneralCommand pythonCommand = generalCommandFactory.createPython3ModuleCommand(getRemoveNodeModule(), getCommandDirectoryPath());
        // The positional IP comes first, then both count flags. For example, counts 2 and 1 give
        // the IP followed by --number_dc1_nodes 2 --number_dc2_nodes 1.
        pythonCommand.addArgument(nodeIpAddress);
        pythonCommand.addArgument("--number_dc1_nodes", String.valueOf(numDC1Nodes));
        pythonCommand.addArgument("--number_dc2_nodes", String.valueOf(numDC2Nodes));
        return pythonCommand;
    }
    
    private GeneralCommand getNonCARemoveNodeCommand(String nodeIpAddress, int numDataNodes) {
        GeneralCommand pythonCommand = generalCommandFactory.createPython3ModuleCommand(getRemoveNodeModule(), getCommandDirectoryPath());
        pythonCommand.addArgument(nodeIpAddress);
        // The single-DC count goes under the DC1 flag, as in the single-DC decommission.
        pythonCommand.addArgument("--number_dc1_nodes", String.valueOf(numDataNodes));
        return pythonCommand;
    }
    
    /**
     * Both failure paths put the node IP in the message, so the caller can tell which removal
     * failed. Exit code 0 is required, as in the other runners.
     */
    private void runNodeRemoveCommand(GeneralCommand pythonCommand, String nodeIpAddress) {
        String output;
        boolean success;
        try {
            output = pythonCommand.execute();
            success = pythonCommand.getExitCode() == 0;
        } catch (CommandLineExitException e) {
            log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
            output = e.getMessage();
            throw new CasaException("Could not remove Cassandra node '" + nodeIpAddress + "': " + output, e);
        }

        if (success) {
            log.info("Removed Cassandra node");
            log.trace("output={}", output);
        } else {
            throw new CasaException("Could not remove Cassandra node '" + nodeIpAddress + "': " + output);
        }
    }

    @Override
    public String getCassandraClusterStatus() {
        // Reads the field directly because it has no getter. The output is returned with its
        // newlines, unlike getDecommissionStatus.
        GeneralCommand pythonCommand = generalCommandFactory.createPython3ModuleCommand(nodetoolStatusModule, getCommandDirectoryPath());
        String output;
        try {
            log.info("executing python script for getting cassandra nodetool status output ");
            output = pythonCommand.execute();
            // Returns from inside the try block; the exit code is not read, so only a
            // CommandLineExitException counts as failure.
            return output;
        } catch (CommandLineExitException e) {
            log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
            output = e.getMessage();
            throw new CasaException("Could not get cassandra cluster status: " + output, e);
        }
    }

    @Override
    public void replicateCassandraUser() {
        // Built with createPython3Command, so the configured value runs without
        // commandDirectoryPath and with no arguments.
        GeneralCommand pythonCommand = generalCommandFactory.createPython3Command(replicateCassandraUserModule);
        try {
            log.info("Replicating Cassandra user among nodes");
            // The output and exit code are discarded; the success message is logged whenever
            // execute returns normally.
            pythonCommand.execute();
        } catch (CommandLineExitException e) {
            log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
            throw new CasaException("Could not replicate Cassandra user among nodes: " + e.getMessage(), e);
        }
        log.info("Cassandra user replication finished successfully");
    }

    /**
     * Bring up cassandra on the node
     *
     * @param startForDBUpgrade if true, brings up cassandra in DB Upgrade context.
     * @see com.vmware.vcops.casa.sysadmin.cassandra.CassandraCommand#takeLocalNodeOnline(boolean)
     */

    @Override
    public void takeLocalNodeOnline(boolean startForDBUpgrade) {
    	
        log.info("taking local Cassandra online ,startForDBUpgrade=" + startForDBUpgrade);

        // Uses the same script as takeLocalNodeOffline; only the --action value and the optional
        // --context differ.
        GeneralCommand pythonCommand = generalCommandFactory.createPython3Command(getConfigureRolesScriptPath());
        // The resulting order is --action startServices, then --context dbupgrade if requested,
        // then --force, then the positional cassandra.
        pythonCommand.addArgument("--action", "startServices");
        if (startForDBUpgrade) {
            pythonCommand.addArgument("--context", "dbupgrade");
        }
        pythonCommand.addArgument("--force");
        pythonCommand.addArgument("cassandra" );

        String output;
        boolean success;

        try {
            output = pythonCommand.execute();
            success = pythonCommand.getExitCode() == 0;
        } catch (CommandLineExitException e) {
            log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
            String output1 = e.getMessage();

            throw new CasaException("Could not bring Cassandra node online: " + output1, e);
        } catch (Exception e) {
            throw new CasaException(e, "Failed to take node online");
        }

        if (success) {
            log.info("Brought Cassandra node online");
            log.trace("output={}", output);
        } else {
            throw new CasaException("Could not bring Cassandra node online: " + output);
        }
    }

    /**
     * Takes a local node offline
     *
     * @see com.vmware.vcops.casa.sysadmin.cassandra.CassandraCommand#takeLocalNodeOffline()
     */

    @Override
    public void takeLocalNodeOffline() {
        log.info("taking local Cassandra offline");

        GeneralCommand pythonCommand = generalCommandFactory.createPython3Command(getConfigureRolesScriptPath());
        // Same arguments as the online path, except the action is stopServices and there is never
        // a --context flag.
        pythonCommand.addArgument("--action", "stopServices");
        pythonCommand.addArgument("--force");
        pythonCommand.addArgument("cassandra");

        String output;
        boolean success;

        try {
            output = pythonCommand.execute();
            success = pythonCommand.getExitCode() == 0;
        } catch (CommandLineExitException e) {
            log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
            String output1 = e.getMessage();

            throw new CasaException("Could not take Cassandra node offline: " + output1, e);
        } catch (Exception e) {
            // Wraps any exception other than CommandLineExitException, with the cause attached.
            throw new CasaException(e, "Failed to take node offline");
        }

        if (success) {
            log.info("Took node offline");
            log.trace("output={}", output);
        } else {
            throw new CasaException("Could not take Cassandra node offline: " + output);
        }
    }

    /**
     * @see com.vmware.vcops.casa.sysadmin.cassandra.CassandraCommand#ssTableUpgrade()
     */
    @Override
    public void ssTableUpgrade() {
        log.info("Upgrade the ss Table");

        GeneralCommand pythonCommand = generalCommandFactory.createPython3Command(getSsTableUpgrade());
        try {
            // execute is called with true here, unlike every other command in this class. The
            // output is ignored and the exit code is not read.
            pythonCommand.execute(true);
        } catch (CommandLineExitException e) {
        	log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
            String output1 = e.getMessage();

            throw new CasaException("Could not take Cassandra node offline: " + output1, e);
        } catch (Exception e) {
            throw new CasaException(e, "Failed to take node offline");
        }
    }

    /**
     * @see com.vmware.vcops.casa.sysadmin.cassandra.CassandraCommand#performInitialSetup(int)
     */
    @Override
    public void performInitialSetup(int numDataNodes) {
        log.info("perform initial setup on the  Cassandra cluster, numDataNodes=" + numDataNodes);

        GeneralCommand pythonCommand = generalCommandFactory.createPython3ModuleCommand(getInitialClusterSetupModule(), getCommandDirectoryPath());
        // For a single DC, only the total count is passed.
        pythonCommand.addArgument("--num-data-nodes", String.valueOf(numDataNodes));

        initialSetup(pythonCommand);
    }

    /**
     * @see com.vmware.vcops.casa.sysadmin.cassandra.CassandraCommand#performInitialSetup(int, int)
     */
    @Override
    public void performInitialSetup(int numDC1Nodes, int numDC2Nodes) {
        log.info("perform initial setup on the  Cassandra cluster, numDC1Nodes=" + numDC1Nodes + " numDC2Nodes=" + numDC2Nodes);

        GeneralCommand pythonCommand = generalCommandFactory.createPython3ModuleCommand(getInitialClusterSetupModule(), getCommandDirectoryPath());
        // The total is the sum of both DCs. For example, 3 and 2 give --num-data-nodes 5
        // --num-dc1-nodes 3 --num-dc2-nodes 2.
        pythonCommand.addArgument("--num-data-nodes", String.valueOf(numDC1Nodes + numDC2Nodes));
        pythonCommand.addArgument("--num-dc1-nodes", String.valueOf(numDC1Nodes));
        pythonCommand.addArgument("--num-dc2-nodes", String.valueOf(numDC2Nodes));

        initialSetup(pythonCommand);
    }

    /**
     * Shared by both performInitialSetup forms. It requires exit code 0 like
     * executeValidateCommand, and also has a general catch that wraps any other exception.
     */
    private void initialSetup(GeneralCommand pythonCommand) {
        String output;
        boolean success;

        try {
            output = pythonCommand.execute();
            success = pythonCommand.getExitCode() == 0;
        } catch (CommandLineExitException e) {
        	log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
            String output1 = e.getMessage();

            throw new CasaException("Could not perform Cassandra initial setup: " + output1, e);
        } catch (Exception e) {
            throw new CasaException(e, "Failed to perform Cassandra initial setup");
        }

        if (success) {
            log.info("Performed initial Cassandra cluster setup");
            log.trace("output={}", output);
        } else {
            throw new CasaException("Could not perform Cassandra initial setup: " + output);
        }

    }

    /**
     * @see com.vmware.vcops.casa.sysadmin.cassandra.CassandraCommand#runNodeToolCommand
     */
    @Override
    public String runNodeToolCommand (String function, String arg1, String arg2) {
        log.info("going to run nodetool command, function {} arg1 {} arg2 {} ", function, arg1, arg2);
        GeneralCommand pythonCommand = generalCommandFactory.createPython3ModuleCommand(nodetoolUtilityModule, getCommandDirectoryPath());
        // String.valueOf turns a null function into the text "null" instead of throwing, so a null
        // action still reaches the script.
        pythonCommand.addArgument("--action", String.valueOf(function));
        // Each optional argument is added only when it is non-null, so arg2 can be sent without
        // arg1.
        if (arg1 != null) {
            pythonCommand.addArgument("--arg1", arg1);
		}
		if (arg2 != null) {
			pythonCommand.addArgument("--arg2",arg2);
        }
        String output;
        try {
            log.info("executing python script for getting cassandra nodetool utility output ");
            output = pythonCommand.execute();
        } catch (CommandLineExitException e) {
            log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
            output = e.getMessage();
            throw new CasaException("Could not get cassandra nodetool output: " + output, e);
        }
        // The whole output is logged at info level and returned unchanged; the exit code is not
        // checked.
        log.info("nodetool utility output: {}", output);
        return output;
    }
    public String getValidateClusterModule() {
        return validateClusterModule;
    }

    @Required
    public PythonCassandraCommand setValidateClusterModule(String validateClusterModule) {
        this.validateClusterModule = validateClusterModule;
        return this;
    }

    public String getDecommissionModule() {
        return decommissionModule;
    }

    @Required
    public PythonCassandraCommand setDecommissionModule(String decommissionModule) {
        this.decommissionModule = decommissionModule;
        return this;
    }

    public String getNetstatsModule() {
        return netstatsModule;
    }

    public PythonCassandraCommand setNetstatsModule(String netstatsModule) {
        this.netstatsModule = netstatsModule;
        return this;
    }

    public String getRemoveNodeModule() {
        return removeNodeModule;
    }

    @Required
    public PythonCassandraCommand setRemoveNodeModule(String removeNodeModule) {
        this.removeNodeModule = removeNodeModule;
        return this;
    }

    public String getCommandDirectoryPath() {
        return commandDirectoryPath;
    }

    @Required
    public PythonCassandraCommand setCommandDirectoryPath(String incoming) {
        // Rejects a value that ends in / or \, so "/opt/scripts/" throws while "/opt/scripts" is
        // kept. A null value throws NullPointerException from endsWith.
        if (incoming.endsWith("/") || incoming.endsWith("\\"))
            throw new IllegalArgumentException("commandDirectoryPath can not have a trailing slash: " + incoming);
        commandDirectoryPath = incoming;
        return this;
    }
    
    public GeneralCommandFactory getGeneralCommandFactory() {
        return generalCommandFactory;
    }

    @Required
    public PythonCassandraCommand setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;
        return this;
    }

    public String getConfigureRolesScriptPath() {
        return configureRolesScriptPath;
    }

    @Required
    public PythonCassandraCommand setConfigureRolesScriptPath(String configureRolesScriptPath) {
        this.configureRolesScriptPath = configureRolesScriptPath;
        return this;
    }

    public String getInitialClusterSetupModule() {
        return initialClusterSetupModule;
    }

    @Required
    public PythonCassandraCommand setInitialClusterSetupModule(String initialClusterSetupModule) {
        this.initialClusterSetupModule = initialClusterSetupModule;
        return this;
    }

    /**
     * This setter and the nodetool utility setter return void, unlike most setters here, so they
     * cannot be chained.
     */
    @Required
    public void setNodetoolStatusModule(String nodetoolStatusModule) {
        this.nodetoolStatusModule = nodetoolStatusModule;
    }

    @Required
    public void setNodetoolUtilityModule(String nodetoolUtilityModule) {
        this.nodetoolUtilityModule = nodetoolUtilityModule;
    }

    public String getSsTableUpgrade() {
        return ssTableUpgrade;
    }

    public void setSsTableUpgrade(String ssTableUpgrade) {
        this.ssTableUpgrade = ssTableUpgrade;
    }

    /**
     * Sets the name of the module used to replicate the Cassandra user among nodes.
     */
    @Required
    public void setReplicateCassandraUserModule (String replicateCassandraUserModule) {
        this.replicateCassandraUserModule = replicateCassandraUserModule;
    }
  
    public void setAdjustReplicationFactorModule(String adjustReplicationFactorModule) {
    	this.adjustReplicationFactorModule = adjustReplicationFactorModule;
    }
    
    public String getAdjustReplicationFactorModule() {
        return adjustReplicationFactorModule;
    }
}
