/*
 * Defines the operations for managing alert definitions. Create, read, query, update and delete
 * operations all return AlertDefinitionResult, so a caller reads the definitions, total count and
 * any error from one object type. Export and import operations return ImportExportResult instead,
 * and import takes its content as a String. Several operations come as overloads that add a flag
 * or an identifier to a shorter form.
 */
package com.vmware.vcops.platform.api.model.alertdefinition;

import com.vmware.vcops.platform.api.model.alertdefinition.dataobject.AlertDefQuerySpec;
import com.vmware.vcops.platform.api.model.alertdefinition.dataobject.AlertDefinition;
import com.vmware.vcops.platform.api.model.common.result.ImportExportResult;

import java.util.Collection;
import java.util.Set;

public interface IAlertDefinitionService {

	    AlertDefinitionResult createAlertDefinition(AlertDefinition definition);

	    AlertDefinitionResult createAlertDefinition(AlertDefinition definition, boolean force);

	    AlertDefinitionResult getAlertDefinitions(Collection<String> ids);

	    AlertDefinitionResult getAllAlertDefinitions();

	    AlertDefinitionResult getAlertDefinitions(String adapterKind, String resourceKind);

	    /**
	     * Queries by an AlertDefQuerySpec, whose filters and sort criteria select and order the
	     * definitions; the overload below selects by a set of ids instead.
	     */
	    AlertDefinitionResult queryAlertDefinitions(AlertDefQuerySpec alertDefQuerySpec);

	    AlertDefinitionResult queryAlertDefinitions(Set<String> alertDefinitionIds);
	    
	    AlertDefinitionResult updateAlertDefinition(AlertDefinition definition);

	    AlertDefinitionResult deleteAlertDefinitions(Collection<String> ids);
	    
	    AlertDefinitionResult deleteSolutionContentAlertDefinitions(Collection<String> solutionUUIDs);

	    ImportExportResult exportAlertDefinitions(Collection<String> ids);
	    
	    ImportExportResult exportAlertDefinitionsOnly(Collection<String> ids);

	    ImportExportResult importAlertDefinitions(String content, boolean overwrite);
	    
	    ImportExportResult importAlertDefinitions(String content, boolean overwrite, String solutionId);
	    
	    ImportExportResult exportDefinitions(Collection<String> alertDefinitionIds,
	            Collection<String> adapterKinds, Collection<String> resourceKinds);

	    AlertDefinitionResult deleteAlertDefinitionsForAdapterKind(String adapterKind,
	            boolean includeChildAdapterKinds, boolean deleteSolutionContentOnly);

	    ImportExportResult importAlertDefinitionsWithLocalization(String content, boolean overwrite);
}
