/*
 * Checked exception for platform operations, built on LocalizedException so it can carry a plain
 * message, a localized message, a cause, or any mix of them; every constructor forwards directly
 * to the matching superclass constructor.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.common.l10n.LocalizedException;
import com.vmware.vcops.common.l10n.LocalizedMsg;

public class PlatformException extends LocalizedException
{
    private static final long serialVersionUID = 4629436523960620300L;

    public PlatformException()
    {
       // The cast fixes which superclass overload receives the null when no localized message
       // exists.
       super((LocalizedMsg)null);
    }
    
    public PlatformException(LocalizedMsg localizedMsg)
    {
        super(localizedMsg);
    }
    
    public PlatformException(String message)
    {
        super(message, (LocalizedMsg)null);
    }
    
    public PlatformException(String message, Throwable cause)
    {
        super(message, (LocalizedMsg)null, cause);

    }
    
    public PlatformException(Throwable cause)
    {
        super((LocalizedMsg)null, cause);

    }
    
    public PlatformException(LocalizedMsg localizedMsg, Throwable cause)
    {
        super(localizedMsg, cause);
    }

    public PlatformException(String msg, LocalizedMsg localizedMsg)
    {
        super(msg, localizedMsg);
    }

    
    public PlatformException(String msg, LocalizedMsg localizedMsg, Throwable cause)
    {
        super(msg, localizedMsg, cause);
    }

}
