/*
 * Carries the outcome of a test along with certificate-check details: one check result plus
 * parallel lists of plain and localized messages. The error and tracer constructors delegate to
 * PlatformResult; merge first merges the base state, then folds in certificate data from another
 * TestResult.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.CheckCertificateResult;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TestResult extends PlatformResult {

    private static final long serialVersionUID = -3266225630598905293L;

    public CheckCertificateResult checkCertificateResult = null;
    /**
     * Both lists start empty and are public, so callers may add to them directly as well as
     * through the add methods.
     */
    public List<String> checkCertificateMessages = new ArrayList<String>();
    public List<LocalizedMsg> checkCertificateLocalizedMessages = new ArrayList<LocalizedMsg>();

    public TestResult() {
    	// no op
    }

    public TestResult(final String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    public TestResult(LocalizedMsg localizedMsg, PlatformTracer tracer) {
        super(localizedMsg, tracer);
    }

    public TestResult(PlatformTracer tracer) {
        super(tracer);
    }

    public TestResult(PlatformError error, PlatformTracer tracer) {
        super(error, tracer);
    }

    public TestResult(Collection<PlatformError> erros, PlatformTracer tracer) {
        super(erros, tracer);
    }

    /* Certificate */
    public void setCheckCertificateResult(CheckCertificateResult checkCertificateResult) {
        this.checkCertificateResult = checkCertificateResult;
    }

    public void addUnknownCertificateMessage(String unknownCertificateMessage){
        this.checkCertificateMessages.add(unknownCertificateMessage);
    }

    /**
     * Adding through this overload keeps the two lists aligned by index; the one-argument overload
     * grows only the plain list.
     */
    public void addUnknownCertificateMessage(String unknownCertificateMessage, LocalizedMsg unknownCertificateLocalizedMessage){
        this.checkCertificateMessages.add(unknownCertificateMessage);
        this.checkCertificateLocalizedMessages.add(unknownCertificateLocalizedMessage);
    }

    @Override
    public void merge(PlatformResult obj) {
        // The base merge runs for every result type, unlike the certificate fields below, which
        // are taken only from another TestResult.
        super.merge(obj);
        if(obj instanceof TestResult){
            TestResult result = (TestResult) obj;
            // The other result's certificate result replaces this one, even when it is null; its
            // plain messages are then appended in order.
            setCheckCertificateResult(result.checkCertificateResult);
            for (String checkCertificateMessage : result.checkCertificateMessages) {
                addUnknownCertificateMessage(checkCertificateMessage);
            }
        }
    }
}
