/*
 * Unchecked exception that the WebhookSender constructor throws, wrapping a malformed URL, a URI
 * syntax error or an IO failure.
 */
package com.vmware.vcops.platform.notification.webhook;

public class WebhookSenderException extends RuntimeException {

   private static final long serialVersionUID = 6421421986345699570L;

   public WebhookSenderException(String message) {
      super(message);
   }

   public WebhookSenderException(String message, Throwable cause) {
      super(message, cause);
   }

   public WebhookSenderException(Throwable cause) {
      super(cause);
   }
}
