package com.vmware.vcops.platform.api.model.common.comparator;

import com.vmware.vcops.platform.api.model.alarm.query.SortCriteria;
import com.vmware.vcops.platform.api.model.recommendation.Recommendation;
import com.vmware.vcops.platform.api.model.recommendation.RecommendationField;
import com.vmware.vcops.platform.api.model.recommendation.RecommendedAction;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * The comparator for comparing <code>Recommendation</code> objects according to the provided list of sort criterion.
 * The comparator of the first criterion has the highest priority and the comparator of the last criterion has the
 * lowest priority in the selection process. Only if the comparison result of the current sort criteria returned by a
 * criteria is 0 (or EQUAL), then the next criteria will be applied.
 *
 */
public class RecommendationComparator implements Comparator<Recommendation> {

    /**
     * Criteria in priority order. A null list makes every pair of non-null recommendations compare
     * as equal.
     */
    private final List<SortCriteria<RecommendationField<?>>>        sortCriteriaList;
    /**
     * Must be set before sorting by modifiedByUuid, otherwise that criterion throws
     * NullPointerException.
     */
    private UserNameComparator                                      userNameComparator;

    /**
     * Constructor
     *
     * @param sortCriteriaList
     *            The list of criteria
     */
    public RecommendationComparator(final List<SortCriteria<RecommendationField<?>>> sortCriteriaList) {
        this.sortCriteriaList = sortCriteriaList;
    }

    /**
     * Setter for user name comparator, used to retrieve the user's detail information e.g. first name, last name for
     * comparing
     *
     * @param userNameComparator
     *            The user name comparator.
     */
    public void setUserNameComparator(UserNameComparator userNameComparator) {
        this.userNameComparator = userNameComparator;

    }

    /**
     * Null stays null, so the user name comparator sees a missing modifier. A string that is not a
     * UUID makes UUID.fromString throw IllegalArgumentException.
     */
    private UUID getUUID(String uuidStr) {
        if (uuidStr == null) {
            return null;
        }
        return UUID.fromString(uuidStr);
    }

    @Override
    public int compare(Recommendation o1, Recommendation o2) {
        if (o1 == o2) {
            return 0;
        }
        // A null recommendation sorts before any non-null one, whatever the sort direction.
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }

        int ret = 0;
        if (sortCriteriaList != null) {
            for (SortCriteria<RecommendationField<?>> sortCriteria : sortCriteriaList) {
                RecommendationField<?> f = sortCriteria.getSortBy();
                // A null field leaves the name empty. It then matches none of the named fields and
                // takes the action branch below.
                String name = "";

                if (f != null) {
                    name = f.getFieldName();
                }

                if (name.equals(RecommendationField.description.getFieldName())) {
                    ret = compareValues(o1.getDescription(), o2.getDescription());
                } else if (name.equals(RecommendationField.adapterSourceName.getFieldName())) {
                    ret = compareValues(o1.getAdapterSourceName(), o2.getAdapterSourceName());
                } else if (name.equals(RecommendationField.solutionSourceName.getFieldName())) {
                    ret = compareValues(o1.getSolutionSourceName(), o2.getSolutionSourceName());
                } else if (name.equals(RecommendationField.adapterOrSolutionSourceName.getFieldName())) {
                    // Each side uses its adapter source name, else its solution source name. With
                    // no adapter name and a solution name "X", the key is "X".
                    String s1 = null;
                    String s2 = null;

                    if (o1.getAdapterSourceName() != null) {
                        s1 = o1.getAdapterSourceName();
                    } else if (o1.getSolutionSourceName() != null) {
                        s1 = o1.getSolutionSourceName();
                    }

                    if (o2.getAdapterSourceName() != null) {
                        s2 = o2.getAdapterSourceName();
                    } else if (o2.getSolutionSourceName() != null) {
                        s2 = o2.getSolutionSourceName();
                    }

                    ret = compareValues(s1, s2);
                } else if (name.equals(RecommendationField.modifiedByUuid.getFieldName())) {
                    ret = userNameComparator.compare(getUUID(o1.getModifiedByUuid()), getUUID(o2.getModifiedByUuid()));
                } else if (name.equals(RecommendationField.lastModificationTime.getFieldName())) {
                    ret = compareValues(o1.getLastModificationTimeUtc(), o2.getLastModificationTimeUtc());
                } else {
                    RecommendedAction a1 = o1.getAction();
                    RecommendedAction a2 = o2.getAction();

                    // this is how I get from true/false to -1/1
                    final int ret_coef = (sortCriteria.isAscending() ? 1 : 0) * 2 - 1;

                    // Identical actions, including both null, tie on this criterion, so the next
                    // criterion is consulted.
                    if (a1 == a2) {
                        continue;
                    }
                    // ret_coef already holds the direction (ascending 1*2-1 = 1, descending 0*2-1
                    // = -1). These early returns skip the inversion below, so a null action comes
                    // first ascending and last descending.
                    if (a1 == null) {
                        return -1 * ret_coef;
                    }
                    if (a2 == null) {
                        return 1 * ret_coef;
                    }

                    if (name.equals(RecommendationField.targetResourceKind.getFieldName())) {
                        ret = compareValues(a1.getTargetResourceKind(), a2.getTargetResourceKind());
                    } else if (name.equals(RecommendationField.targetAdapter.getFieldName())) {
                        ret = compareValues(a1.getTargetAdapterKey(), a2.getTargetAdapterKey());
                    } else if (name.equals(RecommendationField.actionAdapter.getFieldName())) {
                        ret = compareValues(a1.getActionAdapterKey(), a2.getActionAdapterKey());
                    } else if (name.equals(RecommendationField.methodName.getFieldName())) {
                        ret = compareValues(a1.getLocalizedMethodName(), a2.getLocalizedMethodName());
                    }
                }

                // The first criterion that tells the two apart decides, and its sign is flipped
                // for descending order.
                if (ret != 0) {// compared differently, no need to check the
                               // other criteria
                    if (!sortCriteria.isAscending()) {
                        ret *= -1;
                    }
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Gets the incoming list of sort criterion.
     *
     * @return the incoming list of sort criterion.
     */
    public List<SortCriteria<RecommendationField<?>>> getSortCriteriaList() {
        return sortCriteriaList;
    }

    /**
     * Compare values which derived from Comparable object.
     */
    public static <T extends Comparable<T>> int compareValues(T a, T b) {
        // Starting at -1 covers a == null with b non-null, so null sorts before any value. Both
        // null gives 0.
        int ret = -1;
        if (a == b) {
            ret = 0;
        } else {
            if (a != null) {
                if (b != null) { // both are not null
                    ret = a.compareTo(b);
                } else { // a is not null, and b is null, so a > b
                    ret = 1;
                }
            }
        }
        return ret;
    }

    /**
     * Compare String values.
     */
    public static int compareValues(String a, String b) {
        // Same null rules as the generic overload, but case is ignored: "abc" and "ABC" compare as
        // 0. String arguments resolve to this overload.
        int ret = -1;
        if (a == b) {
            ret = 0;
        } else {
            if (a != null) {
                if (b != null) { // both are not null
                    ret = a.compareToIgnoreCase(b);
                } else { // a is not null, and b is null, so a > b
                    ret = 1;
                }
            }
        }
        return ret;
    }

}
