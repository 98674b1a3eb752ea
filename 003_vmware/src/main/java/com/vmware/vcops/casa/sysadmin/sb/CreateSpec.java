/*
 * Holds the options for creating a support bundle: a timestamp and a size that stays FULL unless
 * set. The setters check their input and return this, so calls can be chained. valueOf builds an
 * instance from JSON through the shared Jackson mapper and turns any IOException into an
 * InstantiationException.
 */
package com.vmware.vcops.casa.sysadmin.sb;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;

public class CreateSpec {

   public enum Sizes {
      LIGHT, FULL
   };

   private long timestamp;
   /**
    * FULL stays in place when the JSON has no size, because setSize then never runs.
    */
   private Sizes size = Sizes.FULL;
   
   public CreateSpec() {
      super();
   }

   // Setters return this instance so that calls can be chained.
   
   public CreateSpec setTimestamp(long timestamp) {
      // Zero passes; only negative values are refused.
      if (timestamp < 0) {
         throw new IllegalArgumentException("timestamp is negative");         
      }
      this.timestamp = timestamp;
      return this;
   }

   public long getTimestamp() {
      return timestamp;
   }   

   public Sizes getSize() {
      return size;
   }

   public CreateSpec setSize(Sizes size) {
      if (size == null) {
         throw new IllegalArgumentException("size is null");
      }
      this.size = size;
      return this;
   }   
   
   /**
    * Derived from size, so not a property of the JSON form (the slices refuse unknown properties).
    */
   @JsonIgnore
   public boolean isLight() {
      return size == Sizes.LIGHT;
   }

   static CreateSpec valueOf(String json) throws InstantiationException {
      try {
         return CasaBeanFactory.getObjectMapper().readValue(json, CreateSpec.class);
      } catch (IOException e) {
         // The IOException text is kept in the message, because InstantiationException cannot
         // carry a cause through this constructor.
         throw new InstantiationException("could not create: " + e.toString());
      }

   }

}
