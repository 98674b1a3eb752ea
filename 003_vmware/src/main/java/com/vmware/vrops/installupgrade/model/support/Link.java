package com.vmware.vrops.installupgrade.model.support;

/**
 * A link of an install/upgrade document: a relation name and the URL it points to.
 */
public class Link {

   private String rel;
   private String href;

   public String getRel() {
      return rel;
   }

   public Link setRel(String rel) {
      this.rel = rel;
      return this;
   }

   public String getHref() {
      return href;
   }

   public Link setHref(String href) {
      this.href = href;
      return this;
   }

   @Override
   public String toString() {
      return "Link [rel=" + rel + ", href=" + href + "]";
   }
}
