package com.vmware.vcops.platform.common;

/* Bits 31, 30 and 29 contain rollup type
   000 -> None or not defined (Dynamic)
   001 -> MAX
   010 -> MIN
   011 -> latest
   100 -> count
   101 -> sum
   110 -> avg
   111 -> reserved for future use
*/

public enum RollUpType {
   NONE(0L),
   MAX(0x1L << 29),
   MIN(0x02L << 29),
   LATEST(0x03L << 29),
   COUNT(0x04L << 29),
   SUM(0x05L << 29),
   AVG(0x06L << 29);

   public final long mask;

   /**
    * Only bits 29 to 31 are read. For example, SUM is 5 << 29, so any id with those bits set to
    * 101 maps to SUM.
    */
   public static long ROLLUP_TYPE_BITMASK = 0x07L << 29;

   private RollUpType (long mask) {
      this.mask = mask;
   }

   public boolean isSameType (long metricId) {
      return (metricId & ROLLUP_TYPE_BITMASK) == mask;
   }

   /**
    * All other bits of the id are ignored. All-zero type bits give NONE, and pattern 111 matches
    * no constant and throws.
    */
   public static RollUpType getRollUpType (long metricId) {
      for (RollUpType type : RollUpType.values()) {
         if (type.isSameType(metricId)) {
            return type;
         }
      }
      throw new IllegalArgumentException("Metric mask does not match any of RollUpType's");
   }
}
