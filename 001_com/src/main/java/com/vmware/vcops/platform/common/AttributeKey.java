/*
 * Represents a hierarchical key as an ordered list of node names plus a property flag, and renders
 * it as one pipe-joined string such as cpu|usage. The joined string is cached, and add drops the
 * cache whenever it appends a node. Equality, ordering and hashing all ignore case, so keys that
 * differ only in letter case collapse together in maps and sorted sets. parseAttributeKey splits a
 * joined string back into nodes, and validate rejects empty keys and nodes that are empty or
 * contain a pipe or a colon.
 */
package com.vmware.vcops.platform.common;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is to represent a full qualified attribute key as a list of node names.
 */
public class AttributeKey implements Serializable, Comparable<AttributeKey> {
   private static final long serialVersionUID = -1797847455605768589L;

   private final List<String> nodeList;

   private boolean isProperty;

   /**
    * Lazily built joined string. It is transient, so it is rebuilt after deserialization, and add
    * resets it to null so it never lags behind nodes added that way.
    */
   private transient String attrKey;

   public AttributeKey() {
      this(false);
   }

   public AttributeKey(boolean isProperty) {
      this.isProperty = isProperty;
      nodeList = new ArrayList<String>();
      attrKey = null;
   }

   public AttributeKey(String... args) {
      this(false, args);
   }

   public AttributeKey(boolean isProperty, String... args) {
      this.isProperty = isProperty;
      nodeList = new ArrayList<String>(args.length);
      attrKey = null;
      for (String name : args) {
         add(name);
      }
   }

   public AttributeKey(List<String> nodeList) {
      this(false, nodeList);
   }

   public AttributeKey(boolean isProperty, List<String> nodeList) {
      this.isProperty = isProperty;
      this.nodeList = new ArrayList<String>(nodeList);
      attrKey = null;
   }

   public AttributeKey(MetricKey.NodeList nodeList) {
      this(false, nodeList);
   }

   /**
    * Copies only the name of each node, so the key holds no reference to the metric's node
    * objects.
    */
   public AttributeKey(boolean isProperty, MetricKey.NodeList nodeList) {
      this.isProperty = isProperty;
      this.nodeList = new ArrayList<String>(nodeList.size());
      attrKey = null;
      for (int i = 0; i < nodeList.size(); i++) {
         this.nodeList.add(nodeList.get(i).name);
      }
   }

   public AttributeKey(MetricKey metricKey) {
      this(metricKey.isProperty(), metricKey.getNodes());
   }

   public AttributeKey(AttributeKey attributeKey) {
      this.isProperty = attributeKey.isProperty;
      this.nodeList = new ArrayList<String>(attributeKey.nodeList);
      // Reusing the cached string is consistent because the node list copied above produces the
      // same join.
      this.attrKey = attributeKey.attrKey;
   }

   public List<String> getNodes() {
      return nodeList;
   }

   public AttributeKey add(String name) {
      nodeList.add(name);
      attrKey = null;
      return this;
   }

   /**
    * Builds and caches the join on the first call; for example, nodes [cpu, usage] give cpu|usage,
    * and an empty key yields the empty string.
    */
   public String getAttribute() {
      if (attrKey == null) {
         StringBuilder sb = new StringBuilder(256);
         int i = 0;
         for (String node : nodeList) {
            if (i++ > 0) {
               sb.append("|");
            }
            sb.append(node);
         }
         attrKey = sb.toString();
      }
      return attrKey;
   }

   // return the last name part in the whole key
   public String getAttributeName() {
      return nodeList.size() > 0 ? nodeList.get(nodeList.size() - 1) : null;
   }

   @Override
   public String toString() {
      return getAttribute();
   }

   @Override
   public int hashCode() {
      // Hashes the joined string with each character upper-cased, so CPU|Usage and cpu|usage hash
      // alike, in line with the case-insensitive equals.
      String attribute = getAttribute();
      int hash = 0;
      for (int i = 0; i < attribute.length(); i++) {
         hash = 31 * hash + Character.toUpperCase(attribute.charAt(i));
      }
      return hash;
   }

   public boolean equals(String attribute) {
      return getAttribute().equalsIgnoreCase(attribute);
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj instanceof AttributeKey) {
         // Delegates to compareTo, so equality is decided node by node, ignoring case.
         return this.compareTo((AttributeKey)obj) == 0;
      }
      return false;
   }

   // case-insensitive node by node comparison; a shorter key sorts before a longer one with the same prefix
   @Override
   public int compareTo(AttributeKey oth) {
      int i = 0;
      int result = 0;
      // Example: comparing [a, b] with [A, B, c], both nodes match ignoring case and the loop
      // stops at i = 2. That equals only this key's size, so the result is -1.
      for (; i < nodeList.size() && i < oth.nodeList.size(); i++) {
         result = nodeList.get(i).compareToIgnoreCase(oth.nodeList.get(i));
         if (result != 0) {
            return result;
         }
      }
      if (i == nodeList.size() && i == oth.nodeList.size()) {
         return 0;
      }
      return (i < nodeList.size() ? 1 : -1);
   }

   public boolean isProperty() {
      return isProperty;
   }

   public void setProperty(boolean property) {
      isProperty = property;
   }

   /**
    * Returns this on success so calls can be chained. A null, empty, pipe-containing or
    * colon-containing node fails, and the message names the offending node.
    */
   public AttributeKey validate() throws IllegalAttributeKeyException {
      if (nodeList.size() == 0) {
         throw new IllegalAttributeKeyException("Attribute key is empty.");
      }
      for (String node : nodeList) {
         if (node == null || node.isEmpty() || node.contains("|") || node.contains(":")) {
            throw new IllegalAttributeKeyException("Name '" + node + "' is invalid.");
         }
      }
      return this;
   }

   public static class IllegalAttributeKeyException extends Exception {
      private static final long serialVersionUID = -3657349351341757162L;

      public IllegalAttributeKeyException(String message) {
         super(message);
      }
   }

   /**
    * Splits on every pipe: cpu|usage gives [cpu, usage], a||b gives a, an empty middle node and b,
    * and a trailing pipe adds an empty last node. The loop needs a pipe beyond index 0, so a
    * string starting with a pipe stays a single node. A null string fails with a
    * NullPointerException from indexOf.
    */
   public static AttributeKey parseAttributeKey(String strKey) {
      int start = 0, end;
      AttributeKey attributeKey = new AttributeKey();
      end = strKey.indexOf("|");
      while (end > 0) {
         String group = strKey.substring(start, end);
         attributeKey.add(group);
         start = end + 1;
         end = strKey.indexOf("|", start);
      }
      return attributeKey.add(strKey.substring(start));
   }

   /**
    * Matches only when the node counts are equal and every name matches ignoring case. A null
    * metric gives false, and the property flag is not compared.
    */
   public boolean isEquivalentTo(MetricKey metric) {
      if (metric != null) {
         MetricKey.NodeList mkNodeList = metric.getNodes();
         int mkNodeListSize = mkNodeList.size();
         if (nodeList.size() == mkNodeListSize) {
            for (int i = 0; i < mkNodeListSize; i++) {
               if (!nodeList.get(i).equalsIgnoreCase(mkNodeList.get(i).name)) {
                  return false;
               }
            }
            return true;
         }
      }
      return false;
   }
}
