/*
 * Identifies a scorecard by four values: type, pak id, adapter kind and caption. All four together
 * define equality and hashing. toString encodes them as a tilde-delimited string, and parseKey
 * turns that string back into a key. A CUSTOM key may omit the pak id and is the only writable
 * type. STANDARD and BENCHMARK keys require a pak id and report themselves as read-only.
 */
package com.vmware.vcops.platform.api.model.compliance;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ScorecardKey implements Serializable {
   private static final long serialVersionUID = -3028390657794173293L;

   public enum ScorecardType {
      STANDARD, BENCHMARK, CUSTOM
   }

   public static final String COMPLIANCE_SCORECARD_KEY_DELIMITER = "~";
   /**
    * Gives "ComplianceScorecard~", which becomes token 0 when parseKey splits a key.
    */
   public static final String COMPLIANCE_SCORECARD_KEY_PREFIX    = "ComplianceScorecard" +
                                                                    COMPLIANCE_SCORECARD_KEY_DELIMITER;

   private final ScorecardType type;
   private final String        pakId;
   private final String        adapterKind;
   /**
    * Part of equals, hashCode and the string form. Being public and non-final, it can be
    * reassigned after construction.
    */
   public LocalizedMsg                 caption;

   public ScorecardKey(LocalizedMsg caption) {
      // A caption-only key is always CUSTOM, with no pak id or adapter kind.
      this(ScorecardType.CUSTOM, null, null, caption);
   }

   public ScorecardKey(String caption) {
      this(ScorecardType.CUSTOM, null, null, new LocalizedMsg(caption));
   }

   public ScorecardKey(ScorecardType type, String pakId, String adapterKind, String caption) {
      this(type, pakId, adapterKind, new LocalizedMsg(caption));
   }

   public ScorecardKey(ScorecardType type, String pakId, String adapterKind, LocalizedMsg caption) {
      if (null == type) {
         throw new IllegalArgumentException("Scorecard type cannot be 'null'.");
      }
      if (null == caption) {
         throw new IllegalArgumentException("Scorecard type caption cannot be 'null'.");
      }
      // Only a CUSTOM key may lack a pak id; an adapter kind is never required.
      if (ScorecardType.CUSTOM != type && null == pakId) {
         throw new IllegalArgumentException("Pak Id cannot be 'null' for non custom score-card.");
      }
      this.type = type;
      this.pakId = pakId;
      this.adapterKind = adapterKind;
      this.caption = caption;
   }

   @Override
   public int hashCode() {
      // Uses the same four fields as equals, so equal keys hash alike.
      return new HashCodeBuilder().append(type).append(pakId).append(adapterKind).append(caption).toHashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (obj instanceof ScorecardKey) {
         ScorecardKey o = (ScorecardKey) obj;
         return new EqualsBuilder().append(type, o.type).append(pakId, o.pakId).append(adapterKind, o.adapterKind)
               .append(caption, o.caption).isEquals();
      }
      return false;
   }

   public final boolean isReadOnly() {
      // True for STANDARD and BENCHMARK, false only for CUSTOM.
      return ScorecardType.CUSTOM != type;
   }

   public final ScorecardType getType() {
      return type;
   }

   public final String getPakId() {
      return pakId;
   }

   public final String getAdapterKind() {
      return adapterKind;
   }

   public LocalizedMsg getCaption() {
      return caption;
   }

   // ComplianceScorecard~<Type>~<PakId>~<AdapterKind>~<CustomName>
   @Override
   public String toString() {
      String name = caption.toString();
      StringBuilder sb = new StringBuilder();
      sb.append(COMPLIANCE_SCORECARD_KEY_PREFIX);
      sb.append(type);
      sb.append(COMPLIANCE_SCORECARD_KEY_DELIMITER);
      // A null pak id or adapter kind becomes an empty token, which parseKey maps back to null.
      // For example, a STANDARD key with pak P, no adapter kind and caption C gives
      // ComplianceScorecard~STANDARD~P~~C.
      sb.append(null != pakId ? pakId : "");
      sb.append(COMPLIANCE_SCORECARD_KEY_DELIMITER);
      sb.append(null != adapterKind ? adapterKind : "");
      sb.append(COMPLIANCE_SCORECARD_KEY_DELIMITER);
      sb.append(name);
      return sb.toString();
   }

   /*
    * parse unique key into ScorecardKey object
    */
   public static ScorecardKey parseKey(String uniqueKey) {
      if (null == uniqueKey) {
         return null;
      }

      // The limit of 5 keeps any tildes in the caption inside the last token, so
      // ComplianceScorecard~CUSTOM~~~a~b gives the name a~b. Token 0 is not checked.
      String[] tokens = uniqueKey.split(COMPLIANCE_SCORECARD_KEY_DELIMITER, 5);
      // The assert runs only when assertions are enabled. Otherwise a key with fewer than five
      // tokens fails with ArrayIndexOutOfBoundsException.
      assert (null != tokens && 5 == tokens.length);

      // The token must match an enum constant name exactly, or valueOf throws
      // IllegalArgumentException.
      ScorecardType sourceType = ScorecardType.valueOf(tokens[1]);
      String pakId = "".equals(tokens[2]) ? null : tokens[2];
      String adapterKind = "".equals(tokens[3]) ? null : tokens[3];
      String name = tokens[4];
      // The full constructor reapplies its checks, so a STANDARD or BENCHMARK string with an empty
      // pak token is rejected.
      return new ScorecardKey(sourceType, pakId, adapterKind, new LocalizedMsg(name));
   }
}
