package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Property {
    private static final Logger logger = LoggerFactory.getLogger(Property.class);

    /**
     * Property type; cluster property should coincide for all nodes, local -- not defined in different nodes, so it
     * can theoretically be overwritten
     */
    public enum PropertyType {
        /**
         * Cluster property
         */
        Cluster,

        /**
         * Local property
         */
        Local
    }

    /**
     * Each entry pairs a revision number with its values, and more than one value marks that
     * revision as conflicted. setValue keeps the list sorted, so the last entry is the top
     * revision. The list stays null after the no-argument constructor, so methods that read its
     * size need it set first.
     */
    List<Pair<Long, List<Object>>> revisions;
    String owner;
    Boolean conflict;

        /**
         * Creates new property. It has no revision list.
         */
        public Property() {

        }

    /**
     * Creates Property instance.
     *
     * @param value Property value as String.
     * @param owner Property owner (UUID of owner).
     */
        public Property(String value, String owner) {
            // The list must exist before setValue, which searches and appends to it. A failure is
            // only logged, so the property may be created with no revision.
            this.revisions = new ArrayList<>();
            try {
                setValue(value, 0L);
            } catch (Exception ex) {
                logger.error("EXCEPTION_SET_PROPERTY {}", ex.toString());
            }
            conflict = false;
            this.owner = owner;
        }

    /**
     * Creates Property instance.
     *
     * @param value Property value.
     * @param owner Property owner (UUID of owner).
     */
        public Property(Object value, String owner) {
            this.revisions = new ArrayList<>();
            try {
                setValue(value, 0L);
            } catch (Exception ex) {
                logger.error("EXCEPTION_SET_PROPERTY" + ex);
            }
            conflict = false;
            this.owner = owner;
        }

    /**
     * Returns all revisions in format List&lt;Pair&lt;Long, List&lt;Object&gt;&gt;&gt;.
     *
     * @return All revisions in format List&lt;Pair&lt;Long, List&lt;Object&gt;&gt;&gt;
     */
        public List<Pair<Long, List<Object>>> getRevisions() {
            return revisions;
        }

    /**
     * Returns actual revision of this Property. Returns 0 (zero) if there are no revisions.
     *
     * @return actual revision
     */
        @JsonIgnore
        public Long getTopRevision() {
            List<Pair<Long, List<Object>>> revs = this.getRevisions();
            int sz = revs.size();
            // This relies on the sort in setValue: the last entry is taken as the top revision.
            return sz > 0 ? revs.get(sz - 1).first : 0L;
        }

    /**
     * Gets revision by its number in Long
     *
     * @param revision Revision, as Long
     *
     * @return Revision, or null if not found
     */
        @JsonIgnore
        private Pair<Long, List<Object>> getRevision(Long revision) {
            if (null == revision) {
                return null;
            }
            for (Pair<Long, List<Object>> r : this.revisions) {
                // Compared with equals because boxed Long values outside the small cache are
                // distinct objects.
                if (r.first.equals(revision)) {
                    return r;
                }
            }
            return null;
        }

    /**
     * Returns owner of this Property. Deserializes as "owner". Returns null if no owner exists.
     *
     * @return Owner of property.
     */
        public String getOwner() {
            return this.owner;
        }

    /**
     * Sets owner of this Property. If provided Owner is null, this is a way to remove current owner
     *
     * @param owner Owner to set
     */
        public void setOwner(String owner) {
            this.owner = owner;
        }

    /**
     * Returns top revision of this Property. For Property with conflict in top revision will return null. For empty
     * Property (with no revision) will also return null
     *
     * @return actual value of the property, including Object
     */
        @JsonIgnore
        public Object getValue() {
            List<Pair<Long, List<Object>>> revs = getRevisions();
            int sz = revs.size();
            if (sz > 0) {
                List<Object> lst = revs.get(sz - 1).second;
                // A conflicted top revision returns null, the same as an empty property, so null
                // does not tell these cases apart from a stored null value.
                return lst.size() == 1 ? lst.get(0) : null;
            }
            return null;
        }

    /**
     * Sets value in a revision. If the revision does not exist, a new one is appended; if it exists and does not
     * contain the value yet, the value is added and the property is marked as conflicted.
     *
     * @param value    value to set to property
     * @param revision pointer to revision. if no pointer passed, new revision will be generated, otherwise, value will
     *                 be applied to the exact revision given
     *
     * @throws Exception
     */
        @JsonIgnore
        public void setValue(Object value, Long revision) throws Exception {
            Pair<Long, List<Object>> r = getRevision(revision);

            if (null == r) {
                ArrayList<Object> lstValue = new ArrayList<>();
                lstValue.add(value);
                // A null revision appends top + 1. For example, with revisions 0 and 3 the new one
                // is 4, and on an empty list it is 1.
                this.revisions.add(new Pair<>((revision == null) ? (this.getTopRevision() + 1) : revision, lstValue));
            } else {
                // A value already present in the revision is ignored and does not raise the
                // conflict flag.
                if (!r.second.contains(value)) {
                    r.second.add(value);
                    this.conflict = true;
                }
            }

            // Re-sorted after every insert, because an explicit revision number may be lower than
            // existing ones and the top must stay last.
            Collections.sort(this.revisions, new Comparator<Pair<Long, List<Object>>>() {
                @Override public int compare(Pair<Long, List<Object>> o1, Pair<Long, List<Object>> o2) {
                    return o1.compareTo(o2);
                }
            });
        }

    /**
     * Returns all revision numbers that have more than one value. Returns empty List&lt;&gt;, but never returns null.
     *
     * @return list of conflicted revision numbers, otherwise, empty List&lt;&gt;.
     */
        @JsonIgnore
        public List<Long> getConflicts() {
            List<Long> ret = new ArrayList<>();
            List<Pair<Long, List<Object>>> revs = this.getRevisions();
            for (Pair<Long, List<Object>> rev : revs) {
                List<Object> revVals = rev.second;
                if (revVals.size() > 1) {
                    ret.add(rev.first);
                }
            }
            return ret;
        }

        /**
         * Resolves conflicts according to data provided. Returns true if all revisions are valid and conflicts have gone
         *
         * @param resolutionData
         *         resolution data. Resolution is provided String value map for each conflicted
         *                       revision and may be rejected by Property if one of the values in "candidate values" is
         *                       not existing or if resolution data does not contain exact conflicted revision
         *
         * @return true if conflict is resolved and resolutionData contains correct data needed to resolve the conflict
         *
         */
        public boolean resolveConflicts(Map<Long, String> resolutionData) {
            boolean ret = true;
            List<Pair<Long, List<Object>>> revs = this.getRevisions();

            for (Pair<Long, List<Object>> rev : revs) {
                // Only conflicted revisions need an entry, and extra keys in resolutionData are
                // ignored.
                if (rev.second.size() > 1) {
                    if (resolutionData.containsKey(rev.first)) {
                        String conflictValue = resolutionData.get(rev.first);
                        // Matched with equals against a String, so a non-String stored value such
                        // as Integer 5 never matches "5", and that revision stays conflicted.
                        if (rev.second.contains(conflictValue)) {
                            rev.second.clear();
                            rev.second.add(conflictValue);
                        } else {
                            ret = false;
                        }
                    } else {
                        ret = false;
                    }
                }
            }
            // Revisions resolved in this pass stay resolved even when another fails. For example,
            // if 2 resolves and 5 has no entry, 2 keeps one value and the property is still marked
            // conflicted.
            this.conflict = !ret;
            return ret;
        }

        /**
         * Returns guessed PropertyType of this Property
         *
         * @return PropertyType of this Property
         */
        @JsonIgnore
        public PropertyType getType() {
            // A null owner means Cluster, so setOwner(null) also changes the type.
            return null == this.getOwner() ? PropertyType.Cluster : PropertyType.Local;
        }

    /**
     * Gets conflict status of the property.
     * @return {@code true} in case of conflict of property value; otherwise, {@code false}.
     */
        public Boolean getConflict() {
            return this.conflict;
        }

        /**
         * Sets conflict status of the property
         *
         * @param conflict
         *         the conflict status of the property to set
         */
        public void setConflict(Boolean conflict) {
            this.conflict = conflict;
        }
    }
