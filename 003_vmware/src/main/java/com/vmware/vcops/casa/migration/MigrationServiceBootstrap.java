/*
 * Command-line entry point for the migration service, built around one eagerly created singleton.
 * "start" builds a MigrationWorkflow on NettyNode's default port and stores it in the singleton.
 * "stop" calls stopService on the stored workflow only if one exists. Any other argument, or none,
 * just logs a message.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.netty.NettyNode;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MigrationServiceBootstrap {
    private final static Logger logger = LoggerFactory.getLogger(MigrationServiceBootstrap.class);
    /**
     * Created when the class loads, so getInstance and main always see this same object.
     */
    private static MigrationServiceBootstrap self = new MigrationServiceBootstrap();
    private MigrationWorkflow migrationWorkflow;

    public static void main(String [] args) throws Throwable{
        String action;
        logger.info("... ... ... Migration service main !!! args: " + Arrays.toString(args));

        // Checking for null or empty args first keeps args[0] from throwing
        // ArrayIndexOutOfBoundsException.
        if (null!=args && 0!=args.length)
        {
            action = args[0];
            logger.info("... ... ... Migration service main action: " + action);
            
            if (action.equals("start")) {
                logger.info("STARTING CaSA migration service");
                // boot starts the service
                self.setMigrationWorkflow(new MigrationWorkflow(NettyNode.DEFAULT_PORT()));
            } else if (action.equals("stop")) {
                // The workflow is kept only in this process's singleton, so a process started just
                // to run "stop" finds null here and only logs.
                if (null != self.getMigrationWorkflow()) {
                    self.getMigrationWorkflow().stopService();
                }
                logger.info("STOPPING CaSA migration service");
            } else {
                logger.info("CaSA migration service boot wrong arguments. Supported arguments are 'start' and 'stop'");
            }
        }
        else
        {
            logger.info("CaSA migration service boot wrong arguments");
        }

    }

    public void setMigrationWorkflow(MigrationWorkflow migrationWorkflow) {
        this.migrationWorkflow = migrationWorkflow;
    }

    public MigrationWorkflow getMigrationWorkflow() {
        return migrationWorkflow;
    }

    /**
     * Returns the instance created at class load; the private constructor stops any other instance
     * from being made.
     */
    public static synchronized MigrationServiceBootstrap getInstance() {
        return self;
    }

    private MigrationServiceBootstrap() {
    }    
}
