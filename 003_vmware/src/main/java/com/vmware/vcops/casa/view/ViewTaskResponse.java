/*
 * Applies one finished task's result to slice status views and returns them.
 */
package com.vmware.vcops.casa.view;

import java.util.Collection;

public interface ViewTaskResponse {
	Collection<? extends SliceStatusVO> enrichVOs(Collection<? extends SliceStatusVO> vos);
}
