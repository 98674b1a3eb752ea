/*
 * Fills the cert and key placeholders in the shell command with file names taken from the
 * certificate generation task's document, then runs the command through CommonShellTask. This is
 * skipped when a cert.type file in the SSL directory marks the certificates as custom. setTsk must
 * be called before run, since run reads tsk's document whenever the certificates are not custom.
 */
package com.vmware.workflow.utils.casa;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.CommonShellTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class CertLinkTask extends CommonShellTask{
    
    BouncyCastleCertGenTask tsk;

    public static final String CS_CERT_PATH_TEMPL = "{CS_CERT_PATH}";
    public static final String CS_KEY_PATH_TEMPL = "{CS_KEY_PATH}";
    public static final String CUSTOM_ENTRY = "CUSTOM";

    public static final String CERT_TYPE_FNAME = "cert.type";

    public CertLinkTask(){
        super();
    }
    
    public <T extends AbstractCommon & IParent> CertLinkTask(T parent, String uuid, String version) throws Exception{
        super(parent, uuid, version);
    }
    
    public Boolean run(){
        //if certificates are not custom then make links, otherwise leave them as they are
        String custom = BouncyCastleCertGenTask.SSL_DIR_PATH + "cert.type";
        logger().info("Custom cert path " + custom);

        File cf = new File(custom);
        if(cf.exists()){
            logger().info("Cert type file exists");
            try{
                List<String> ctypelns = Files.readAllLines(Paths.get(custom));
                if(ctypelns.isEmpty() == false){
                    String ctype = ctypelns.get(0);
                    // Only the first line is checked, and any text containing CUSTOM counts, for
                    // example CUSTOM_CERT. The links are then left alone and the task reports
                    // success without running the command.
                    if(ctype.contains(CUSTOM_ENTRY)){
                        logger().info("CUSTOM cert links are not changed");
                        return true;
                    }
                }
            } catch (IOException ex) {
                // A read error is only logged, and the task falls through to relinking.
                logger().error(ex.toString());
            }
        }

        logger().info("Update link files");

        String cmd = (String)getDocument().getProperty("commonShellCommand");
        String cscert = (String)tsk.getDocument().getProperty("cert_fname");
        String cskey = (String)tsk.getDocument().getProperty("key_fname");
        cmd = cmd.replace(CS_CERT_PATH_TEMPL, cscert);
        cmd = cmd.replace(CS_KEY_PATH_TEMPL, cskey);
        // The substituted command is stored under ShellCommand, while commonShellCommand keeps the
        // template with its placeholders.
        getDocument().putProperty("ShellCommand", AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), cmd);

        logger().info("Update link files cmd " + cmd);

        return super.run();
    }

    public BouncyCastleCertGenTask getTsk() {
        return tsk;
    }

    public void setTsk(BouncyCastleCertGenTask tsk) {
        this.tsk = tsk;
    }
}
