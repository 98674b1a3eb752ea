/*
 * Result holding a localized Dictionary. Its data constructor sets the dictionary, and both error
 * constructors set it to null, so getDictionary returns null on failure.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.Dictionary;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class DictionaryResult extends PlatformResult {

    private static final long serialVersionUID = 4432716333360178319L;
    /**
     * final, so it is fixed by whichever constructor runs.
     */
    private final Dictionary dictionary;

    public DictionaryResult(Dictionary dictionary) {
        super();
        this.dictionary = dictionary;
    }

    public DictionaryResult(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
        this.dictionary = null;
    }

    public DictionaryResult(PlatformError platformError, PlatformTracer parentTracer) {
        super(platformError, parentTracer);
        this.dictionary = null;
    }

    public Dictionary getDictionary() {
        return dictionary;
    }
}
