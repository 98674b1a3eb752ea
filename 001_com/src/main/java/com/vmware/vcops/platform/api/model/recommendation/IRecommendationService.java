/*
 * Declares the operations on Recommendation objects: create, update, delete, lookup by id,
 * filtered queries, and XML import and export. Filtered queries take a RecommendationQuerySpec
 * built from RecommendationField filters. Results come back wrapped in RecommendationResult or
 * ImportExportResult rather than as bare values, and lookups by id accept a set so that several
 * can be fetched at once.
 */
package com.vmware.vcops.platform.api.model.recommendation;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.model.common.result.ImportExportResult;

import java.util.Collection;
import java.util.Set;

public interface IRecommendationService {

	RecommendationResult createRecommendation(Recommendation recommendation);

	RecommendationResult updateRecommendation(Recommendation recommendation);

	RecommendationResult deleteRecommendation(Set<String> recommendationIds, boolean forceDelete);

	RecommendationResult removeRecommendationFromAlertDefinitions(String alertDefinitionId,
			Collection<String> recommendationIds);

	RecommendationResult getAllRecommendations();

	RecommendationResult queryRecommendations(RecommendationQuerySpec querySpec);

	RecommendationResult getRecommendationById(Set<String> recommendationIds);

	RecommendationResult getActionableRecommendation(String recommendationId, String targetResourceKind);

	Pair<Recommendation, Boolean> isAutomatableRecommendation(String recID);

	ImportExportResult exportRecommendations(Collection<String> ids);

	ImportExportResult importRecommendations(String xml, boolean validateOnly);

	ImportExportResult importRecommendations(String xml, boolean validateOnly, String solutionId);

	RecommendationResult deleteRecommendationsForAdapterKind(String adapterKindKey, boolean updateUserDefined,
			boolean throwExceptionIfRecommendationInUse);

}
