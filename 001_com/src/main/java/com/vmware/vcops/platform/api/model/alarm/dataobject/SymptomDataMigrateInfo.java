/*
 * Holds seven values describing a symptom for migration as a mutable bean. One constructor fills
 * every field, the no-argument one leaves them at defaults for the setters to fill, and toString
 * prints all seven values.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;

public class SymptomDataMigrateInfo implements Serializable {
   private static final long serialVersionUID = 1539027354539828216L;
   private String adapterKind;
   private String resourceKind;
   /**
    * The constructor takes these two as superMetricId and attributeId and stores them under the
    * 60-suffixed names. Both are boxed and may be null, while the three int fields below default
    * to 0.
    */
   private Integer superMetricId60;
   private Integer attributeId60;
   private int symptomId5x;
   private int eventClass;
   private int eventSubClass;

   public SymptomDataMigrateInfo(String adapterKind, String resourceKind, Integer superMetricId, Integer attributeId,
                                 int symptomId5x, int eventClass, int eventSubClass) {
      this.adapterKind = adapterKind;
      this.resourceKind = resourceKind;
      this.superMetricId60 = superMetricId;
      this.attributeId60 = attributeId;
      this.symptomId5x = symptomId5x;
      this.eventClass = eventClass;
      this.eventSubClass = eventSubClass;
   }

   /**
    * Leaves adapterKind, resourceKind, superMetricId60 and attributeId60 null and the three ints
    * at 0 until setters run.
    */
   public SymptomDataMigrateInfo() {
   }

   public String getAdapterKind() {
      return adapterKind;
   }

   public void setAdapterKind(String adapterKind) {
      this.adapterKind = adapterKind;
   }

   public String getResourceKind() {
      return resourceKind;
   }

   public void setResourceKind(String resourceKind) {
      this.resourceKind = resourceKind;
   }

   public Integer getSuperMetricId60() {
      return superMetricId60;
   }

   public void setSuperMetricId60(Integer superMetricId60) {
      this.superMetricId60 = superMetricId60;
   }

   public Integer getAttributeId60() {
      return attributeId60;
   }

   public void setAttributeId60(Integer attributeId60) {
      this.attributeId60 = attributeId60;
   }

   public int getSymptomId5x() {
      return symptomId5x;
   }

   public void setSymptomId5x(int symptomId5x) {
      this.symptomId5x = symptomId5x;
   }

   public int getEventClass() {
      return eventClass;
   }

   public void setEventClass(int eventClass) {
      this.eventClass = eventClass;
   }

   public int getEventSubClass() {
      return eventSubClass;
   }

   public void setEventSubClass(int eventSubClass) {
      this.eventSubClass = eventSubClass;
   }

   /**
    * Lists the fields in declaration order, so a no-argument instance prints
    * "SymptomDataMigrateInfo [adapterKind=null, resourceKind=null, superMetricId60=null,
    * attributeId60=null, symptomId5x=0, eventClass=0, eventSubClass=0]".
    */
   @Override
   public String toString() {
      return "SymptomDataMigrateInfo [adapterKind=" + adapterKind + ", resourceKind=" + resourceKind
            + ", superMetricId60=" + superMetricId60 + ", attributeId60=" + attributeId60 + ", symptomId5x="
            + symptomId5x + ", eventClass=" + eventClass + ", eventSubClass=" + eventSubClass + "]";
   }
}
