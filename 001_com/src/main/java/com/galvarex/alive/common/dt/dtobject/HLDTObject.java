/*
 * Samples another DTObject's thresholds once every five minutes over a time range and keeps them
 * run-length encoded as separate min and max lists of (count, value) runs. The converting
 * constructor walks the range once and extends a run while consecutive samples repeat.
 * getThreshold turns a timestamp into a slot index and sums run counts to find the covering run.
 * saveToDataStream and loadFromDataStream replace the base header and body layout with their own,
 * so the two must be changed together field by field. Slots without a threshold are stored as NaN
 * and are returned as null.
 */
package com.galvarex.alive.common.dt.dtobject;

import com.galvarex.alive.common.dataobject.AbnormalityDegreeObject;
import com.galvarex.alive.common.dataobject.Threshold;
import com.galvarex.alive.common.dataobject.TimeRange;
import com.galvarex.alive.common.dataobject.WeibullObject;
import com.galvarex.alive.common.dt.DTSubtype;
import com.galvarex.alive.common.dt.DTType;
import com.galvarex.alive.common.dt.store.DTObjectSerializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HLDTObject extends DTObject {

    private static final long serialVersionUID = 6788691090925810812L;
    /**
     * Width of one slot in milliseconds. Stored run counts are counted in slots, so the
     * constructor, getThreshold and saved data all depend on this value.
     */
    public static final int DT_INTERVAL = 5 * 60 * 1000; // 5 min

    /**
     * One run: value holds for count consecutive slots, and a NaN value marks slots that had no
     * threshold.
     */
    private static class TItem implements Serializable {

        private static final long serialVersionUID = 5220184381571086665L;

        public int count;

        public float value;

        TItem(int count, float value) {
            this.count = count;
            this.value = value;
        }
    }

    /**
     * After construction or loading, the counts in this list sum to length, the same as in
     * maxThresholds.
     */
    private List<TItem> minThresholds;

    private List<TItem> maxThresholds;

    /**
     * Timestamp of slot 0; earlier timestamps have no threshold.
     */
    private long startTime;

    private int length;

    /**
     * Empty DT object for reading from stream
     */
    public HLDTObject() {
        super();
        // With empty lists, getThreshold finds no run, keeps NaN and returns null until data is
        // loaded.
        this.minThresholds = Collections.emptyList();
        this.maxThresholds = Collections.emptyList();

    }

    /**
     * Builds the HLDTObject by sampling the thresholds of the given DTObject over the given time range.
     * 
     * @param dtObject
     *            DTObject to be converted.
     * @param timeRange
     *            Desired time interval.
     */
    public HLDTObject(DTObject dtObject, TimeRange timeRange) {
        super(dtObject.getResourceId(), dtObject.getAttrKeyId(), dtObject.getEngineId(), dtObject.getType(), dtObject.getSubType());

        this.minThresholds = new LinkedList<TItem>();
        this.maxThresholds = new LinkedList<TItem>();

        this.score = dtObject.getScore();
        this.endTime = dtObject.getEndTime();
        this.abnormalityDegreeAlertLimit = dtObject.getAbnormalityDegreeAlertLimit();
        this.abnormalityObject = dtObject.getAbnormalityObject();

        startTime = timeRange.startTime;
        // Both ends are included when aligned: a range from 0 to 600000 ms gives 1 + 2 = 3 slots
        // at 0, 300000 and 600000, while an end of 700000 still gives 3 slots.
        length = 1 + (int) ((timeRange.endTime - timeRange.startTime) / DT_INTERVAL);

        // Null means no run has started yet, so the first sample always opens a run.
        Float prevMin = null;
        Float prevMax = null;

        int cntMin = 0, cntMax = 0;
        for (int i = 0; i < length; i++) {
            // just get thresholds for every 5 minutes
            Threshold th = dtObject.getThreshold(startTime + (long) i * DT_INTERVAL);
            // A missing threshold becomes NaN for both bounds, so such slots form runs like any
            // other value.
            float thMin, thMax;
            if (th != null) {
                thMin = (float) th.getMinThreshold();
                thMax = (float) th.getMaxThreshold();
            } else
                thMin = thMax = Float.NaN;

            // run-length encode: extend the current run while the value (or NaN) repeats
            if (prevMin == null || (Float.isNaN(prevMin) && Float.isNaN(thMin)) || (prevMin == thMin)) {
                // The separate NaN test is needed because NaN never equals itself. prevMin ==
                // thMin unboxes prevMin, so it compares values, not references.
                cntMin++;
                if (prevMin == null) {
                    prevMin = thMin;
                }
            } else {
                // The value changed, so the finished run is stored and a new run of length 1
                // starts. For samples 1, 1, 2 this stores (2, 1.0) here and leaves (1, 2.0) open.
                minThresholds.add(new TItem(cntMin, prevMin));
                prevMin = thMin;
                cntMin = 1;
            }
            if (prevMax == null || (Float.isNaN(prevMax) && Float.isNaN(thMax)) || (prevMax == thMax)) {
                cntMax++;
                if (prevMax == null) {
                    prevMax = thMax;
                }
            } else {
                maxThresholds.add(new TItem(cntMax, prevMax));
                prevMax = thMax;
                cntMax = 1;
            }
        }

        // The loop only stores a run when the value changes, so the last open run of each list is
        // stored here.
        minThresholds.add(new TItem(cntMin, prevMin));
        maxThresholds.add(new TItem(cntMax, prevMax));
    }

    public Threshold getThreshold(long timestamp) {
        if (timestamp >= startTime) {

            // The slot index comes from integer division. With startTime 0, a timestamp of 700000
            // gives i = 2. Indexes past the last slot match no run and end as null.
            int i = (int) ((timestamp - startTime) / DT_INTERVAL);
            float thMin = Float.NaN, thMax = Float.NaN;
            int pos = 0;

            // Counts are summed until they pass i. For runs [(2, a), (1, b)], pos becomes 2 and
            // then 3, so i = 2 falls in run b.
            for (TItem it : minThresholds) {
                pos += it.count;
                if (i < pos) {
                    thMin = it.value;
                    break;
                }
            }
            pos = 0;
            for (TItem it : maxThresholds) {
                pos += it.count;
                if (i < pos) {
                    thMax = it.value;
                    break;
                }
            }

            // If either bound is missing, no threshold is returned, which matches the NaN the
            // constructor stores for absent thresholds.
            if (Float.isNaN(thMin) || Float.isNaN(thMax))
                return null;
            return new Threshold(thMin, thMax);
        }
        return null;
    }

    @Override
    public void saveToDataStream(DataOutputStream dos, DTObjectSerializer dtObjectSerializer) throws IOException {
        // This layout writes engineId as an int and includes startTime. It does not write score or
        // endTime, so those are not restored on load.
        dos.writeInt(resourceId);
        dos.writeInt(attrKeyId);
        dos.writeInt(engineId);
        dos.writeLong(startTime);
        // write and read each move one unsigned byte, so a null type written as -1 is passed back
        // to fromInt as 255.
        dos.write((type != null) ? type.ordinal() : -1);
        dos.write((subtype != null) ? subtype.ordinal() : -1);

        dos.write((abnormalityObject == null) ? 0 : 1);
        if (abnormalityObject != null) {
            WeibullObject wo = abnormalityObject.getWeibullObject();
            // The alert limit is written only together with the abnormality object.
            dos.writeFloat((float) abnormalityDegreeAlertLimit);
            dos.writeFloat(wo.getAlpha());
            dos.writeFloat(wo.getBeta());

        }

        // Each list is written as its run count, followed by that many (count, value) pairs.
        int size = minThresholds.size();
        dos.writeInt(size);
        for (TItem it : minThresholds) {
            dos.writeInt(it.count);
            dos.writeFloat(it.value);
        }
        size = maxThresholds.size();
        dos.writeInt(size);
        for (TItem it : maxThresholds) {
            dos.writeInt(it.count);
            dos.writeFloat(it.value);
        }
    }

    @Override
    public void loadFromDataStream(DataInputStream dis, DTObjectSerializer dtObjectSerializer) throws IOException {
        resourceId = dis.readInt();
        attrKeyId = dis.readInt();
        engineId = dis.readInt();
        startTime = dis.readLong();
        type = DTType.fromInt(dis.read());
        subtype = DTSubtype.fromInt(dis.read());
        // When the flag is 0, the alert limit and abnormality object keep whatever values the
        // instance already has.
        if (dis.read() != 0) {
            abnormalityDegreeAlertLimit = dis.readFloat();
            abnormalityObject = new AbnormalityDegreeObject(new WeibullObject(dis.readFloat(), dis.readFloat()));
        }

        // len1 and len2 add up the run counts of each list, so the check below can confirm both
        // lists cover the same number of slots.
        int size, len1 = 0, len2 = 0;
        size = dis.readInt();
        this.minThresholds = new ArrayList<TItem>(size);
        for (int i = 0; i < size; i++) {
            TItem it = new TItem(dis.readInt(), dis.readFloat());
            len1 += it.count;
            minThresholds.add(it);
        }
        size = dis.readInt();
        this.maxThresholds = new ArrayList<TItem>(size);
        for (int i = 0; i < size; i++) {
            TItem it = new TItem(dis.readInt(), dis.readFloat());
            len2 += it.count;
            maxThresholds.add(it);
        }
        if (len1 != len2) {
            throw new IOException("Failed to read Min/Max thresholds.");
        }
        // length is not stored; it is rebuilt from the summed run counts.
        length = len1;
    }

    /**
     * For test only.
     * 
     * @param dtObject
     * @param timeRange
     */
    protected void test_validate(DTObject dtObject, TimeRange timeRange) {
        // Compares this object with its source field by field. The abnormality object is compared
        // by reference. Thresholds are then compared at every slot from the start to the end of
        // the range. The first mismatch is printed and stops the check; nothing is thrown to the
        // caller.
        Threshold t1 = null, t2 = null;
        long timestamp = 0;
        try {
            if (this.getResourceId() != dtObject.getResourceId()) {
                throw new Exception("getResourceId()");
            }

            if (this.getAttrKeyId() != dtObject.getAttrKeyId()) {
                throw new Exception("getAttrKeyId()");
            }

            if (this.getEngineId() != dtObject.getEngineId()) {
                throw new Exception("getEngineId()");
            }

            if (this.getType() != dtObject.getType()) {
                throw new Exception("getType()");
            }

            if (this.getSubType() != dtObject.getSubType()) {
                throw new Exception("getSubType()");
            }

            if (this.getEndTime() != dtObject.getEndTime()) {
                throw new Exception("getEndTime()");
            }

            if (this.getScore().doubleValue() != dtObject.getScore().doubleValue()) {
                throw new Exception("getScore()");
            }

            if (this.getAbnormalityDegreeAlertLimit() != dtObject.getAbnormalityDegreeAlertLimit()) {
                throw new Exception("getAbnormalityDegreeAlertLimit()");
            }

            if (this.getAbnormalityObject() != dtObject.getAbnormalityObject()) {
                throw new Exception("getAbnormalityObject()");
            }

            timestamp = timeRange.startTime;
            while (timestamp <= timeRange.endTime) {
                t1 = this.getThreshold(timestamp);
                t2 = dtObject.getThreshold(timestamp);

                boolean ok = (t1 == null) ? (t2 == null) : ((t1.maxThreshold == t2.maxThreshold) && (t1.minThreshold == t2.minThreshold));

                if (!ok) {
                    throw new Exception("Wromg DT for timestamp: " + timestamp);
                }

                timestamp = timestamp + DT_INTERVAL;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
