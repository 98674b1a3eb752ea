/*
 * One entry of a batch: key, class type, value and a PUT or DELETE action, set only through the
 * nested Builder, whose build returns the same instance it filled. Nothing is checked on build, so
 * a missing key or action, or a put without a value, reaches the store as null.
 */
package com.vmware.vcops.kvstore.model.data;

import java.io.Serializable;

import com.vmware.vcops.kvstore.model.Value;

/**
 * One put or delete of a batch. With replaceValue off, a put does not overwrite a value already stored.
 */
public class ActionItem implements Serializable {

   private static final long serialVersionUID = 1L;

   private String key;

   private Value value;

   private Action action;

   /**
    * False unless setReplaceValue(true) is called.
    */
   private boolean replaceValue;

   /**
    * Each item names its own class type, so one batch can address several class types of its
    * namespace.
    */
   private String classType;

   public String getKey() {
      return key;
   }

   public Value getValue() {
      return value;
   }

   public Action getAction() {
      return action;
   }

   public boolean isReplaceValue() {
      return replaceValue;
   }

   public String getClassType() {
      return classType;
   }

   public static class Builder {
      private final ActionItem item = new ActionItem();

      public Builder setKey(String key) {
         item.key = key;
         return this;
      }

      public Builder setValue(Value value) {
         item.value = value;
         return this;
      }

      public Builder setAction(Action action) {
         item.action = action;
         return this;
      }

      public Builder setReplaceValue(boolean replaceValue) {
         item.replaceValue = replaceValue;
         return this;
      }

      public Builder setClassType(String classType) {
         item.classType = classType;
         return this;
      }

      public ActionItem build() {
         return item;
      }
   }
}
