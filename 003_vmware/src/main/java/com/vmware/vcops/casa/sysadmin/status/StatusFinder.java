package com.vmware.vcops.casa.sysadmin.status;

/**
 * <p>StatusFinder defines a chain-of-responsibility model for
 * discovering the current status (state) of a slice.</p>
 * <p>A Finder either returns {@code null} when it is not responsible
 * for the slice (as represented by the Finder which can be used to
 * discover the state of the slice by an earlier finder in the
 * chain-of-responsibility) *OR* a {@code SliceStatusInfo value} when
 * it knows the current status of the slice if the finder is
 * responsible for the slice.</p>
 */
public interface StatusFinder {

   /**
    * Finder either returns null when it is not responsible
    * for the slice *OR* it returns a SliceStatusInfo value when it
    * knows the current status of the slice.
    */
   SliceStatusInfo find();
}
