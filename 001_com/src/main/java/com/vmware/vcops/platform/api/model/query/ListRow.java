package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * One row of a list view result, paged by ListRowKey. Each ColumnItem holds one column's values
 * for this row.
 */
public class ListRow extends PaginationEntry<ListRow, ListRowKey> {

   /**
    * The values of one column in a row. Any of the value arrays may be null.
    */
   public static class ColumnItem implements Serializable {
      private static final long serialVersionUID = -7906157341752828324L;
      /**
       * attribute information
       */
      public AttributeInfo      attributeInfo;
      /**
       * for data list, it's the timestamp collection for the data list in doubleValues
       */
      public long[] timestamps;
      public String[]   stringValues;
      public double[]   doubleValues;
      /**
       * null or empty means "no error"
       */
      public String     errorMessage;

      /**
       * Use this constructor if there is no real value to send back
       * @param attributeInfo
       */
      public ColumnItem(AttributeInfo attributeInfo) {
         // All value arrays stay null, so isNull() returns true.
         this.attributeInfo = attributeInfo;
      }

      public ColumnItem(AttributeInfo attributeInfo, String errorMessage) {
         this.attributeInfo = attributeInfo;
         this.errorMessage = errorMessage;
      }

      /**
       * Create a column item with 1 string value
       * @param stringValue
       * @param attributeInfo
       */
      public ColumnItem(String stringValue, AttributeInfo attributeInfo) {
         this.attributeInfo = attributeInfo;
         stringValues = new String[] { stringValue };
      }

      /**
       * Create a column item with 1 double value
       * @param doubleValue
       * @param attributeInfo
       */
      public ColumnItem(double doubleValue, AttributeInfo attributeInfo) {
         this.attributeInfo = attributeInfo;
         doubleValues = new double[] { doubleValue };
      }

      /**
       * Create a column item with a collection of string values
       * @param stringValues
       * @param attributeInfo
       */
      public ColumnItem(String[] stringValues, AttributeInfo attributeInfo) {
         this.attributeInfo = attributeInfo;
         this.stringValues = stringValues;
      }

      /**
       * Create a column item with a collection of double values
       * @param doubleValues
       * @param attributeInfo
       */
      public ColumnItem(double[] doubleValues, AttributeInfo attributeInfo) {
         this.attributeInfo = attributeInfo;
         this.doubleValues = doubleValues;
      }

      /**
       * Create a column item with 2 collections, one is string values, and the other one is double values
       * @param stringValues
       * @param doubleValues
       * @param attributeInfo
       */
      public ColumnItem(String[] stringValues, double[] doubleValues, AttributeInfo attributeInfo) {
         this.attributeInfo = attributeInfo;
         this.stringValues = stringValues;
         this.doubleValues = doubleValues;
      }

      /**
       * Create a column item with timestamps, string values, double values and an error message
       * @param timestamps
       * @param stringValues
       * @param doubleValues
       * @param attributeInfo
       * @param errorMessage
       */
      public ColumnItem(long[] timestamps, String[] stringValues, double[] doubleValues, AttributeInfo attributeInfo, String errorMessage) {
         this.attributeInfo = attributeInfo;
         this.timestamps = timestamps; 
         this.stringValues = stringValues;
         this.doubleValues = doubleValues;
         this.errorMessage = errorMessage;
      }
      @Override
      public String toString() {
         // timestamps are left out of this text.
         return "ColumnItem [attributeInfo=" + attributeInfo + ", stringValues=" + Arrays.toString(stringValues) +
               ", doubleValues=" + Arrays.toString(doubleValues) + ", errorMessage=" + errorMessage + "]";
      }

      /**
       * returns true if all the values are null
       */
      public boolean isNull() {
         // Only null arrays count here. Zero-length arrays do not, and timestamps are ignored. For
         // example, doubleValues = new double[0] gives isNull() false but isEmpty() true.
         return doubleValues == null && stringValues == null;
      }

      /**
       * returns true if there are neither string nor double values
       */
      public boolean isEmpty(){
         return !hasDoubleValues() && !hasStringValues();
      }

      public boolean hasStringValues(){
         return !ArrayUtils.isEmpty(stringValues);
      }

      public boolean hasDoubleValues(){
         return !ArrayUtils.isEmpty(doubleValues);
      }

      public boolean isFailed(){
         // An empty string counts as no error, in line with the errorMessage rule.
         return !StringUtils.isEmpty(errorMessage);
      }

   }

   private static final long serialVersionUID = -5362872399774773313L;
   UUID                      resourceUUID;
   ColumnItem[]              columnItems;
   long                      startDate;
   long                      endDate;
   /**
    * groupId is not part of equals or hashCode.
    */
   private Pair<String, UUID> groupId; 

   public ListRow(LDUID lduId, ListRowKey key) {
      super(lduId, key);
   }

   /**
    * The other constructor leaves startDate and endDate at 0.
    */
   public ListRow(LDUID lduId, ListRowKey key, long start, long end) {
      super(lduId, key);
      startDate = start;
      endDate = end;
   }

   public ColumnItem[] getColumnItems() {
      return columnItems;
   }

   public void setColumnItems(ColumnItem[] columnItems) {
      this.columnItems = columnItems;
   }

   public long getStartDate() {
      return startDate;
   }

   public void setStartDate(long startDate) {
      this.startDate = startDate;
   }

   public long getEndDate() {
      return endDate;
   }

   public void setEndDate(long endDate) {
      this.endDate = endDate;
   }

   public UUID getResourceUUID() {
      return resourceUUID;
   }

   public void setResourceUUID(UUID resourceUUID) {
      this.resourceUUID = resourceUUID;
   }

   public Pair<String, UUID> getGroupId() {
      return groupId;
   }

   public void setGroupId(Pair<String, UUID> groupId) {
      this.groupId = groupId;
   }

   /**
    * Rows are always complete, so no entry is ever treated as a partial version of another.
    */
   @Override
   public boolean isPartial() {
      return false;
   }

   @Override
   public boolean isPartialVersionOf(PaginationEntry<ListRow, ListRowKey> entry) {
      return false;
   }

   /**
    * Ordering is by key. Any row sorts after null, and a row whose own key is null sorts before
    * the other row.
    */
   @Override
   public int compareTo(ListRow other) {
      if (this == other) {
         return 0;
      }

      if (other == null) {
         return 1;
      }

      if (this.getKey() != null) {
         return this.getKey().compareTo(other.getKey());
      }

      return -1;
   }

   @Override
   public String toString() {
      return "ListRow [columnItems=" + Arrays.toString(columnItems) + ", key=" + key +
            ", uuid=" + resourceUUID + "]";
   }

   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      if (o == null || getClass() != o.getClass())
         return false;

      ListRow that = (ListRow) o;

      // columnItems is compared by content, item by item. key and groupId are not compared.
      return Objects.equal(resourceUUID, that.resourceUUID) &&
            columnItemsEqual(columnItems, that.columnItems) &&
            Objects.equal(startDate, that.startDate) &&
            Objects.equal(endDate, that.endDate) &&
            Objects.equal(lduId, that.lduId);
   }

   @Override
   public int hashCode() {
      // Uses the same fields as equals, and the columnItems array contributes a content hash.
      return Objects.hashCode(resourceUUID, columnItemsHash(columnItems), startDate, endDate, lduId);
   }

   private static boolean columnItemsEqual(ColumnItem[] a, ColumnItem[] b) {
      if (a == b)
         return true;
      if (a == null || b == null || a.length != b.length)
         return false;
      for (int i = 0; i < a.length; i++) {
         ColumnItem x = a[i];
         ColumnItem y = b[i];
         if (x == y)
            continue;
         if (x == null || y == null)
            return false;
         if (!Objects.equal(x.attributeInfo, y.attributeInfo) ||
               !Arrays.equals(x.timestamps, y.timestamps) ||
               !Arrays.equals(x.stringValues, y.stringValues) ||
               !Arrays.equals(x.doubleValues, y.doubleValues) ||
               !Objects.equal(x.errorMessage, y.errorMessage))
            return false;
      }
      return true;
   }

   private static int columnItemsHash(ColumnItem[] items) {
      if (items == null)
         return 0;
      int h = 1;
      for (ColumnItem item : items) {
         h = 31 * h + (item == null ? 0 : Objects.hashCode(item.attributeInfo,
               Arrays.hashCode(item.timestamps), Arrays.hashCode(item.stringValues),
               Arrays.hashCode(item.doubleValues), item.errorMessage));
      }
      return h;
   }
}
