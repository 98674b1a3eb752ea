/*
 * A wizard step that also collects pre-localized error messages from CASA results, so the messages
 * stay attached to the step they came from.
 */
package com.vmware.vcops.ui.util.wizard.generic;

import com.vmware.vcops.util.result.PreLocalizedUIMessage;
import com.vmware.vcops.util.result.ResultUIBase;

import java.util.LinkedList;
import java.util.List;

public class CasaPertainingWizardStep<K extends Enum<?>> extends WizardConfigurationStep<K> {

    private static final long                    serialVersionUID   = 9027663145440007309L;

    /**
     * maps CASA messages to this Wizard step
     */
    private volatile List<PreLocalizedUIMessage> casaErrorMessages  = new LinkedList<PreLocalizedUIMessage>();

    public CasaPertainingWizardStep(K stepKind, boolean isReversible) {
        super(stepKind, isReversible);
    }

    public List<PreLocalizedUIMessage> getCasaErrorMessages() {
        return casaErrorMessages;
    }

    public void setCasaErrorMessages(List<PreLocalizedUIMessage> errorMessages) {
        this.casaErrorMessages = errorMessages;
    }

    /**
     * set CASA result into Wizard
     *
     * @param casaResult - {@link ResultUIBase } derived, carries UI messages back
     * @return - same result passed in
     */
    public ResultUIBase addCasaResult(ResultUIBase casaResult) {
        // A null result, or a result with no message list, changes nothing. Otherwise all of its
        // messages are appended, keeping earlier ones and duplicates. A list set to null is
        // re-created first. The argument is returned so the call can be wrapped around the call
        // that produced it.
        if (null != casaResult && null != casaResult.getPreLocalizedErrorMessages()) {
            if (null == casaErrorMessages) {
                casaErrorMessages = new LinkedList<>();
            }
            casaErrorMessages.addAll(casaResult.getPreLocalizedErrorMessages());
        }
        return casaResult;
    }
}
