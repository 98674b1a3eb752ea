/*
 * Records a violation over a population: the UUIDs of violating alarms, an optional numeric value
 * and a symptom definition name. The message joins the name and the value with "&#&", and mail
 * text is null. An event update is needed when the value or the UUID list differs.
 */
package com.vmware.vcops.common.violation;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@XStreamAlias("PopulationViolation")
public class PopulationViolation implements Violation, Serializable {

   private static final long serialVersionUID = 1L;
   @XStreamImplicit(itemFieldName = "AlarmUUID")
   private List<String> violatingAlarmUuids = new ArrayList<String>();
   @XStreamAlias("Value")
   private Double value;
   @XStreamAlias("SymptomDefName")
   private String symptomDefName;

   public PopulationViolation(List<String> alarmUuids, Double value, String symptomDefName) {
       // Only the list is checked; value and name may be null. The list is stored without copying.
       if (alarmUuids == null) {
           throw new IllegalArgumentException(
                   "List of violating alarm uuid null while creating Population Violation");
      }
      this.violatingAlarmUuids = alarmUuids;
      this.value = value;
      this.symptomDefName = symptomDefName;
   }
   
   @Override
   public String getMessageInfo() {
      // A name S with value 2.5 gives "S&#&2.5"; a null value gives "S&#&", and a null name prints
      // as "null".
      return symptomDefName + "&#&" + (value == null ? "" : value.toString());
   }

   @Override
   public boolean requiresEventUpdate(Violation compareVio) {
      // The symptom definition name plays no part in this decision.
      if (!(compareVio instanceof PopulationViolation)) {
         return true;
      }
      PopulationViolation o = (PopulationViolation)compareVio;
      // Returns true when either the value or the UUID list differs. List equality depends on
      // order.
      if (!Objects.equals(value, o.value) || !violatingAlarmUuids.equals(o.violatingAlarmUuids)) {
         return true;
      }
      return false;
   }

   @Override
   public String getMessageForMail() {
      return null;
   }

}
