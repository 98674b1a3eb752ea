/*
 * Holds the settings for sending notifications to one REST endpoint: the URL, content type,
 * credentials, certificates to trust, pool size and three timeouts. Values are stored exactly as
 * passed and never changed after construction, because no setters exist. The sender reads the URL,
 * credentials, certificates, pool size and timeouts when it is built, and it reads the content
 * type and credentials again for every message. Equality and hashing combine the superclass values
 * with every field of this class, so two configs are equal only when all of their settings match.
 */
package com.vmware.vcops.platform.notification.rest;

import com.vmware.vcops.platform.notification.NotificationConfig;

import java.security.cert.Certificate;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class RestConfig extends NotificationConfig {
   private static final long serialVersionUID = 1L;
   /**
    * The sender parses this URL for its host, port and scheme. A scheme of exactly "http" selects
    * plain sockets, and any other scheme selects TLS.
    */
   private final String url;

   /**
    * The sender puts this content type on every request body and Content-Type header, no matter
    * what content type the message carries.
    */
   private final String contentType;

    /**
     * When both username and password are non-null, the sender answers authentication challenges
     * with them. When both are non-blank, it also adds a Basic Authorization header to every
     * request before sending.
     */
    private final String username;
    private final String password;
    private List<String> certificateThumbprints;
    /**
     * When this list is non-empty, its certificates are the ones trusted for TLS, and host names
     * are not checked. When it is null or empty, the default host name check applies.
     */
    private List<Certificate> certificates;

    public static final int DEFAULT_CONNECTION_COUNT = 20;

    /**
     * Sets the size of the sender's thread pool and both connection pool limits (total and per
     * route), so each worker thread can hold its own connection.
     */
    private final int connectionCount;
    /**
     * The three timeouts are passed as-is to HttpClient's RequestConfig, so they are in
     * milliseconds. A value of 0 means no limit, and a negative value leaves HttpClient's default
     * in place.
     */
    private final int connectTimeout;
    private final int connectionRequestTimeout;
    private final int socketTimeout;


    public RestConfig(
      final String pluginId,
      final String pluginName,
      final Integer collectorId,
      final UUID collectorGroupId,
      final String url,
      final String contentType,
      final String username,
      final String password,
      final List<String> certificateThumbprints,
      final List<Certificate> certificates,
      final int connectionCount,
      final int connectTimeout,
      final int connectionRequestTimeout,
      final int socketTimeout) {
      super(pluginId, pluginName, collectorId, collectorGroupId);
      this.url = url;
      this.contentType = contentType;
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
      // The superclass hash is the starting value and 89 is the multiplier. Fields are added in
      // the same order that equals compares them, so equal configs produce equal hashes. The lists
      // are hashed by their contents.
      return new HashCodeBuilder(super.hashCode(), 89).
         append(url).
         append(contentType).
         append(username).
         append(password).
         append(certificateThumbprints).
         append(certificates).
         append(connectionCount).
         append(connectTimeout).
         append(connectionRequestTimeout).
         append(socketTimeout).
         toHashCode();
   }

   /**
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(final Object other) {
      if (null == other) {
         return false;
      }
      if (other == this) {
         return true;
      }
      // Requiring the exact same class means a subclass instance is never equal to a RestConfig,
      // which keeps equals symmetric.
      if (other.getClass() != this.getClass()) {
         return false;
      }
      final RestConfig otherConfig = (RestConfig)other;
      // The superclass result is folded in first, and once any comparison fails, the remaining
      // ones no longer change the answer.
      return new EqualsBuilder().
         appendSuper(super.equals(otherConfig)).
         append(this.url, otherConfig.url).
         append(this.contentType, otherConfig.contentType).
         append(this.username, otherConfig.username).
         append(this.password, otherConfig.password).
         append(this.certificateThumbprints, otherConfig.certificateThumbprints).
         append(this.certificates, otherConfig.certificates).
         append(this.connectionCount, otherConfig.connectionCount).
         append(this.connectTimeout, otherConfig.connectTimeout).
         append(this.connectionRequestTimeout, otherConfig.connectionRequestTimeout).
         append(this.socketTimeout, otherConfig.socketTimeout).
         isEquals();
   }   

   public String getUrl() {
      return url;
   }

   public String getContentType() {
      return contentType;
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
