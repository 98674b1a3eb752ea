/*
 * Exposes the HTTP messaging gateway as JSON endpoints under /private/messaging, each handing its
 * work straight to HttpMessagingService. Requests are queued per slice id and answered with a
 * generated UUID; the slice polls its queue and may delete single messages. Responses are stored
 * and fetched by that UUID, with a separate existence check. The service must be injected before
 * any request arrives.
 */
package com.vmware.vcops.casa.messaging;

import java.util.UUID;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * HttpMessagingController allows messages and responses to be sent to the HTTP Messaging Gateway.
 */

@Controller
public class HttpMessagingController {
    private HttpMessagingService httpMessagingService;

    /**
     * The {sliceId:.+} pattern makes Spring bind the whole path segment, dots included, instead of
     * treating a trailing ".xyz" as a file extension.
     */
    @RequestMapping(value = "/private/messaging/slice/{sliceId:.+}/messages", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public PostMessageResponse postMessage(@PathVariable String sliceId, @RequestBody HttpRequestMessage message) {
        // The UUID generated by the service is the only handle the caller gets for later response
        // lookups.
        UUID messageId = httpMessagingService.pushMessageForRecipient(sliceId, message);
        PostMessageResponse postMessageResponse = new PostMessageResponse();
        postMessageResponse.setMessageId(messageId);
        return postMessageResponse;
    }

    /**
     * Returns whatever the service's pop call yields for this slice, serialized as JSON.
     */
    @RequestMapping(value = "/private/messaging/slice/{sliceId:.+}/messages", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public CasaMessageQueue getMessages(@PathVariable String sliceId) {
        return httpMessagingService.popMessagesForRecipient(sliceId);
    }

    /**
     * Echoes back the same messageId it was given, so the caller can confirm which message was
     * answered.
     */
    @RequestMapping(value = "/private/messaging/messages/{messageId}/response", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public PostMessageResponse postHttpMessageResponse(@PathVariable UUID messageId, @RequestBody HttpResponseMessage message) {
        httpMessagingService.pushMessageResponse(messageId, message);
        PostMessageResponse postMessageResponse = new PostMessageResponse();
        postMessageResponse.setMessageId(messageId);
        return postMessageResponse;
    }

    @RequestMapping(value = "/private/messaging/messages/{messageId}/response", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public HttpResponseMessage getMessageResponse(@PathVariable UUID messageId) {
        // The body may be whatever the service holds for this id when the poll arrives.
        return httpMessagingService.popMessageResponse(messageId);
    }

    @RequestMapping(value = "/private/messaging/messages/{messageId}/exists", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public boolean messageExists(@PathVariable UUID messageId) {
        // No produces setting, so the boolean is written with Spring's default conversion.
        return httpMessagingService.exists(messageId);
    }

    @RequestMapping(value = "/private/messaging/slice/{sliceId:.+}/time", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Long lastConnectTime(@PathVariable String sliceId) {
        // Boxed Long, so the service's result passes through unchanged, including null.
        return httpMessagingService.lastConnectTime(sliceId);
    }

    /**
     * Returns 204 with no body; both the slice and the message id are passed so the service can
     * target one queue entry.
     */
    @RequestMapping(value = "/private/messaging/slice/{sliceId:.+}/messages/{messageId}", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSliceMessage(@PathVariable String sliceId, @PathVariable UUID messageId) {
        httpMessagingService.deleteMessageForRecipient(sliceId, messageId);
    }

    /**
     * Setter injection; every handler dereferences this field, so it must be set before the
     * controller serves requests.
     */
    public void setHttpMessagingService(HttpMessagingService httpMessagingService) {
        this.httpMessagingService = httpMessagingService;
    }


}
