/*
 * Pairs one required localized warning with an optional list of localized recommendations, both
 * held in final fields. It is the element type of the warning lists in the adapter overview
 * results.
 */
package com.vmware.vcops.platform.api.model.common.result.collection.overview;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.List;

public class AdapterWarningMessage implements Serializable{
   
   private static final long serialVersionUID = -8685851611198687609L;
   
   private final LocalizedMsg warningMessage;
   private final List<LocalizedMsg> recommendations;
   
   /**
    * Only the warning is checked: a null warning throws IllegalArgumentException, while
    * recommendations may be null and are stored without copying.
    */
   public AdapterWarningMessage(final LocalizedMsg warningMessage, final List<LocalizedMsg> recommendations) {
      if (null == warningMessage){
         throw new IllegalArgumentException("Warning message cannot be null");
      }
      this.warningMessage = warningMessage;
      this.recommendations = recommendations;
   }
   
   /**
    * With null recommendations the output reads "{warningMessage=<warning's toString>,
    * recommendations=null}".
    */
   @Override
   public String toString() {
      final StringBuilder builder = new StringBuilder();
      builder.append("{");
      builder.append("warningMessage=");
      builder.append(this.warningMessage);
      builder.append(", recommendations=");
      builder.append(this.recommendations);
      builder.append("}");
      return builder.toString();
   }

   public LocalizedMsg getWarningMessage() {
      return this.warningMessage;
   }

   public List<LocalizedMsg> getRecommendations() {
      return this.recommendations;
   }
}
