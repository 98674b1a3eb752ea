package com.galvarex.alive.common.dt.dtobject;

import com.galvarex.alive.common.dataobject.AbnormalityDegreeObject;
import com.galvarex.alive.common.dataobject.DataPoint;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.dataobject.Threshold;
import com.galvarex.alive.common.dataobject.TimeRange;
import com.galvarex.alive.common.dataobject.WeibullObject;
import com.galvarex.alive.common.dataobject.events.EventBase;
import com.galvarex.alive.common.dataobject.events.ValueEvent;
import com.galvarex.alive.common.dt.DTSubtype;
import com.galvarex.alive.common.dt.DTType;
import com.galvarex.alive.common.dt.plugins.PluginBase;
import com.galvarex.alive.common.dt.store.DTObjectSerializer;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Base class for all types of Dynamic Thresholds.
 */
public abstract class DTObject implements Serializable {
    /**
     * Class fields are written by hand in saveToDataStream; Java serialization only matters for
     * callers that use it directly.
     */
    private static final long serialVersionUID = 5738027367215602874L;

    private static final Logger logger = LogManager.getLogger(DTObject.class);

    protected int resourceId;

    protected int attrKeyId;

    protected int engineId;

    protected DTType type;

    protected DTSubtype subtype;

    protected double score = 0.0;

    protected long endTime;

    protected AbnormalityDegreeObject abnormalityObject;

    /**
     * Default limit is 0.5. It is saved as a float, so only float precision survives a save and
     * load, and equals compares it as a float for that reason.
     */
    protected double abnormalityDegreeAlertLimit = 0.5;

    /**
     * Creates a new DTObject.
     */
    public DTObject() {
        // The no-argument form leaves type and subtype null, which the header writes as -1.
        this(0, 0, 0, null, null);
    }

    /**
     * Creates a new DTObject for the given resource and attributeKey.
     * 
     * @param resourceId
     *            the resource id.
     * @param attrKeyId
     *            the attribute key id.
     * @param plugin
     *            the plugin supplying the engine id, type and subtype.
     */
    public DTObject(int resourceId, int attrKeyId, PluginBase plugin) {
        // plugin must not be null, since the engine id, type and subtype are read from it.
        this(resourceId, attrKeyId, plugin.getId(), plugin.getType(), plugin.getSubtype());
    }

    /**
     * Creates a new DTObject for the given resource and attributeKey.
     * 
     * @param resourceId
     *            the resource id.
     * @param attrKeyId
     *            the attribute key id.
     * @param engineId
     *            the plugin id.
     * @param type
     *            the DT type.
     * @param subtype
     *            the DT subtype.
     */
    public DTObject(int resourceId, int attrKeyId, int engineId, DTType type, DTSubtype subtype) {
        this.resourceId = resourceId;
        this.attrKeyId = attrKeyId;
        this.engineId = engineId;
        this.type = type;
        this.subtype = subtype;
    }

    /**
     * Save the contents of <code>this</code> instance to the provided {@link ByteArrayOutputStream}. By default, a {@link DataOutputStream}
     * is created and passed on to {@link #saveToDataStream(DataOutputStream, DTObjectSerializer)}.
     * 
     * @param out
     *            the last {@link ByteArrayOutputStream}.
     * @param dtObjectSerializer
     *            an optional serializer for subclasses of {@link DTObject}.
     * @throws IOException
     */
    public void saveToByteArray(ByteArrayOutputStream out, DTObjectSerializer dtObjectSerializer) throws IOException {
        // DataOutputStream writes straight through to out, so out holds every byte once
        // saveToDataStream returns.
        DataOutputStream dos = new DataOutputStream(out);
        saveToDataStream(dos, dtObjectSerializer);
    }

    /**
     * Load the contents of <code>this</code> instance from the provided {@link ByteArrayInputStream}. By default, a {@link DataInputStream}
     * is created and passed on to {@link #loadFromDataStream(DataInputStream, DTObjectSerializer)}.
     * 
     * @param dis
     *            the last {@link ByteArrayInputStream}.
     * @param dtObjectSerializer
     *            an optional serializer for subclasses of {@link DTObject}.
     * @throws IOException
     */
    public void loadFromByteArray(ByteArrayInputStream dis, DTObjectSerializer dtObjectSerializer) throws IOException {
        DataInputStream ddis = new DataInputStream(dis);
        loadFromDataStream(ddis, dtObjectSerializer);
    }

    /**
     * Save the contents of <code>this</code> instance to the provided {@link DataOutputStream}.
     * <p/>
     * Note! If overriding this method, you must provide your own implementation for {@link #loadFromDataStream(DataInputStream, DTObjectSerializer)}.
     * 
     * @param dos
     *            the last {@link DataOutputStream}
     * @param dtObjectSerializer
     *            an optional serializer for subclasses of {@link DTObject}.
     * @throws IOException
     */
    public void saveToDataStream(DataOutputStream dos, DTObjectSerializer dtObjectSerializer) throws IOException {
        // Header comes before body because loadFromDataStream reads them in this order; swapping
        // them breaks every stored object.
        saveHeaderToDataStream(dos);
        saveBodyToDataStream(dos, dtObjectSerializer);
    }

    /**
     * Load the contents of <code>this</code> instance from the provided {@link DataInputStream}.
     * <p/>
     * Note! If overriding this method, you must provide your own implementation for {@link #saveToDataStream(DataOutputStream, DTObjectSerializer)}.
     * 
     * @param dis
     *            the last {@link DataInputStream}
     * @param dtObjectSerializer
     *            an optional serializer for subclasses of {@link DTObject}.
     * @throws IOException
     */
    public void loadFromDataStream(final DataInputStream dis, DTObjectSerializer dtObjectSerializer) throws IOException {
        loadHeaderFromDataStream(dis);
        loadBodyFromDataStream(dis, dtObjectSerializer);
    }

    /**
     * Field order and widths must match loadHeaderFromDataStream exactly. engineId, type and
     * subtype take one byte each, and readByte sign-extends, so only values in -128..127 survive a
     * round trip. For example, an engineId of 200 reads back as -56.
     */
    protected void saveHeaderToDataStream(final DataOutputStream dos) throws IOException {
        dos.writeInt(resourceId);
        dos.writeInt(attrKeyId);
        dos.writeByte(engineId);
        dos.writeByte((type != null) ? type.ordinal() : -1);
        dos.writeByte((subtype != null) ? subtype.ordinal() : -1);
        dos.writeFloat((float) abnormalityDegreeAlertLimit);
        // Presence flag: 1 means alpha and beta follow, 0 means nothing follows.
        dos.writeByte((abnormalityObject == null) ? 0 : 1);
        if (abnormalityObject != null) {
            WeibullObject wo = abnormalityObject.getWeibullObject();
            dos.writeFloat(wo.getAlpha());
            dos.writeFloat(wo.getBeta());
        }
    }

    protected void loadHeaderFromDataStream(final DataInputStream dis) throws IOException {
        resourceId = dis.readInt();
        attrKeyId = dis.readInt();
        engineId = dis.readByte();
        type = DTType.fromInt(dis.readByte());
        subtype = DTSubtype.fromInt(dis.readByte());
        abnormalityDegreeAlertLimit = dis.readFloat();
        // Any non-zero flag means alpha and beta follow. At end of stream read() returns -1, so
        // the next readFloat throws EOFException. On a 0 flag abnormalityObject keeps whatever
        // value it had before loading.
        if (dis.read() != 0) {
            abnormalityObject = new AbnormalityDegreeObject(new WeibullObject(dis.readFloat(), dis.readFloat()));
        }
    }

    /**
     * Subclasses that keep the default saveToDataStream and loadFromDataStream must override both
     * body methods, or saving and loading fail with IOException.
     */
    protected void saveBodyToDataStream(final DataOutputStream dos, DTObjectSerializer dtObjectSerializer) throws IOException {
        throw new IOException("saveBodyToDataStream is not implemented for DTObject " + this.getClass().getName());
    }

    protected void loadBodyFromDataStream(final DataInputStream dis, DTObjectSerializer dtObjectSerializer) throws IOException {
        throw new IOException("loadBodyFromDataStream is not implemented for DTObject " + this.getClass().getName());
    }

    /**
     * Returns the number of cycles that will happen before the alert (triggered from a DT) will be added to the alert list.
     * 
     * @return the number of cycles.
     */
    protected int getWatchWaitCycle() {
        // Fixed at 3 cycles. Subclasses may override this to change the delay set on every
        // violation event.
        return 3;
    }

    /**
     * Get the resource id.
     * 
     * @return the resource id.
     */
    public int getResourceId() {
        return resourceId;
    }

    /**
     * Get the attribute key id.
     * 
     * @return the attribute key id.
     */
    public int getAttrKeyId() {
        return attrKeyId;
    }

    public int getEngineId() {
        return engineId;
    }

    public DTType getType() {
        return type;
    }

    public DTSubtype getSubType() {
        return subtype;
    }

    public AbnormalityDegreeObject getAbnormalityObject() {
        return abnormalityObject;
    }

    public void setAbnormalityObject(AbnormalityDegreeObject wo) {
        this.abnormalityObject = wo;
    }

    public double getAbnormalityDegreeAlertLimit() {
        return abnormalityDegreeAlertLimit;
    }

    public void setAbnormalityDegreeAlertLimit(double adl) {
        this.abnormalityDegreeAlertLimit = adl;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    /**
     * Return <tt>Threshold</tt> for given <tt>timestamp</tt>. Return null if there is no threshold at given time.
     * 
     * @param timestamp
     *            Time stamp.
     * @return Threshold object or null.
     */
    public Threshold getValidThreshold(long timestamp) {
        try {
            Threshold t = getThreshold(timestamp);
            if (t == null) {
                return null;
            }
            // NaN or infinite bounds count as no threshold, so callers never compare a value
            // against them.
            if (Double.isNaN(t.getMaxThreshold()) || Double.isInfinite(t.getMaxThreshold()) || Double.isNaN(t.getMinThreshold())
                    || Double.isInfinite(t.getMinThreshold())) {
                logger.info("Invalid threshold recived for DTObject resID=" + resourceId + " attrKeyId=" + attrKeyId + " engineId=" + engineId);
                return null;
            }
            return t;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Popular the <tt>DataPointList</tt> with thresholds objects for timestamps of data points.
     * 
     * @param dpList
     *            List of data points.
     */
    public boolean getThresholds(DataPointList dpList) {
        return getThresholds(dpList, null, null);
    }

    /**
     * Popular the <tt>DataPointList</tt> with thresholds objects for timestamps of data points between start time and end time.
     * 
     * @param dpList
     *            List of data points.
     * @param startTime
     *            start time
     * @param endTime
     *            end time
     * @return true if get thresholds successfully. False otherwise.
     */
    public boolean getThresholds(DataPointList dpList, Long startTime, Long endTime) {
        long timestamp = 0;
        Threshold t;

        try {
            // A null or empty list returns false without touching anything.
            if (dpList == null || dpList.length() <= 0) {
                return false;
            }

            DataPoint dataPoint = dpList.begin(startTime, endTime);
            while (dataPoint.next()) {
                timestamp = dataPoint.getTimeStamp();
                t = getValidThreshold(timestamp);

                // Points with no valid threshold keep whatever threshold they already had.
                if (t != null) {
                    dataPoint.setThreshold(t.getMinThreshold(), t.getMaxThreshold());
                }
            }
        } catch (Exception e) {
            // timestamp is the last point reached, or 0 if the failure came before the first
            // point.
            logger.error("Can not get DT for resourceID=" + resourceId + ", attrKeyID=" + attrKeyId + " for timestamp=" + timestamp, e);
            return false;
        }
        return true;
    }

    /**
     * Check data point for DT violation.
     * 
     * @param timestamp
     *            timestamp of metric value can have place
     * @param value
     *            value of metric
     * @return DTEvent or null as the result of check
     */
    public EventBase checkForViolation(long timestamp, double value) {

        Threshold t = getValidThreshold(timestamp);
        if (t != null) {
            // getValidThreshold has already rejected NaN and infinite bounds. The min <= max order
            // is checked only when assertions are enabled.
            assert (t.getMinThreshold() <= t.getMaxThreshold());
            int eventSubclass = 0;
            double threshold = Double.NaN;
            // A value equal to either bound is not a violation, and a NaN value fails both tests
            // and returns null. Example: with bounds 10..20, a value of 25 gives subclass 1 with
            // threshold 20, and a value of 4 gives subclass 2 with threshold 10.
            if (t.getMinThreshold() > value) {
                eventSubclass = 2;
                threshold = t.getMinThreshold();
            } else if (t.getMaxThreshold() < value) {
                eventSubclass = 1;
                threshold = t.getMaxThreshold();
            } else {
                return null;
            }
            ValueEvent event = ValueEvent.createSingleValueEvent(resourceId, 1, eventSubclass, timestamp, null, null);
            event.setNumericViolation(value, getOperator(eventSubclass), threshold, attrKeyId, null);
            event.setType(1);
            event.setWatchWaitCycle(getWatchWaitCycle());
            event.setCriticality(2);
            return event;
        }
        return null;
    }

    /**
     * Maps an event subclass to an operator code: 1 to 15, 2 to 16 and 11 to 17; any other
     * subclass gives -1. checkForViolation only passes 1 or 2.
     */
    private int getOperator(int eventSubclass) {
        int operator = -1;
        switch (eventSubclass) {
            case 1:
                operator = 15;
                break;
            case 2:
                operator = 16;
                break;
            case 11:
                operator = 17;
                break;
        }
        return operator;
    }

    /**
     * Virtual method, returns a Map with which subclass numbers this DTObject type can return. This can either be the DTObject type itself or a sub
     * plugin.
     * 
     * @return A Map with the returned subclass as key and object type as value.
     */
    public Map<Integer, Integer> getReturnedSubclasses() {
        // Keys 1 and 2 are the subclasses checkForViolation emits. A new map is built on every
        // call, so callers may change it freely.
        Map<Integer, Integer> subClasses = new HashMap<Integer, Integer>();
        subClasses.put(1, 1);
        subClasses.put(2, 2);
        return subClasses;
    }

    /**
     * Return new DT sliced to supplied timeRange
     * 
     * @param timeRange
     *            Cut to this timeRange
     */
    public DTObject cutThresholds(TimeRange timeRange) {
        // The base version ignores timeRange and returns this same instance, not a copy.
        return this;
    }

    /**
     * Return the Threshold at given <tt>timestamp</tt>. Return null if there is no threshold at given time.
     * 
     * @param timestamp
     *            time stamp.
     * @return Threshold object or null.
     * @see #getValidThreshold
     */
    public abstract Threshold getThreshold(long timestamp);

    /**
     * Returns true if the DTObject implements saveToByteArray() and loadFromByteArray().
     * <p/>
     * This is used to separate the appropriate deserialization code to use for each map.
     * 
     * @return
     */
    public boolean useSaveToByteArray() {
        return false;
    }

    /**
     * Gets the full class path names that are stored in the map for the data type.
     * <p/>
     * One DTObject will store only one full path class name for the most of the case, unless the data type has bounded data for multiple classes.
     * 
     * @return
     */
    public Set<String> getClassNamesToStoreInMap() {
        Set<String> set = new HashSet<String>(1);
        set.add(this.getClass().getCanonicalName());

        return set;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DTObject)) {
            return false;
        }

        DTObject otherObject = (DTObject) other;

        // score and endTime are not compared. The limit is compared as a float to match the
        // precision it is saved with.
        return (this.resourceId == otherObject.resourceId) && (this.attrKeyId == otherObject.attrKeyId) && (this.engineId == otherObject.engineId)
                && (this.type == otherObject.type) && (this.subtype == otherObject.subtype)
                && (ObjectUtils.equals(this.abnormalityObject, otherObject.abnormalityObject))
                && (((float) this.abnormalityDegreeAlertLimit) == ((float) otherObject.abnormalityDegreeAlertLimit));
    }

    public int hashCode() {
        // Only resourceId and attrKeyId are hashed. Equal objects always share both, so this stays
        // consistent with equals.
        return new HashCodeBuilder(23, 179).append(resourceId).append(attrKeyId).toHashCode();
    }
}
