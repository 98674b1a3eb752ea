package com.vmware.vcops.platform.metric;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.common.MetricKeyReferences;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class provides utility methods for dealing with MetricKeys or String
 * representations thereof.
 */
public class MetricKeyUtil {

   /** The logger. */
   private static final Log logger = LogFactory.getLog(MetricKeyUtil.class);

   /**
    * Returns the metric name from a full metric key string: Group=value|Group2=value|Metric=value.
    *
    * @param key the full metric key
    * @return the metric name
    */
   public static String getMetricName(String key) {
      // lastIndexOf gives -1 when there is no "|", so the whole key is returned. For example,
      // "A=1|B=2|cpu" gives "cpu". A null key throws NullPointerException.
      final int startIdx = key.lastIndexOf("|");
      return key.substring(startIdx + 1, key.length());
   }

   /**
    * Returns all resource group nodes of a <code>MetricKey</code>.
    *
    * @param mk            the metric key
    * @param removeLast    indicates whether to remove the last group
    * Attribute or Metric specifier.  See MetricKey.
    *
    * @return              the metric key as a string with optional last group removed
    */
   public static String getResourceGroupStr(MetricKey mk, boolean removeLast) {
      final String metricKeyStr = (removeLast) ? mk.getAttribute() : mk
            .getMetric();
      final int endIdx = metricKeyStr.lastIndexOf("|");
      // Returns null when the chosen string has no "|", so there is no group part before the last
      // segment.
      return (endIdx == -1 ? null : metricKeyStr.substring(0, endIdx));
   }

   /**
    * Returns the instance ids from the input metric key in a colon delimited format.
    *
    * @param metricKeyString the metric key
    * @return the delimited instIds extracted from the input metric key
    */
   public static String getDelimitedInstanceIds(String metricKeyString) {
      StringBuilder strBuilder = new StringBuilder();
      final MetricKey mk = MetricKeyReferences.getMetricKey(metricKeyString);
      final MetricKey.NodeList nodeList = mk.getNodes();
      for (int i = 0; i < nodeList.size(); i++) {
         MetricKey.Node node = nodeList.get(i);
         String inst = node.instName;
         // Nodes without an instance name are skipped, so the output never has empty segments. For
         // example, instances "123", "" and "345" give "123:345". With no instances the result is
         // "".
         if (inst != null && !inst.isEmpty()) {
            if (strBuilder.length() > 0) {
               strBuilder.append(":");
            }
            strBuilder.append(inst);
         }
      }
      return strBuilder.toString();
   }

   /**
    * <p>getInstancedElementsPrefix.</p>
    *
    * @param mk a {@link com.galvarex.alive.common.adapter3.MetricKey} object.
    * @return a {@link java.lang.String} object.
    */
   public static String getInstancedElementsPrefix(MetricKey mk) {
      // A null key gives null, while a key that is not instanced gives "", so callers can tell the
      // two apart.
      if (mk == null) {
         return null;
      }
      if (!mk.isInstanced()) {
         return "";
      }
      MetricKey.NodeList nodeList = mk.getNodes();
      // Starts at 0, so the first node is always kept even when no node carries an instance name.
      int lastNode = 0;

      for (int i = 0; i < nodeList.size(); i++) {
         MetricKey.Node node = nodeList.get(i);
         if (!StringUtils.isEmpty(node.instName)) {
            lastNode = i;
         }

      }
      // Copies nodes 0 to lastNode inclusive, dropping trailing nodes that have no instance name.
      MetricKey.NodeList resultList = new MetricKey.NodeList();
      for (int i = 0; i <= lastNode; i++) {
         MetricKey.Node node = nodeList.get(i);
         resultList.add(node.name, node.instName);
      }
      return resultList.toString();
   }

   /**
    * Returns the node position of the first instance name in the instanced metric or null.
    * For non-instanced metric key it will return null.
    * Positions are counted from 1, so a first node carrying an instance name yields 1.
    * If no node carries an instance name, the number of nodes is returned.
    *
    * @param mk a MetricKey
    * @return the node position of the first instance name in the instanced metric or null,
    * <br/>
    * for non-instanced metric key it will return null.
    */
   public static Integer getFirstInstanceNamePosition(MetricKey mk) {

      Integer position = null;
      if (mk != null && mk.isInstanced()) {
         position = 0;
         MetricKey.NodeList nodeList = mk.getNodes();
         for (int i = 0; i < nodeList.size(); i++) {
            MetricKey.Node node = nodeList.get(i);
            // Counts from 1. For example, an instance name on the third node returns 3. If the
            // loop ends without a match, the position equals the node count.
            position++;
            String instance = node.instName;
            if (instance != null && !instance.isEmpty()) {
               return position;
            }
         }
      }

      return position;
   }

   /**
    * Returns a full metric key string (contains all instances) given the metric name and instanceId
    *
    * @param attrKeyStr the full attribute key string with different delimiters and without instance ids
    * for example
    * *|<Group>=_value|<Group>=value|Metric=_value
    * or *|<Group>=value|<Group>=_value|<Group>=value|<Group>=value|Metric=value
    *
    * @param delimitedInstIds the instance ids in delimited format
    * for example
    * :123:345
    * or :999:888:777:666
    *
    * @return The full metric key
    * for example
    *   *|_Group_=_value:123|_Group_=value:345|Metric=_value
    * or
    *   *|_Group_=value:999|_Group_=_value:888|_Group_=value:777|_Group_=value:666|Metric=value
    */
   public static String constructMetricKeyFromInstanceIds(final String attrKeyStr,
                                                          final String delimitedInstIds) {
      // "|" must be escaped because split takes a regular expression, where a bare "|" means
      // alternation.
      String[] attrKeyTokens = attrKeyStr.split("\\|");
      //a leading ":" yields an empty first id, so ids line up with the tokens
      String[] instIds = delimitedInstIds.split(":");
      // Only the debug log notes extra ids, because ids beyond the last group token are ignored.
      if (instIds.length > (attrKeyTokens.length - 1) && logger.isDebugEnabled()) {
         logger.debug("Dropping excess instance ids: attrKeyStr = " + attrKeyStr + " instIds = " + delimitedInstIds);
      }
      StringBuilder sb = new StringBuilder(512);
      int attrLen = attrKeyTokens.length;

      for (int i = 0; i < attrLen; i++) {
         if (i > 0) {
            sb.append("|");
         }
         //replace < and > with _
         sb.append(attrKeyTokens[i].replace('>', '_').replace('<', '_'));
         // The last token, which is the metric, never gets an id, and empty ids are skipped. For
         // example, "*|<G>=a|Metric=b" with ":7" gives "*|_G_=a:7|Metric=b".
         if (i < instIds.length
               && !(instIds[i]).isEmpty()
               && i != (attrLen - 1)) {
            sb.append(":").append(instIds[i]);
         }
      }
      if (logger.isDebugEnabled()) {
         logger.debug("Input: " + attrKeyStr + " instIds = " + delimitedInstIds
               + " Output: " + sb.toString());
      }
      return sb.toString();
   }
}
