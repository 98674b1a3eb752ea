/*
 * Describes one REST call to make, which is a POST or PUT with its URI, body, content type and id.
 * It turns a status code into a RestResult and names itself by method and URI for logging.
 */
package com.vmware.vcops.platform.notification.rest;

import com.vmware.vcops.platform.notification.NotificationMessage;
import com.vmware.vcops.platform.notification.NotificationResult;

public class RestMessage extends NotificationMessage {
   private static final long serialVersionUID = 1L;

   public static enum SendMethod {
      POST,
      PUT
   } // enum SendMethod

   public final String id;
   public final SendMethod method;
   public final String contentType;
   public final String uri;
   public final String body;


   /**
    * When the sender builds a request, it asserts that the method is non-null and that the URI and
    * body are not blank.
    */
   public RestMessage(final RestMessage.SendMethod method, final String contentType, final String uri, final String body,
                      final String id) {
      this.method = method;
      this.contentType = contentType;
      this.uri = uri;
      this.body = body;
      this.id = id;
   }

   @Override
   public NotificationResult createResult(final int statusCode) {
      return new RestResult(statusCode);
   }

   @Override
   public String getName() {
      return method + " " + uri;
   }
}
