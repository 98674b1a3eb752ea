/*
 * Rolls finished migrations up into migration properties and statistics on a VDC adapter instance.
 * updateMigrationAttributesOnVdc reads the stored totals and the latest published stats through
 * SuiteClient, then writes updated properties and stats back. The stored lastEndTime acts as a
 * watermark, so only migrations that end after it count as new. Whether a stat key already has a
 * published value decides if counting starts at the watermark or covers all migrations. The
 * counting helpers each scan the migration collection once and skip migrations whose end time is
 * 0, treating them as unfinished.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.util.Pair;
import com.vmware.ops.api.model.property.PropertyContents;
import com.vmware.ops.api.model.stat.Stat;
import com.vmware.ops.api.model.stat.StatContents;
import com.vmware.vcops.adapter3.hcm.client.SuiteClient;
import com.vmware.vcops.adapter3.hcm.data.CurrentMigration;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class VdcStatsCollector {

    private SuiteClient suiteClient = null;
    /**
     * Timestamp stamped on every property and stat written in this run, and the end point of the
     * data-rate interval.
     */
    private long currentCollectionTime = 0;

    private Logger logger;

    public VdcStatsCollector(SuiteClient suiteClient, long currentCollectionTime, AdapterLoggerFactory adapterLoggerFactory) {
        this.suiteClient = suiteClient;
        this.currentCollectionTime = currentCollectionTime;
        this.logger = adapterLoggerFactory.getLogger(VdcStatsCollector.class);
    }

    public void updateMigrationAttributesOnVdc(Map<String, CurrentMigration> idToMigrationsMap, UUID vdcAdapterInstUuid, String vdcAdapterKind) {

        // Nothing is read or written when there are no migrations, which also keeps
        // getEarliestMigrationStartTime from returning Long.MAX_VALUE.
        if (idToMigrationsMap.isEmpty()) {
            return;
        }

        Set<String> propertiesToFetch = new HashSet<>();
        propertiesToFetch.add("migrations|totalMigrations");
        propertiesToFetch.add("migrations|migrationsStartTime");
        propertiesToFetch.add("migrations|lastEndTime");
        propertiesToFetch.add("migrations|totalDataMigrated");
        // Stored values come back as strings, and an absent key means the value was never written.
        // A non-numeric value makes the Long.parseLong calls below throw NumberFormatException.
        Map<String, String> propertyMap = suiteClient.fetchPropertyValueFromVrops(propertiesToFetch, vdcAdapterInstUuid);

        String[] statKeysToFetch = {
            "migrations|incrementalSuccessful",
            "migrations|incrementalFailed",
            "migrations|rateOfDataMigration",
            "migrations|avgTimeTaken",
            "migrations|totalDataMigrated"
        };

        List<Stat.ResourceStats> resourceStats = suiteClient.getLatestStatsOnResource(vdcAdapterInstUuid, statKeysToFetch);

        // Without stat data the run stops before anything is written, including the properties
        // fetched above.
        if (resourceStats == null) {
            return;
        }

        PropertyContents newPropContents = new PropertyContents();
        StatContents newStatContents = new StatContents();

        Collection<CurrentMigration> migrations = idToMigrationsMap.values();

        long migsStartTime = 0;
        // The start time is written once, from the earliest start among the current migrations,
        // and reused on later runs, so the rate below is measured from the first migration seen.
        if (!propertyMap.containsKey("migrations|migrationsStartTime")) {
            migsStartTime = getEarliestMigrationStartTime(migrations);
            newPropContents.addPropertyContent(StatsUtil.createPropertyContent("migrations|migrationsStartTime", Long
                .toString(migsStartTime), currentCollectionTime));
        }
        else {
            String time = propertyMap.get("migrations|migrationsStartTime");
            migsStartTime = Long.parseLong(time);
        }

        long migsLastEndTime = 0;
        // The newest end time among the current migrations becomes the next watermark and is
        // written every run; it is 0 if no migration has ended.
        long curMigsLastEndTime = getLatestMigrationEndTime(migrations);
        if (propertyMap.containsKey("migrations|lastEndTime")) {
            String time = propertyMap.get("migrations|lastEndTime");
            migsLastEndTime = Long.parseLong(time);
        }

        Stat stat = getStatWithKey(resourceStats, "migrations|avgTimeTaken");
        long curTotalMigs = 0;
        if (propertyMap.containsKey("migrations|totalMigrations")) {
            curTotalMigs = Long.parseLong(propertyMap.get("migrations|totalMigrations"));
        }
        // A published avgTimeTaken means earlier runs already counted migrations, so only those
        // that ended after the watermark are added to the stored total. Otherwise every ended
        // migration is counted and replaces the total. Example: a stored total of 4 plus two
        // migrations ended after the watermark gives 6.
        if (stat != null) {
            Pair<Long, Long> pair = getUpdatedAvgTimeTaken(migsLastEndTime, migrations);
            if (pair != null) {
                curTotalMigs += pair.getsecond();
                newStatContents.addStatContent(StatsUtil.createStatContent("migrations|avgTimeTaken", pair.getfirst(),
                        currentCollectionTime));
            }
        }
        else {
            Pair<Long, Long> pair = getUpdatedAvgTimeTaken(0, migrations);
            if (pair != null) {
                curTotalMigs = pair.getsecond();
                newStatContents.addStatContent(StatsUtil.createStatContent("migrations|avgTimeTaken", pair.getfirst(),
                        currentCollectionTime));
            }
        }

        newPropContents.addPropertyContent(StatsUtil.createPropertyContent("migrations|totalMigrations", Long.toString(curTotalMigs),
            currentCollectionTime));

        newPropContents.addPropertyContent(StatsUtil.createPropertyContent("migrations|lastEndTime", Long
            .toString(curMigsLastEndTime), currentCollectionTime));

        stat = getStatWithKey(resourceStats, "migrations|incrementalSuccessful");
        double numMigs = 0;
        // Same rule as for the average: counting starts at the watermark only once a value has
        // been published.
        if (stat != null) {
            numMigs = numSuccessFulMigrations(migsLastEndTime, migrations);
        }
        else {
            numMigs = numSuccessFulMigrations(0, migrations);
        }
        newStatContents.addStatContent(StatsUtil.createStatContent("migrations|incrementalSuccessful", numMigs,
                currentCollectionTime));

        stat = getStatWithKey(resourceStats, "migrations|incrementalFailed");
        numMigs = 0;
        if (stat != null) {
            numMigs = numFailedMigrations(migsLastEndTime, migrations);
        }
        else {
            numMigs = numFailedMigrations(0, migrations);
        }
        newStatContents.addStatContent(StatsUtil.createStatContent("migrations|incrementalFailed", numMigs,
                currentCollectionTime));

        // Two sums are taken: data from migrations that ended after the watermark, and data over
        // every ended migration, which is used when no stored total exists. The casts drop any
        // fractional part.
        long newDataMigrated = (long) totalNewDataMigrated(migsLastEndTime, migrations);
        long totalDataMigrated = (long) totalNewDataMigrated(0, migrations);

        stat = getStatWithKey(resourceStats, "migrations|totalDataMigrated");

        if (propertyMap.containsKey("migrations|totalDataMigrated")) {
            totalDataMigrated = Long.parseLong(propertyMap.get("migrations|totalDataMigrated")) + newDataMigrated;
        }

        newPropContents.addPropertyContent(StatsUtil.createPropertyContent("migrations|totalDataMigrated",
                Long.toString(totalDataMigrated), currentCollectionTime));

        // The long division runs before conversion, so the rate is a whole number, and it throws
        // ArithmeticException if currentCollectionTime equals migsStartTime. Example: a total of
        // 10 with a start 7,200,000 ms earlier gives 10 × 3,600,000 / 7,200,000 = 5 per hour.
        double rateInHrs = (totalDataMigrated * 1000 * 60 * 60 / (currentCollectionTime - migsStartTime));
        newStatContents.addStatContent(StatsUtil.createStatContent("migrations|rateOfDataMigration", rateInHrs,
                currentCollectionTime));

        // Properties are sent before stats, and both are fully built first, so nothing is sent if
        // an earlier step throws.
        suiteClient.updatePropsOnResource(vdcAdapterKind, vdcAdapterInstUuid, newPropContents);
        suiteClient.updateStatsOnResource(vdcAdapterKind, vdcAdapterInstUuid, newStatContents);
    }

    /**
     * Returns the first stat with a matching key across all resources, or null; callers read null
     * as meaning the stat has never been published.
     */
    private Stat getStatWithKey(List<Stat.ResourceStats> statsList, String key) {
        for (Stat.ResourceStats rstat : statsList) {
            for (Stat stat : rstat.getStats().getStatList()) {
                if (key.equals(stat.getStatKey().getKey())) {
                    return stat;
                }
            }
        }
        return null;
    }

    private int numSuccessFulMigrations(long sinceTimestamp, Collection<CurrentMigration> migrations) {
        int numSuccess = 0;
        for (CurrentMigration mig : migrations) {
            // An end time equal to the watermark is excluded, so the migration that set the
            // previous watermark is not counted again.
            if (mig.getEndTime() == 0 || mig.getEndTime() <= sinceTimestamp) {
                continue;
            }
            if (mig.isDone()) {
                ++numSuccess;
            }
        }
        return numSuccess;
    }

    private int numFailedMigrations(long sinceTimestamp, Collection<CurrentMigration> migrations) {
        int numFailed = 0;
        for (CurrentMigration mig : migrations) {
            if (mig.getEndTime() == 0 || mig.getEndTime() <= sinceTimestamp) {
                continue;
            }
            if (mig.didFail()) {
                ++numFailed;
            }
        }
        return numFailed;
    }

    private double totalNewDataMigrated(long sinceTimestamp, Collection<CurrentMigration> migrations) {
        double totalData = 0;
        for (CurrentMigration mig : migrations) {
            // Migrations without a positive size add nothing, and only successful ones count
            // toward data migrated.
            if (mig.getEndTime() == 0 || mig.getEndTime() <= sinceTimestamp || !(mig.getVmSizeGB() > 0)) {
                continue;
            }
            if (mig.isDone()) {
                totalData += mig.getVmSizeGB();
            }
        }
        return totalData;
    }

    // Returns the average duration in minutes of the migrations that ended after sinceTimestamp,
    // paired with how many such migrations there were; null if there were none.

    private Pair<Long, Long> getUpdatedAvgTimeTaken(long sinceTimestamp, Collection<CurrentMigration> migrations) {
        long numberOfNewMigs = 0;
        long sumOfTimeTakenMS = 0;
        for (CurrentMigration mig : migrations) {
            if (mig.getEndTime() == 0 || mig.getEndTime() <= sinceTimestamp) {
                continue;
            }
            ++numberOfNewMigs;
            sumOfTimeTakenMS += (mig.getEndTime() - mig.getStartTime());
        }
        if (numberOfNewMigs < 1) { return null; }

        Pair<Long, Long> pair = new Pair<>();
        // Example: three migrations taking 5,400,000 ms in total give 5,400,000 / 180,000 = 30
        // minutes, and the long division drops any remainder.
        pair.setfirst(sumOfTimeTakenMS / (numberOfNewMigs * 1000 * 60));
        pair.setsecond(numberOfNewMigs);

        return pair;
    }

    private long getEarliestMigrationStartTime(Collection<CurrentMigration> migrations) {
        // Starts at Long.MAX_VALUE so that any smaller start time replaces it; unfinished
        // migrations are included.
        long smallestStartTime = Long.MAX_VALUE;
        for (CurrentMigration mig : migrations) {
            if (mig.getStartTime() < smallestStartTime) {
                smallestStartTime = mig.getStartTime();
            }
        }
        return smallestStartTime;
    }

    private long getLatestMigrationEndTime(Collection<CurrentMigration> migrations) {
        // Stays 0 when no migration has ended.
        long latestEndTime = 0;
        for (CurrentMigration mig : migrations) {
            if (mig.getEndTime() > latestEndTime) {
                latestEndTime = mig.getEndTime();
            }
        }
        return latestEndTime;
    }

}
