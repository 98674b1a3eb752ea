package com.vmware.vcops.platform.api.model.onlineCapacity.scenario;

import com.vmware.statsplatform.persistence.global.IGlobalSerializable;
import com.vmware.vcops.platform.api.model.common.comparator.UUIDComparator;

import java.util.Comparator;
import java.util.UUID;

/**
 * Base object for a scenario including general non related scenario information
 *
 * To create a new scenario type extend this class, it implements IGlobalSerializable
 * so it can be stored in the global store
 *
 */
public class Scenario implements IGlobalSerializable {
   /**
    * Base scenario class ID
    */
   private static final long serialVersionUID = 4798740017418595306L;

   /**
    * Global store key prefix for scenarios
    */
   public static final String SCENARIO_PREFIX = "scenario-";

   /**
    * Scenario namespace
    */
   public static final String SCENARIO_NAMESPACE = "scenario";

   /**
    * Basic data every scenario needs to have
    */
   private UUID id;
   private String name;
   private String type;
   private long creationDate;
   private long startDate;
   private long endDate;


   /**
    * Stores every value as given, with no checks; a null id makes getUniqueKey throw a
    * NullPointerException.
    */
   public Scenario(UUID iId, String iName, String iType, long iCreationDate, long iStartDate, long iEndDate)
   {
      id = iId;
      name = iName;
      type = iType;
      creationDate = iCreationDate;
      startDate = iStartDate;
      endDate = iEndDate;
   }

   /**
    * Create the unique key the scenarios are stored as
    * @return the unique key
    */
   public String getUniqueKey() {
      // The key is the prefix followed by the UUID text, for example "scenario-" plus the
      // 36-character UUID form, so two scenarios with equal ids share one store key.
      return SCENARIO_PREFIX + id.toString();
   }

   /**
     * Scenarios do not handle version, always return zero
     */
   public long getVersion() {
      return 0;
   }

   /**
    * The value is ignored, so getVersion keeps returning 0 after any call.
    */
   public void setVersion(long version) {
      //No version control
   }

   /**
    * Get the scenario name
    * @return the name of the scenario
    */
   public String getName() {
      return name;
   }

   /**
    * Set a new name for the scenario
    * @param iName replaces current name with iName
    */
   public void setName(String iName)
   {
      name = iName;
   }

   /**
    * Get the create date as defined by the caller
    * @return the date created for this scenario
    */
   public long getCreationDate() {
      return creationDate;
   }

   /**
    * Reset the create date for the scenario
    * @param iCreationDate replaces the current create date for the scenario with iCreationDate
    */
   public void setCreationDate(long iCreationDate)
   {
      creationDate = iCreationDate;
   }

   /**
    * Get the type of scenario this is
    * @return a string identifying the type specific data of the scenario
    */
   public String getType() {
      return type;
   }
   /**
    * Reset the type of the scenario
    * @param iType replace current type
    */
   public void setType(String iType)
   {
      type = iType;
   }


   /**
    * Set the UUID for the scenario, please ensure it is fit to form a unique key as part of the string SCENARIO_PREFIX
    * @param iId
    */
   public void setId(UUID iId) {
      id = iId;
   }


   /**
    * Retrieve the id that this scenario is referred to as
    * @return the id of the scenario
    */
   public UUID getId() {
      return id;
   }

   /**
    * Get the timestamp for the start date of the scenario this is valid for
    * Note that the meaning is opaque to the scenario as a whole, its varies specific to each type
    * @return the scenario start date
    */
   public long getStartDate() {
      return startDate;
   }

   /**
    * Reset the start date of this scenario to a new value
    * @param iStartDate reset start date to iStartDate
    */
   public void setStartDate(long iStartDate)
   {
      startDate = iStartDate;
   }

   /**
    * Get the end date this is valid for
    * Note that the meaning is opaque to the scenario as a whole, its varies specific to each type
    * @return the end date
    */
   public long getEndDate() {
      return endDate;
   }

   /**
    * Reset the scenario end date
    * @param iEndDate replace the current scenario end date with iEndDate
    */
   public void setEndDate(long iEndDate)
   {
      this.endDate = iEndDate;
   }


   /**
    * Used for sorting scenarios
    */
   public static class ScenarioComparator implements Comparator<Scenario>
   {
      private ScenarioSortField sortField;
      private boolean ascending;

      /**
       * The sort field must not be null once two distinct non-null scenarios are compared, since
       * switching on a null enum throws a NullPointerException.
       */
      public ScenarioComparator(ScenarioSortField iSortField, boolean iIsAscending)
      {
         sortField = iSortField;
         ascending = iIsAscending;
      }


      /**
       * Compare two scenarios by the configured sort field, reversed when not ascending
       * @return negative if o1 sorts first, 0 for equals and positive if o2 sorts first
       */
      @Override
      public int compare(Scenario o1, Scenario o2) {
         //Handle simple case of references being equalish
         if (o1 == o2) {
            return 0;
         }
         //Not the same but one of them is null, null sorts first
         if (o1 == null) {
            return -1;
         }
         if (o2 == null) {
            return 1;
         }
         //Do the comparing based on the sort field given
         int result = 0;
         // A field with no case here leaves result at 0, so every pair compares as equal.
         switch(sortField) {
            case ID:
               result = UUIDComparator.compareValues(o1.getId(), o2.getId());
               break;
            case NAME:
               result = compareValues(o1.getName(), o2.getName());
               break;
            case TYPE:
               result = compareValues(o1.getType(), o2.getType());
               break;
            case CREATION_DATE:
               result = Long.compare(o1.getCreationDate(), o2.getCreationDate());
               break;
            case START_DATE:
               result = Long.compare(o1.getStartDate(), o2.getStartDate());
               break;
            case END_DATE:
               result = Long.compare(o1.getEndDate(), o2.getEndDate());
               break;
            default:
         }

         //reverse the order for descending sorting
         if (result != 0 && !ascending) {
            result *= -1;
         }
         return result;
      }

      /**
       * Null sorts before any string and two nulls are equal; otherwise the order ignores case, so
       * "abc" and "ABC" compare as 0.
       */
      private int compareValues(String o1, String o2) {
         // The starting -1 is the answer when o1 is null and o2 is not.
         int result = -1;

         if (o1 == o2) {
            result = 0;
         } else if (o1 != null) {
            if (o2 != null) {
               result = o1.compareToIgnoreCase(o2);
            } else {
               result = 1;
            }
         }
         return result;
      }

   }


   /**
    * Each constant carries the lower camel case name that fromName matches against, ignoring case.
    */
   public enum ScenarioSortField {
      ID("id"),
      NAME("name"),
      TYPE("type"),
      CREATION_DATE("creationDate"),
      START_DATE("startDate"),
      END_DATE("endDate");

      private final String name;

      private ScenarioSortField(String iName)
      {
         name = iName;
      }

      /**
       * Convenience method to get the sort field objct from its name, automatically checks case insensitive
       * @param iName the sortfield to match
       * @return the sort field, null if no match
       */
      public static ScenarioSortField fromName(String iName) {
         // A null or unknown name matches nothing and yields null, because equalsIgnoreCase
         // returns false for null.
         ScenarioSortField result = null;
         for(ScenarioSortField sortField : ScenarioSortField.values()) {
            if (sortField.getName().equalsIgnoreCase(iName)) {
               result = sortField;
               break;
            }
         }
         return result;
      }

      public String getName() {
         return name;
      }
   }

}
