/*
 * ValueEvent is an event that carries one Violation describing why a metric, property, composite,
 * population or comparison value fired. A static factory builds the event and fixes its type, then
 * the caller attaches a violation through the setter that matches that type. Later reads
 * (attribute id, metric key, message) branch on the type and cast the violation, so the type and
 * the violation's class must agree. Equality and hashing rest on identity fields plus the
 * attribute id taken from the violation, and updateEvent merges a newer event's violation and
 * flags into this one.
 */
package com.galvarex.alive.common.dataobject.events;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.violation.ComparisonSymptomViolation;
import com.vmware.vcops.common.violation.MetricViolation;
import com.vmware.vcops.common.violation.MultipleViolation;
import com.vmware.vcops.common.violation.NumericViolation;
import com.vmware.vcops.common.violation.NumericViolationForStringHT;
import com.vmware.vcops.common.violation.PopulationViolation;
import com.vmware.vcops.common.violation.StringViolation;
import com.vmware.vcops.common.violation.Violation;
import com.vmware.vcops.platform.common.StringReferenceCache;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class ValueEvent extends EventBase {

    private static final long serialVersionUID = 1L;
    
    /**
     * Shared by all instances; type-mismatched violation setters and rejected updates report here
     * instead of throwing.
     */
    protected static Logger logger = LogManager
            .getLogger(ValueEvent.class);
    
    /**
     * Starts as VALUE from the no-arg constructor and is overwritten by the composite, population
     * and comparison factories. The numeric and string setters turn VALUE into PROPERTYVALUE when
     * no metric key id is given. getAttrId32 and getMetricKey choose their cast from this field.
     */
    protected CommonConstants.EventTypes type;
    /**
     * Object that keeps violation information
     */
    private Violation violation;
    
    /**
     * Defaults to false; it is carried over by the copy constructor and by updateEvent.
     */
    protected boolean keyPerformanceIndicator = false;
    
    // Flag that indicates that symptom event is local
    protected boolean isLocal = true;

    /**
     * The violation is assigned by reference, so the copy and the source share one Violation
     * object.
     */
    public ValueEvent(ValueEvent valueEvent) {
        super (valueEvent);
        keyPerformanceIndicator = valueEvent.isKeyPerformanceIndicator();
        isLocal = valueEvent.isLocal();
        type = valueEvent.type;
        violation = valueEvent.violation;
    }
    /**
     * Leaves the violation null, so a violation setter must run before getMessageInfo or the
     * attribute getters are used.
     */
    public ValueEvent () {
        type = CommonConstants.EventTypes.VALUE;
    }
    
    /*
     * family of creator routines
     * 
     * Whoever is using these routines MUST understand the difference between
     * METRIC, PROPERTY, POPULATION, etc.
     */

    private static ValueEvent createValueEvent(
            Integer resourceId,
            Integer eventClass,
            Integer eventSubclass,
            Long startTimeUtc,
            Boolean isKI,
            Boolean isLocal) {
        // Each null argument keeps the default already in place: isLocal stays true,
        // keyPerformanceIndicator stays false, and the EventBase fields keep whatever they start
        // with. The type is left at VALUE for callers to change.
        ValueEvent evt = new ValueEvent();
                
        if (resourceId != null) {
            evt.resId = resourceId;
        }
        
        if (eventClass != null) {
            evt.eventClass = eventClass;
        }
        
        if (eventSubclass != null) {
            evt.eventSubclass = eventSubclass;
        }
        
        if (startTimeUtc != null) {
            evt.startDate = startTimeUtc;
        }
        
        if (isKI != null) {
            evt.keyPerformanceIndicator = isKI;
        }
        
        if (isLocal != null) {
            evt.isLocal = isLocal;
        }
        
        return evt;
    }

    public static ValueEvent createSingleValueEvent(
            Integer resourceId,
            Integer eventClass,
            Integer eventSubclass,
            Long startTimeUtc,
            Boolean isKI,
            Boolean isLocal) {
        
        // The result keeps type VALUE, so it accepts setNumericViolation, setStringViolation or
        // setNumericViolationForStringHT.
        return createValueEvent(resourceId, eventClass, eventSubclass, startTimeUtc, isKI, isLocal);    
    }
    
    public static ValueEvent createCompositeValueEvent(
            Integer resourceId,
            Integer eventClass,
            Integer eventSubclass,
            Long startTimeUtc,
            Boolean isKI,
            Boolean isLocal) {
        ValueEvent evt = createValueEvent(
                resourceId, eventClass, eventSubclass,
                startTimeUtc, isKI, isLocal);
        // Only setMultipleViolation accepts an event of this type.
        evt.type = CommonConstants.EventTypes.COMPOSITEVALUE;
        return evt;
    }
    
    public static ValueEvent createPopulationValueEvent(
            Integer resourceId,
            Integer eventClass,
            Integer eventSubclass,
            Long startTimeUtc,
            Boolean isKI,
            Boolean isLocal) {
        ValueEvent evt = createValueEvent(
                resourceId, eventClass, eventSubclass,
                startTimeUtc, isKI, isLocal);
        // Only setPopulationViolation accepts an event of this type.
        evt.type = CommonConstants.EventTypes.POPULATIONVALUE;
        return evt;
    }
    
    public static ValueEvent createComparisonValueEvent(
            Integer resourceId,
            Integer eventClass,
            Integer eventSubclass,
            Long startTimeUtc,
            Boolean isKI,
            Boolean isLocal) {
        ValueEvent evt = createValueEvent(
                resourceId, eventClass, eventSubclass,
                startTimeUtc, isKI, isLocal);
        // Only the two comparison symptom setters accept an event of this type; getAttrId32 and
        // getMetricKey then read the left-hand metric.
        evt.type = CommonConstants.EventTypes.COMPARISONVALUE;
        return evt;
    }    
    
    public boolean isLocal () {
        return isLocal;
    }
    
    public void setIsLocal (boolean isLocal) {
        this.isLocal = isLocal;
    }
    
    /**
     * Get the attribute id (if value event is of VALUE or COMPARISONVALUE type)
     * 
     * @return metrickey id if value event applies
     */
    public int getAttrId32 () {
        // -1 is returned for composite, population and property events, and for a comparison whose
        // left-hand id is null. For example, a VALUE event built with metric key id 42 returns 42.
        // For VALUE the id is unboxed without a null check; the setters keep this sound by
        // switching to PROPERTYVALUE whenever the id is null.
        int attrId32 = -1;
        if (type == CommonConstants.EventTypes.VALUE) {
            // Assertions run only with -ea; without them a mismatched violation fails at the cast
            // with ClassCastException.
            assert (violation instanceof MetricViolation);
            MetricViolation mviolation = (MetricViolation)violation;
            attrId32 = mviolation.getMetricKeyId();
        } else if (type == CommonConstants.EventTypes.COMPARISONVALUE) {
            assert (violation instanceof ComparisonSymptomViolation);
            ComparisonSymptomViolation cViolation = (ComparisonSymptomViolation) violation;
            if (cViolation.getMetricViolation().getMetricKeyId() != null) {
                attrId32 = cViolation.getMetricViolation().getMetricKeyId();
            }
        }
        return attrId32;
    }
    
    /**
     * Returns null for composite and population events. For property events the key is the only
     * identifier, because their id is null.
     */
    public MetricKey getMetricKey () {
        MetricKey metricKey = null;
        if (type == CommonConstants.EventTypes.VALUE || type == CommonConstants.EventTypes.PROPERTYVALUE) {
            assert (violation instanceof MetricViolation);
            MetricViolation mviolation = (MetricViolation)violation;
            metricKey = mviolation.getMetricKey();
        } else if (type == CommonConstants.EventTypes.COMPARISONVALUE) {
            assert (violation instanceof ComparisonSymptomViolation);
            ComparisonSymptomViolation cViolation = (ComparisonSymptomViolation) violation;
            metricKey = cViolation.getMetricViolation().getMetricKey();
        }
        return metricKey;
    }
    
    
    /**
     * Get event message
     */
    @Override
    public String getMessageInfo () {
        // Throws NullPointerException if no violation has been attached yet.
        return violation.getMessageInfo();        
    }
    
    /**
     * Takes over the violation and flags of a newer value event
     * for the same resource and attribute.
     */
    @Override
    public void updateEvent( EventBase newEvent ) {
        // A non-ValueEvent is logged and ignored rather than rejected with an exception.
        if (!( newEvent instanceof ValueEvent)){
            logger.error("Cannot update. Wrong event type");
            return;
        }
        
        // Only a strictly later update date is applied; an equal or older one is dropped silently,
        // with no log.
        if( newEvent.getUpdateDate() > this.getUpdateDate() ){
            ValueEvent ve = (ValueEvent)newEvent;
            // Composite and population events both yield -1 here, so for them this check always
            // passes.
            if (getAttrId32() != ve.getAttrId32()){
                logger.error("Cannot update. Attribute ids are different: " + getAttrId32() + " is not eqaul to "+ ve.getAttrId32());
                return;
            }
            if (getResId() != newEvent.getResId()){
                logger.error("Cannot update. Resource ids are different: " + getResId() + " is not equal to "+ ((ValueEvent) newEvent).getResId());
                return;
            }
            // symptomDefinitionId is passed through StringReferenceCache instead of being assigned
            // directly.
            this.symptomDefinitionId = StringReferenceCache.getInstance().get( ve.symptomDefinitionId) ;
            this.violation = ve.violation;
            this.isLocal = ve.isLocal();
            this.setKeyPerformanceIndicator( ve.isKeyPerformanceIndicator() );
            // Reached only after both id checks pass, so a rejected update leaves the base-class
            // state untouched too.
            super.updateEvent( newEvent );
        }
        
    }
    
    // Related to update
    
    public boolean isKeyPerformanceIndicator() {
        return keyPerformanceIndicator;
    }
    
    public void setKeyPerformanceIndicator (boolean value) {
        keyPerformanceIndicator = value;
    }
    
    @Override
    public boolean equals (Object obj) {
        // Violation contents and the local and KPI flags take no part in equality. Two events with
        // different observed values but the same resource, attribute, class, subclass and alarm id
        // are equal. xAlarmID matches when both are null or both are equal.
        if (this == obj) return true;
        if (obj instanceof ValueEvent) {
            ValueEvent other = (ValueEvent)obj;
            return this.resId == other.resId
                    && this.getAttrId32() == other.getAttrId32()
                    && this.eventClass == other .eventClass
                    && this.eventSubclass == other.eventSubclass
                    && ((this.xAlarmID != null 
                    && other.xAlarmID != null
                    && this.xAlarmID.equals(other.xAlarmID)) ||
                   (this.xAlarmID == null &&
                    other.xAlarmID == null));
        } else {
            return false;
        }
    }
    
    /**
     * Returns true only when exactly one argument is null. Two distinct non-null events return
     * false whatever their contents.
     */
    public static boolean requiresUpdate (ValueEvent activeEvent, ValueEvent newEvent) {
        if (activeEvent == newEvent) return false;
        //only if one is null. if both are null then it should return false.. i.e. in the above if.
        if ((activeEvent == null && newEvent != null) ||
            (activeEvent != null && newEvent == null))
            return true;
        return false;
    }
    
    @Override
    public int hashCode () {
        // Hashes the same fields equals compares, including the derived attribute id, so equal
        // events share a hash code.
        HashCodeBuilder builder = new HashCodeBuilder(55, 197);
        return builder.append(resId).
                    append(eventClass).
                    append(eventSubclass).
                    append(getAttrId32()).
                    append(xAlarmID).
                    toHashCode();
    }
    
    /**
     * Routines to set specific violations
     */
    public void setViolation (Violation violation) {
        // Unlike the specialised setters, no type check is done; the caller must keep the
        // violation's class in line with the type that the getters cast on.
        this.violation = violation;
    }
    
    public Violation getViolation () {
        return violation;
    }
    
    // Only for VALUE event (not for composite or for population)
    public void setNumericViolation (double observedValue,int operator,double threshold,
            int metricKeyId) {
        // The key is passed as null, so the id is always present and the event stays VALUE.
        this.setNumericViolation(observedValue,operator,threshold, Integer.valueOf(metricKeyId), null);

    }
    
    public void setNumericViolation(double observedValue, int operator, double threshold,
            Integer metricKeyId, MetricKey metricKey) {
        // Argument validation throws before the type check, whereas a type mismatch only logs and
        // leaves the current violation in place.
        if( metricKeyId == null && metricKey == null){
            throw new IllegalArgumentException("Both metricKeyId and metricName cant be null when creating Numeric Violation");
        }
        if (this.type != CommonConstants.EventTypes.VALUE) {
            ValueEvent.logger.error("Not a single value event");
            return;
        }
        NumericViolation numericViolation = new NumericViolation(observedValue,operator,threshold,metricKeyId,metricKey);
        /** this is a property metric. */
        if(metricKeyId == null){
            this.type = CommonConstants.EventTypes.PROPERTYVALUE;
        }
        violation = numericViolation;
    }

    public void setStringViolation(String observedValue, int operator, String threshold,
            Integer metricKeyId, MetricKey metricKey) {
        if( metricKeyId == null && metricKey == null){
            throw new IllegalArgumentException("Both metricKeyId and metricName cant be null when creating String Violation");
        }
        if (this.type != CommonConstants.EventTypes.VALUE) {
            ValueEvent.logger.error("Not a single value event");
            return;
        }
        
        StringViolation stringViolation = new StringViolation(observedValue,
                operator, threshold, metricKeyId, metricKey);
        /** this is a property metric. */
        if(metricKeyId == null){
            this.type = CommonConstants.EventTypes.PROPERTYVALUE;
        }
        violation = stringViolation;
    }
    
    public void setStringComparisonSymptomViolation(String lhsValue, Integer lhsMetricKeyId,
            MetricKey lhsMetricKey, int operator, String rhsValue, Integer rhsMetricKeyId,
            MetricKey rhsMetricKey) {
        if( lhsMetricKeyId == null && lhsMetricKey == null){
            throw new IllegalArgumentException("Both LHSmetricKeyId and LHSmetricName cant be null when creating String Comparison Violation");
        }
        if( rhsMetricKeyId == null && rhsMetricKey == null){
            throw new IllegalArgumentException("Both RHSmetricKeyId and RHSmetricName cant be null when creating String Comparison Violation");
        }
        // Both sides are validated before the type check, so bad arguments throw even on an event
        // of the wrong type.
        if (this.type != CommonConstants.EventTypes.COMPARISONVALUE) {
            ValueEvent.logger.error("Not a comparison value event");
            return;
        }
        
        // The left-hand value and the right-hand value become observed value and threshold of one
        // StringViolation. The right-hand metric identity is stored separately in the
        // ComparisonSymptomViolation.
        StringViolation stringViolation = new StringViolation(lhsValue,
                operator, rhsValue, lhsMetricKeyId, lhsMetricKey);
        
        // Unlike the single-value setters, a null left-hand id does not change the type; the event
        // stays COMPARISONVALUE.
        ComparisonSymptomViolation compViolation = new ComparisonSymptomViolation(stringViolation, rhsMetricKey, rhsMetricKeyId);
        violation = compViolation;
    }
    
    public void setNumericComparisonSymptomViolation(double lhsValue, Integer lhsMetricKeyId,
            MetricKey lhsMetricKey, int operator, double rhsValue, Integer rhsMetricKeyId,
            MetricKey rhsMetricKey) {
        if( lhsMetricKeyId == null && lhsMetricKey == null){
            throw new IllegalArgumentException("Both LHSmetricKeyId and LHSmetricName cant be null when creating Numeric Comparison Violation");
        }
        if( rhsMetricKeyId == null && rhsMetricKey == null){
            throw new IllegalArgumentException("Both RHSmetricKeyId and RHSmetricName cant be null when creating Numeric Comparison Violation");
        }
        if (this.type != CommonConstants.EventTypes.COMPARISONVALUE) {
            ValueEvent.logger.error("Not a comparison value event");
            return;
        }
        
        // Numeric counterpart of the string comparison: the inner NumericViolation holds both
        // values and the left-hand metric identity.
        NumericViolation stringViolation = new NumericViolation(lhsValue,
                operator, rhsValue, lhsMetricKeyId, lhsMetricKey);
        
        ComparisonSymptomViolation compViolation = new ComparisonSymptomViolation(stringViolation, rhsMetricKey, rhsMetricKeyId);
        violation = compViolation;
    }

    /**
     * Pairs a numeric observed value with both a numeric and a string threshold; the id and
     * property rules match setNumericViolation.
     */
    public void setNumericViolationForStringHT(double observedValue, int operator,
            double numericThreshold, String strThreshold, Integer metricKeyId,
            MetricKey metricKey) {
        if( metricKeyId == null && metricKey == null){
            throw new IllegalArgumentException("Both metricKeyId and metricName cant be null when creating Numeric Violation");
        }
        if (this.type != CommonConstants.EventTypes.VALUE) {
            ValueEvent.logger.error("Not a single value event");
            return;
        }
        
        NumericViolationForStringHT stringViolation = new NumericViolationForStringHT(observedValue,
                operator, numericThreshold, strThreshold, metricKeyId, metricKey);
        /** this is a property metric. */
        if(metricKeyId == null){
            this.type = CommonConstants.EventTypes.PROPERTYVALUE;
        }
        violation = stringViolation;
    }
    
    /**
     * The list is handed to MultipleViolation unchecked. getAttrId32 and getMetricKey return -1
     * and null for this type.
     */
    public void setMultipleViolation (List<MetricViolation> violations) {
        if (this.type != CommonConstants.EventTypes.COMPOSITEVALUE) {
            ValueEvent.logger.error("Not a composite value event");
            return;
        }
        MultipleViolation multipleViolation = new MultipleViolation(violations);
        violation = multipleViolation;
    }
    
    /**
     * minOrMax and populationType are passed through unvalidated; only the event type is checked.
     */
    public void setPopulationViolation (List<String> matches, Double minOrMax, String populationType) {        
        if (this.type != CommonConstants.EventTypes.POPULATIONVALUE) {
            ValueEvent.logger.error("Not a population value event");
            return;
        }
        PopulationViolation populationViolation = new PopulationViolation(matches, minOrMax, populationType);
        violation = populationViolation;
    }
    
    public CommonConstants.EventTypes getValueEventType() {
        return type;
    }

    /**
     * No validation happens here. Changing the type after a violation is attached changes which
     * cast the attribute getters attempt, and which violation setters will accept further calls.
     */
    public void setValueEventType(CommonConstants.EventTypes type) {
        this.type = type;
    }
           
}
