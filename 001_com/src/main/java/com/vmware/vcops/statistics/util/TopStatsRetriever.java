/*
 * Picks the highest-counted entries from a map of counters and returns them in rank order. Entries
 * are sorted by descending count, ties by descending key, then cut to topCount, where -1 means
 * all. Entries whose count is not above zero are dropped after the cut, so the result can hold
 * fewer than topCount items. A LinkedHashMap keeps the sorted order for callers.
 */
package com.vmware.vcops.statistics.util;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TopStatsRetriever {

    public static Map<String, DoubleCounter> getTop(final Map<String, DoubleCounter> stats, int topCount) {
        final Map<String, DoubleCounter> result = new LinkedHashMap<String, DoubleCounter>();

        // Null or empty input gives an empty map, never null.
        if (stats == null || stats.isEmpty())
            return result;

        final List<Map.Entry<String, DoubleCounter>> itemsToSort = new LinkedList<Map.Entry<String, DoubleCounter>>(stats.entrySet());
        itemsToSort.sort(new TopStatsRetriever.StatsEntryComparator());

        // With 5 entries, topCount 3 gives 3 and topCount 10 gives 5; any negative value other
        // than -1 makes subList throw.
        int subListSize = topCount == -1 ? stats.size() :
                stats.size() > topCount ? topCount : stats.size();
        final List<Map.Entry<String, DoubleCounter>> entries = itemsToSort.subList(0, subListSize);

        for (Map.Entry<String, DoubleCounter> entry : entries)
            if (entry.getValue().getCount() > 0)
                result.put(entry.getKey(), entry.getValue());

        return result;
    }

    private static class StatsEntryComparator implements Comparator<Map.Entry<String, DoubleCounter>> {
        @Override
        public int compare(Map.Entry<String, DoubleCounter> entry1, Map.Entry<String, DoubleCounter> entry2) {
            double count1 = entry1.getValue().getCount();
            double count2 = entry2.getValue().getCount();

            if (count1 < count2)
                return 1;

            if (count1 > count2)
                return -1;

            // Equal counts order keys in reverse, so "b" comes before "a".
            return entry2.getKey().compareTo(entry1.getKey());
        }
    }
}
