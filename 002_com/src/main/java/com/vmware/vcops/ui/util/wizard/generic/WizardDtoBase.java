package com.vmware.vcops.ui.util.wizard.generic;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base of DTO containing data associated with the VCOPS wizard process.
 * The data is persisted into a file while the wizard is running.
 * Derived classes provide the wizard name and the file path of the persisted data.
 * 
 * @param <K>    - enum of wizard step kinds
 * @param <STEP> - step type of this wizard
 */
public abstract class WizardDtoBase<K extends Enum<?>, STEP extends WizardConfigurationStep<K>> implements Serializable {

    /**
     * default SUID
     */
    private static final long             serialVersionUID = 3725826966221745454L;

    private static final Logger           logger           = Logger.getLogger(WizardDtoBase.class);
    
    /**
     * for sync - helper object {@link #saveToFile()} and {@link #loadFromFile()}
     */
    private static final Object           STATIC_LOCK      = new Object();

    /**
     * steps of this wizard
     */
    protected List<STEP> steps;

    /**
     * deployment status of the whole wizard
     */
    protected WizardConfigurationStatus            deploymentStatus = WizardConfigurationStatus.NotConfigured;

    /**
     * Subclasses must fill steps; the list methods read it without a null check.
     */
    protected WizardDtoBase() {
    }
    
    public final List<STEP> getSteps() {
        return this.steps;
    }

    public final void setSteps(List<STEP> steps) {
        this.steps = steps;
    }

    /**
     * True for an empty step list.
     */
    public final boolean isConfigured() {
        for (STEP step : this.steps) {
            if (WizardConfigurationStatus.Configured != step.getStatus()) {
                return false;
            }
        }

        return true;
    }

    public final WizardConfigurationStatus getDeploymentStatus() {
        return this.deploymentStatus;
    }

    /**
     * null resets to NotConfigured instead of being stored.
     */
    public void setDeploymentStatus(WizardConfigurationStatus status) {
        this.deploymentStatus = null != status ? status : WizardConfigurationStatus.NotConfigured;
    }

    /**
     * Find 0-based index of the step with specified status
     *
     * @param status       status to search for
     * @return result       index found or -1
     */
    public final int firstIndexOf(WizardConfigurationStatus status) {
        assert null != status;
        for (int i = 0; i < this.steps.size(); i++) {
            if (status == this.steps.get(i).getStatus()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Find 0-based index of the step with specified status, but start
     * search from the end of the list to the begin of it.
     *
     * @param status status to search for
     * @return result       index found or -1
     */
    public final int lastIndexOf(WizardConfigurationStatus status) {
        assert null != status;
        for (int i = this.steps.size() - 1; -1 < i; i--) {
            if (status == this.steps.get(i).getStatus()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * @param fromIndex    0-based index to start from (in case types are not unique)
     * @param stepKind     step type to match
     * @return result      step found, if any
     */
    public STEP getStepByKind(int fromIndex, K stepKind) {
        assert 0 <= fromIndex;
        for (int i = fromIndex; i < this.steps.size(); i++) {
            STEP result = this.steps.get(i);
            // Enum constants are singletons, so identity comparison is enough.
            if (result.getKind() == stepKind) {// use type/enum
                return result;
            }
        }

        return null;
    }

    /**
     * Returns the steps before the first NotConfigured one, even if later steps ran.
     */
    public final Collection<STEP> getProcessedSteps() {
        List<STEP> result = new LinkedList<>();
        for (STEP step : getSteps()) {
            WizardConfigurationStatus status = step.getStatus();
            if (WizardConfigurationStatus.NotConfigured == status) {
                break;
            }
            else {
                result.add(step);
            }
        }

        return result;
    }

    /**
     * Returns 0 both when step 0 is Running and when nothing is. For example, steps [Configured,
     * Running] give 1, and [Configured, Configured] give 0.
     */
    public final int getCurrentStepNumber() {
        int result = 0;
        int i = firstIndexOf(WizardConfigurationStatus.Running);
        if(-1 != i) {
            result = i;
        }
        
        return result;
    }
    
    /**
     * wizard name (for log)
     *
     * @return wizard name (log, diag)
     */
    protected abstract String getWizardName();
    
    /**
     * The same path is used for save and load, so it must not change between calls.
     */
    protected abstract String getWizardDtoFilePath();

    /**
     * save state to file using Java serialization.
     */
    public final void saveToFile() {
        // The lock is static, so saves and loads of every wizard type are serialized, even for
        // different paths.
        synchronized (STATIC_LOCK) {
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                // The new state is written to a temporary file and then replaces the existing file.
                String tmpPath = getWizardDtoFilePath() + ".tmp";
                fos = new FileOutputStream(tmpPath);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(this);
                oos.flush();
                fos.flush();
                oos.close();
                oos = null;
                fos = null;
                Files.move(Paths.get(tmpPath), Paths.get(getWizardDtoFilePath()), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException ex) {
                // The error is only logged; callers continue as if the save succeeded.
                logger.error("Failed to save  '" + getWizardName() + "' wizard data: " + ex.getMessage(), ex);
            } finally {
                try {
                    if (null != oos) {
                        oos.close();
                    }
                    if (null != fos) {
                        fos.close();
                    }
                }
                catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * load from file, is expected to return same object type as saved
     * from {@link #saveToFile()}
     *
     * @return object corresponding to concrete implementation of WizardDtoBase if saved,and null on exceptions
     */
    public final Object loadFromFile() {
        // Returns Object, so the caller must cast; null if the file is missing or unreadable.
        Object dto = null;
        synchronized (STATIC_LOCK) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(getWizardDtoFilePath());
                ois = new ObjectInputStream(fis);
                dto = ois.readObject();
            }
            catch (IOException | ClassNotFoundException ex) {
                logger.info("Failed to load '" + getWizardName() + "' wizard data: " + ex.getMessage());
            } finally {
                try {
                    if (null != ois) {
                        ois.close();
                    }
                    if (null != fis) {
                        fis.close();
                    }
                }
                catch (IOException e) {
                    // ignored
                }
            }
        }

        return dto;
    }
   
}
