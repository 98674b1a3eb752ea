/*
 * A paginated result listing adapter kinds, each entry carrying a key, a localized name and
 * description, a kind type and a describe version. The constructor hands the list and search
 * parameters to the pagination base class, and getAdapterKinds returns that class's element list.
 * The error constructor carries a message and tracer instead. Entries sort by key and are never
 * partial, so pagination never treats one entry as an incomplete copy of another.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.l10n.LocaleUtils;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.AdapterKindSearchParam;
import com.vmware.vcops.platform.common.LDUID;

import java.util.List;
import java.util.Map;

public class AdapterKinds extends
PaginationResult<AdapterKindSearchParam.AdapterKindField, AdapterKinds.AdapterKind, String> {

    private static final long serialVersionUID = 1995033807122969092L;

    public AdapterKinds(List<AdapterKind> adapterKinds, AdapterKindSearchParam param) {
        super(adapterKinds, param);
    }

    public AdapterKinds(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public List<AdapterKind> getAdapterKinds() {
        return getElements();
    }

    public static class AdapterKind extends PaginationEntry<AdapterKind, String> {

        private static final long serialVersionUID = -6448671797517962370L;
        public final CommonConstants.AdapterKindType type;
        public final String localizedName;
        public final String localizedDescription;
        public final Integer describeVersion;
        /**
         * Not set by the constructor and not final, so it stays null until a caller assigns it.
         */
        public Map<String, LocaleUtils.LocalizedName> allLocalizedNames;

        public AdapterKind(LDUID lduId, String key, String localizedName, String localizedDescription,
                CommonConstants.AdapterKindType type, Integer describeVersion) {
            super(lduId, key);

            this.localizedName = localizedName;
            this.localizedDescription = localizedDescription;
            this.type = type;
            this.describeVersion = describeVersion;
        }

        /**
         * Identical references compare equal, and any entry sorts after null. Otherwise the order
         * comes only from comparing the two keys, so names, type and version play no part in
         * sorting.
         */
        @Override
        public int compareTo(AdapterKind t) {
            if (this == t) {
                return 0;
            }

            if (t == null) {
                return 1;
            }

            return PaginationEntryComparator.compareValues(this.key, t.key);
        }

        @Override
        public boolean isPartial() {
            return false;
        }

        @Override
        public boolean isPartialVersionOf(PaginationEntry<AdapterKind, String> other) {
            return false;
        }
    }

}
