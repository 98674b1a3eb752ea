/*
 * Holds private messaging paths keyed by slice and message IDs; the ".+" on sliceId lets that
 * variable contain dots, while messageId has no pattern.
 */
package com.vmware.vcops.casa.web;

public class HttpMessagingUrls
{
   public static final String SLICE_MESSAGES = "/private/messaging/slice/{sliceId:.+}/messages";
   public static final String MESSAGE_RESPONSE = "/private/messaging/messages/{messageId}/response";
   public static final String MESSAGE_EXISTS = "/private/messaging/messages/{messageId}/exists";
   public static final String SLICE_LAST_CONNECT_TIME = "/private/messaging/slice/{sliceId:.+}/time";
   public static final String SLICE_MESSAGE = "/private/messaging/slice/{sliceId:.+}/messages/{messageId}";

   private HttpMessagingUrls()
   {
   }
}
