/*
 * Holds the settings for one webhook endpoint: the target URL, optional basic credentials, trusted
 * certificates and thumbprints, and connection pool size and timeouts. WebhookSender reads these
 * through the getters to build its HTTP client, hostname check and thread pool. equals and
 * hashCode extend the superclass versions with every field, including the password and both lists,
 * so two configs match only when all settings match.
 */
package com.vmware.vcops.platform.notification.webhook;

import com.vmware.vcops.platform.notification.NotificationConfig;

import java.security.cert.Certificate;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Dedicated {@link NotificationConfig} with Webhook specific settings.
 *
 */
public class WebhookConfig extends NotificationConfig {

   private static final long serialVersionUID = 1L;

   public static final int DEFAULT_CONNECTION_COUNT = 20;

   private final String url;
   private final String username;
   private final String password;
   /**
    * The list is stored as passed, not copied, so later changes the caller makes to it show up in
    * the getter and in equals.
    */
   private List<String> certificateThumbprints;
   /**
    * WebhookSender hands a non-empty list to its SSL context. It also accepts a server whose first
    * peer certificate equals one of these, even when the hostname check fails.
    */
   private List<Certificate> certificates;
   /**
    * Sizes the sender's thread pool and sets both the total and the per-route limit of its
    * connection pool.
    */
   private final int connectionCount;
   /**
    * These three timeouts go into the HttpClient RequestConfig, which reads them as milliseconds
    * and treats zero as no timeout.
    */
   private final int connectTimeout;
   private final int connectionRequestTimeout;
   private final int socketTimeout;

   public WebhookConfig(String pluginId, String pluginName, Integer collectorId, UUID collectorGroupId, String url, String username,
         String password, List<String> certificateThumbprints, List<Certificate> certificates, int connectionCount, int connectTimeout,
         int connectionRequestTimeout, int socketTimeout) {

      super(pluginId, pluginName, collectorId, collectorGroupId);
      this.url = url;
      this.username = username;
      this.password = password;
      this.certificateThumbprints = certificateThumbprints;
      this.certificates = certificates;
      this.connectionCount = connectionCount;
      this.connectTimeout = connectTimeout;
      this.connectionRequestTimeout = connectionRequestTimeout;
      this.socketTimeout = socketTimeout;
   }

   /**
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode() {
      // Seeds the builder with the superclass hash and the multiplier 89, then folds in each field
      // in the same order that equals compares them.
      return new HashCodeBuilder(super.hashCode(), 89).append(this.url).append(this.username).append(this.password)
            .append(this.certificateThumbprints).append(this.certificates).append(this.connectionCount).append(this.connectTimeout)
            .append(this.connectionRequestTimeout).append(this.socketTimeout).toHashCode();

   }

   /**
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object other) {
      if (null == other) {
         return false;
      }
      if (other == this) {
         return true;
      }
      // Comparing exact classes, rather than using instanceof, keeps equals symmetric when
      // subclasses are involved.
      if (other.getClass() != getClass()) {
         return false;
      }
      WebhookConfig otherConfig = (WebhookConfig) other;
      // appendSuper ties the result to NotificationConfig.equals. The lists compare with
      // List.equals, which depends on element order.
      return new EqualsBuilder().appendSuper(super.equals(otherConfig)).append(this.url, otherConfig.url)
            .append(this.username, otherConfig.username).append(this.password, otherConfig.password)
            .append(this.certificateThumbprints, otherConfig.certificateThumbprints).append(this.certificates, otherConfig.certificates)
            .append(this.connectionCount, otherConfig.connectionCount).append(this.connectTimeout, otherConfig.connectTimeout)
            .append(this.connectionRequestTimeout, otherConfig.connectionRequestTimeout).append(this.socketTimeout, otherConfig.socketTimeout)
            .isEquals();
   }

   public String getUrl() {
      return url;
   }

   public String getUsername() {
      return username;
   }

   public String getPassword() {
      return password;
   }

   public List<String> getCertificateThumbprints() {
      return certificateThumbprints;
   }

   public List<Certificate> getCertificates() {
      return certificates;
   }

   public int getConnectionCount() {
      return connectionCount;
   }

   public int getConnectTimeout() {
      return connectTimeout;
   }

   public int getConnectionRequestTimeout() {
      return connectionRequestTimeout;
   }

   public int getSocketTimeout() {
      return socketTimeout;
   }
}
