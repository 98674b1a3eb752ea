/*
 * A list of SitePairing that also keeps two maps, from source endpoint id and from destination
 * endpoint id to a pairing, so lookups need no scan. Each overridden add, remove, set, clear and
 * bulk method updates the maps right after the list changes. Map keys are the ids read when a
 * pairing is added. When several pairings share an id, the map holds the one added last.
 */
package com.vmware.vcops.adapter3.hcm.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class SitePairings extends ArrayList<SitePairing> {
    /**
     * maps for direct resource lookups using source or dest endpoints
     */
    private Map<String, SitePairing> m_sourceEndpointIdMap = new HashMap<String, SitePairing>();
    private Map<String, SitePairing> m_destEndpointIdMap = new HashMap<String, SitePairing>();

    @Override
    public boolean add(SitePairing sp) {
        if (super.add(sp)) {
            addToMaps(sp);
            return true;
        }
        return false;
    }

    @Override
    public void add(int i, SitePairing sp) {
        super.add(i, sp);
        addToMaps(sp);
    }

    @Override
    public boolean addAll(Collection<? extends SitePairing> all) {
        if (super.addAll(all)) {
            for (SitePairing sp : all) {
                addToMaps(sp);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean addAll(int i, Collection<? extends SitePairing> all) {
        if (super.addAll(i, all)) {
            for (SitePairing sp : all) {
                addToMaps(sp);
            }
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        super.clear();
        clearMaps();
    }

    @Override
    public SitePairing set(int index, SitePairing sp) {
        // The old entries are removed before the new ones are added. In the reverse order, setting
        // the same pairing back at its index would add its entries and then delete them.
        SitePairing oldSp = super.set(index, sp);
        removeFromMaps(oldSp);
        addToMaps(sp);
        return oldSp;
    }

    @Override
    public SitePairing remove(int index) {
        SitePairing oldSp = super.remove(index);
        removeFromMaps(oldSp);
        return oldSp;
    }

    @Override
    public boolean remove(Object o) {
        if (super.remove(o)) {
            removeFromMaps((SitePairing) o);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeIf(Predicate<? super SitePairing> filter) {
        // The pairings the filter takes out are noted, and leave the maps once the list has changed.
        List<SitePairing> removed = new ArrayList<SitePairing>();
        // removed.add returns true, so the && leaves the filter's answer unchanged while recording
        // each pairing that goes.
        if (super.removeIf(sp -> filter.test(sp) && removed.add(sp))) {
            for (SitePairing sp : removed) {
                removeFromMaps(sp);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> all) {
        // Routed through removeIf so the maps drop exactly the pairings that leave the list.
        return removeIf(sp -> !all.contains(sp));
    }

    @Override
    public boolean removeAll(Collection<?> all) {
        if (super.removeAll(all)) {
            // Every element of the argument is taken out of the maps. removeFromMaps only drops
            // entries still pointing at that element, so elements that were not in the list leave
            // other pairings' entries alone.
            for (Object o : all) {
                removeFromMaps((SitePairing) o);
            }
            return true;
        }
        return false;
    }

    public SitePairing getForSourceEndpointId(String endpointId) {
        return m_sourceEndpointIdMap.get(endpointId);
    }

    public SitePairing getForDestEndpointId(String endpointId) {
        return m_destEndpointIdMap.get(endpointId);
    }

    private void addToMaps(SitePairing sp) {
        m_sourceEndpointIdMap.put(sp.getSourceEndpointId(), sp);
        m_destEndpointIdMap.put(sp.getDestEndpointId(), sp);
    }

    /**
     * Null is ignored, which covers a null returned by set or remove for a slot that held null.
     */
    private void removeFromMaps(SitePairing sp) {
        if (sp == null) {
            return;
        }
        // only drop the entries that still point at this pairing
        m_sourceEndpointIdMap.remove(sp.getSourceEndpointId(), sp);
        m_destEndpointIdMap.remove(sp.getDestEndpointId(), sp);
    }

    private void clearMaps() {
        m_sourceEndpointIdMap.clear();
        m_destEndpointIdMap.clear();
    }
}
