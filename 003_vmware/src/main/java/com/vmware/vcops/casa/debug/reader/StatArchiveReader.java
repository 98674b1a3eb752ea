package com.vmware.vcops.casa.debug.reader;

import gnu.trove.list.TFloatList;
import gnu.trove.list.TLongList;
import gnu.trove.list.array.TFloatArrayList;
import gnu.trove.list.array.TLongArrayList;
import gnu.trove.map.TLongFloatMap;
import gnu.trove.map.hash.TLongFloatHashMap;
import gnu.trove.set.TLongSet;
import gnu.trove.set.hash.TLongHashSet;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.geode.internal.statistics.StatArchiveReader.ResourceInst;
import org.apache.geode.internal.statistics.StatArchiveReader.ValueFilter;

/**
 * Reads the statistics archives (.gfs files) GemFire writes, with GemFire's own archive reader, and
 * puts their samples on one time line.
 *
 * <p>All samples are read when the reader is built, so it can still be queried after
 * {@link #close()}. Archives last modified before the given time are skipped, but the first archive
 * given is always read.
 */
public class StatArchiveReader implements Closeable {

    private final StatArchiveFile[] archives;
    private final TLongList timestamps;
    private final TLongList restartPoints;

    /**
     * @param archiveFiles archives, newest first.
     * @param sinceMillis samples before this time (epoch milliseconds) are left out.
     * @throws IOException when an archive can't be read.
     */
    public StatArchiveReader(File[] archiveFiles, long sinceMillis) throws IOException {
        List<File> selected = new ArrayList<File>();
        for (int i = 0; i < archiveFiles.length; i++) {
            if (i == 0 || archiveFiles[i].lastModified() >= sinceMillis) {
                selected.add(archiveFiles[i]);
            }
        }
        File[] files = selected.toArray(new File[0]);
        archives = new StatArchiveFile[files.length];
        for (int i = 0; i < files.length; i++) {
            archives[i] = new StatArchiveFile(files[i]);
        }
        org.apache.geode.internal.statistics.StatArchiveReader geodeReader =
                new org.apache.geode.internal.statistics.StatArchiveReader(files, new ValueFilter[0], true);
        try {
            Map<Object, StatArchiveFile> byArchive = new IdentityHashMap<Object, StatArchiveFile>();
            org.apache.geode.internal.statistics.StatArchiveReader.StatArchiveFile[] geodeArchives = geodeReader.getArchives();
            for (int i = 0; i < geodeArchives.length; i++) {
                byArchive.put(geodeArchives[i], archives[i]);
            }
            for (Object o : geodeReader.getResourceInstList()) {
                ResourceInst inst = (ResourceInst) o;
                StatArchiveFile archive = byArchive.get(inst.getArchive());
                if (archive != null) {
                    archive.addResource(inst);
                }
            }
        } finally {
            geodeReader.close();
        }

        // The time line: every sample time of every archive, ascending. Each archive but the oldest
        // starts with a restart of the process that wrote it.
        TLongSet all = new TLongHashSet();
        long[] archiveStarts = new long[archives.length];
        for (int i = 0; i < archives.length; i++) {
            long first = Long.MAX_VALUE;
            for (ResourceInst inst : archives[i].getResources()) {
                for (double t : inst.getSnapshotTimesMillis()) {
                    long time = (long) t;
                    if (time >= sinceMillis) {
                        all.add(time);
                        first = Math.min(first, time);
                    }
                }
            }
            archiveStarts[i] = first;
        }
        long[] sorted = all.toArray();
        java.util.Arrays.sort(sorted);
        timestamps = new TLongArrayList(sorted);
        java.util.Arrays.sort(archiveStarts);
        restartPoints = new TLongArrayList();
        for (int i = 1; i < archiveStarts.length; i++) {
            if (archiveStarts[i] != Long.MAX_VALUE) {
                restartPoints.add(archiveStarts[i]);
            }
        }
    }

    /**
     * @return the archives read, in the order given.
     */
    public StatArchiveFile[] getArchives() {
        return archives;
    }

    /**
     * @return the sample times of all archives, ascending (epoch milliseconds).
     */
    public TLongList getTimestamps() {
        return timestamps;
    }

    /**
     * @return the times at which a later archive starts, i.e. the writing process was restarted.
     */
    public TLongList getRestartPoints() {
        return restartPoints;
    }

    /**
     * The values of one statistic on the time line of {@link #getTimestamps()}: at a time where the
     * statistic has no sample the last value before it is repeated (0 before its first sample).
     * Empty when no archive holds the statistic.
     *
     * @param resource resource instance name, or resource type name.
     * @param stat statistic name.
     */
    public TFloatList getSpecificStatistics(String resource, String stat) {
        TLongFloatMap samples = new TLongFloatHashMap();
        boolean found = false;
        for (StatArchiveFile archive : archives) {
            SimpleValue value = archive.getStatistics(resource, stat);
            if (value == null) {
                continue;
            }
            found = true;
            long[] times = value.getTimestamps();
            float[] values = value.getValues();
            for (int i = 0; i < times.length; i++) {
                samples.put(times[i], values[i]);
            }
        }
        if (!found) {
            return new TFloatArrayList();
        }
        TFloatList result = new TFloatArrayList(timestamps.size());
        float last = 0f;
        for (int i = 0; i < timestamps.size(); i++) {
            long time = timestamps.get(i);
            if (samples.containsKey(time)) {
                last = samples.get(time);
            }
            result.add(last);
        }
        return result;
    }

    /**
     * The archives are read completely when the reader is built and their files closed then, so
     * this has nothing left to release.
     */
    @Override
    public void close() throws IOException {
    }
}
