/*
 * Keeps a per-recipient in-memory mailbox of request messages and a table of responses keyed by
 * message ID, but only on the node where membershipHelper.isAdminSlice() is true; every other node
 * forwards each call over HTTP through restTemplate. Forwarded calls go to a local "/saasproxy"
 * path when roleStatusService reports a one-way remote collector, otherwise to the admin slice
 * host that membershipHelper finds. A sender pushes a request for a recipient and gets a UUID
 * back; the recipient pops its whole queue and later pushes a response under that same UUID, which
 * the sender pops. exists and lastConnectTime let a sender watch that progress. The monitor of the
 * messages map guards messages, queuedMessageIds and lastRecipientConnectTimes together.
 */
package com.vmware.vcops.casa.messaging;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.vmware.vcops.casa.deployment.RoleStatusService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class HttpMessagingService {
	private final Logger log = LoggerFactory.getLogger(getClass());

	MembershipHelper membershipHelper;
	RestTemplate restTemplate;
	WebappInfo webappInfo;
	private RoleStatusService roleStatusService;

	/**
	 * Recipient ID to its pending queue; a queue is created on the first push for that recipient
	 * and removed whole when the recipient pops.
	 */
	private Map<String, CasaMessageQueue> messages = new HashMap<>();
	/**
	 * Message ID to the response posted for it; this map is locked by its own synchronized wrapper
	 * rather than by the messages monitor, and popping removes the entry, so each response is
	 * handed out once.
	 */
	private Map<UUID, HttpResponseMessage> messageResponses = Collections.synchronizedMap(new HashMap<>());
	/**
	 * IDs pushed but not yet popped or deleted; exists() reads this set so a sender can tell
	 * whether the recipient has picked its message up.
	 */
	private Set<UUID> queuedMessageIds = new HashSet<>();
	/**
	 * Epoch millis of each recipient's latest pop; a recipient that has never popped has no entry,
	 * which lastConnectTime reports as 0.
	 */
	private Map<String, Long> lastRecipientConnectTimes = new HashMap<>();

	/**
	 * On the admin node the message is queued under a fresh random UUID, which is returned;
	 * elsewhere it is POSTed onward and the ID comes from the returned PostMessageResponse. A null
	 * message is rejected before either branch.
	 */
	public UUID pushMessageForRecipient(String recipient, HttpRequestMessage message) {
		if (message == null) {
			throw new CasaException("HttpMessage to send was null");
		}

		if (membershipHelper.isAdminSlice()) {
			UUID messageId = UUID.randomUUID();
			CasaMessage casaMessage = new CasaMessage(recipient, message, messageId);

            log.debug("Adding message for {}: {}", recipient, casaMessage);

			// Queue lookup or creation, the add and the ID registration share one lock, so a
			// concurrent pop cannot take the queue between get and add, and exists() never sees
			// the ID without its message queued.
			synchronized (messages) {
				CasaMessageQueue recipientMessages = messages.get(recipient);

				if (recipientMessages == null) {
					recipientMessages = createNewCasaMessageQueue();
					messages.put(recipient, recipientMessages);
				}

				casaMessage.setTimeQueued(System.currentTimeMillis());
				recipientMessages.add(casaMessage);
				queuedMessageIds.add(messageId);
			}

            log.debug("Message queue size: {}", queuedMessageIds.size());

			return messageId;
		} else {
			String url = null;
			if (true == roleStatusService.isOneWayRemoteCollector()) {
				// The placeholder is replaced literally by the recipient, e.g. recipient "abc"
				// yields "/saasproxy/private/messaging/slice/abc/messages" on localhost.
				url = webappInfo.formUrl("localhost", "/saasproxy" + "/private/messaging/slice/{sliceId:.+}/messages".replace("{sliceId:.+}", recipient));
				log.debug("Forwarding message to vROps cluster");
			} else {
				String targetIP = membershipHelper.findAdminSlice();
				url = webappInfo.formUrl(targetIP, "/private/messaging/slice/{sliceId:.+}/messages".replace("{sliceId:.+}", recipient));
				log.debug("Forwarding message to admin node");
			}
            log.debug("Message url: {}", url);
			PostMessageResponse messageResponse = restTemplate.postForObject(url, message, PostMessageResponse.class);
			return messageResponse.getMessageId();
		}
	}

	/**
	 * Removes and returns everything queued for the recipient in one step; on the admin node the
	 * result is never null, an empty queue standing in when nothing waited. Each pop also stamps
	 * the recipient's connect time, so polling the queue is what lastConnectTime reports.
	 */
	public CasaMessageQueue popMessagesForRecipient(String recipient) {
		if (membershipHelper.isAdminSlice()) {
			CasaMessageQueue recipientMessages;
			synchronized (messages) {
			// Stamped even when no messages are waiting, so an idle recipient still counts as
			// connected.
			lastRecipientConnectTimes.put(recipient, System.currentTimeMillis());

			recipientMessages = messages.remove(recipient);

			if (recipientMessages == null) {
				recipientMessages = createNewCasaMessageQueue();
			}

            log.debug("Deliver {} messages for {}: {}", recipientMessages.size(), recipient, recipientMessages);
			// Delivered IDs are dropped so exists() turns false for them, which is the signal
			// senders wait for.
			for (CasaMessage message : recipientMessages) {
				queuedMessageIds.remove(message.getMessageId());
			}
			}
            log.debug("Message queue size: {}", queuedMessageIds.size());

			return recipientMessages;
		} else {
			String url = null;
			if (true == roleStatusService.isOneWayRemoteCollector()) {
				url = webappInfo.formUrl("localhost", "/saasproxy" + "/private/messaging/slice/{sliceId:.+}/messages".replace("{sliceId:.+}", recipient));
				log.debug("Forwarding message to vROps cluster");
			} else {
				String targetIP = membershipHelper.findAdminSlice();
				url = webappInfo.formUrl(targetIP, "/private/messaging/slice/{sliceId:.+}/messages".replace("{sliceId:.+}", recipient));
				log.debug("Forwarding message to admin node");
			}
            log.debug("getting object for recipient {}", recipient);
            log.debug("Message url: {}", url);
			// Same path as the push, but fetched with GET.
			return restTemplate.getForObject(url, CasaMessageQueue.class);
		}
	}

	/**
	 * The admin node stores the response under the request's ID, replacing any earlier one for
	 * that ID; other nodes POST it as JSON to the response path built from the ID's string form.
	 */
	public void pushMessageResponse(UUID messageId, HttpResponseMessage message) {
		if (membershipHelper.isAdminSlice()) {
            log.debug("Post response to message ID {}: {}", messageId, message);

			messageResponses.put(messageId, message);
		} else {
			String url = null;
			if (true == roleStatusService.isOneWayRemoteCollector()) {
				url = webappInfo.formUrl("localhost", "/saasproxy" + "/private/messaging/messages/{messageId}/response".replace("{messageId}", ""+messageId));
				log.debug("Forwarding message to vROps cluster");
			} else {
				String targetIP = membershipHelper.findAdminSlice();
				url = webappInfo.formUrl(targetIP, "/private/messaging/messages/{messageId}/response".replace("{messageId}", ""+messageId));
				log.debug("Forwarding message to admin node");
			}

            log.debug("Message url: {}", url);
            HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<HttpResponseMessage> httpEntity= new HttpEntity<>(message, headers);
			

			// Serialization here feeds only the debug log; a failure is logged and the POST still
			// goes ahead.
			try {
				String json = CasaBeanFactory.getObjectMapper().writeValueAsString(message);
				log.debug("Forwarding response message to: url {}: {}", url, json);
			} catch (JsonProcessingException e) {
				log.error("failed json conversion");
			}

            PostMessageResponse response = restTemplate.postForObject(url,
					httpEntity, PostMessageResponse.class);
			// The receiving node echoes the ID it stored; a mismatch is only logged, not thrown.
			if (!response.getMessageId().toString().equalsIgnoreCase(messageId.toString())) {
				log.error("Failed to push response back to master node.");
			}

		}
	}

	/**
	 * Removes and returns the response for the ID, or null on the admin node when none has arrived
	 * yet; callers poll until it is non-null.
	 */
	public HttpResponseMessage popMessageResponse(UUID messageId) {
		if (membershipHelper.isAdminSlice()) {
			HttpResponseMessage message = messageResponses.remove(messageId);

            log.debug("Deliver response to message ID {}: {}", messageId, message);

			return message;
		} else {
			String url = null;
			if (true == roleStatusService.isOneWayRemoteCollector()) {
				url = webappInfo.formUrl("localhost", "/saasproxy" + "/private/messaging/messages/{messageId}/response".replace("{messageId}", ""+messageId));
				log.debug("Forwarding message to vROps cluster");
			} else {
				String targetIP = membershipHelper.findAdminSlice();
				url = webappInfo.formUrl(targetIP, "/private/messaging/messages/{messageId}/response".replace("{messageId}", ""+messageId));
				log.debug("Forwarding message to admin node");
			}

            log.debug("Forwarding response message request to cluster: url {}", url);

			return restTemplate.getForObject(url, HttpResponseMessage.class);
		}
	}

	/**
	 * Removes one queued message by ID; an unknown recipient or ID changes nothing beyond dropping
	 * the ID from queuedMessageIds.
	 */
	public void deleteMessageForRecipient(String recipient, UUID messageId) {
		if (membershipHelper.isAdminSlice()) {
			synchronized (messages) {
				CasaMessageQueue recipientMessages = messages.get(recipient);

				if (recipientMessages != null) {
					recipientMessages.removeById(messageId);
				}

				queuedMessageIds.remove(messageId);
			}
            log.debug("Message queue size: {}", queuedMessageIds.size());

		} else {
			String url = null;
			if (true == roleStatusService.isOneWayRemoteCollector()) {
				// Both placeholders are replaced, e.g. recipient "abc" and ID U give
				// ".../slice/abc/messages/U".
				url = webappInfo.formUrl("localhost", "/saasproxy" + "/private/messaging/slice/{sliceId:.+}/messages/{messageId}".replace("{sliceId:.+}", recipient).replace("{messageId}", messageId.toString()));
				log.debug("Forwarding message to vROps cluster");
			} else {
				String targetIP = membershipHelper.findAdminSlice();
				url = webappInfo.formUrl(targetIP, "/private/messaging/slice/{sliceId:.+}/messages/{messageId}".replace("{sliceId:.+}", recipient).replace("{messageId}", messageId.toString()));
				log.debug("Forwarding message to admin node");
			}

            log.debug("Forwarding delete message request to cluster: url {}", url);

			restTemplate.delete(url);
		}
	}

	/**
	 * True while the message is still queued, i.e. pushed but neither popped nor deleted; it says
	 * nothing about whether a response exists.
	 */
	public boolean exists(UUID messageId) {
		if (membershipHelper.isAdminSlice()) {
			synchronized (messages) {
				return queuedMessageIds.contains(messageId);
			}
		} else {
			String url = null;
			if (true == roleStatusService.isOneWayRemoteCollector()) {
				url = webappInfo.formUrl("localhost", "/saasproxy" + "/private/messaging/messages/{messageId}/exists".replace("{messageId}", messageId.toString()));
				log.debug("Forwarding message to vROps cluster");
			} else {
				String targetIP = membershipHelper.findAdminSlice();
				url = webappInfo.formUrl(targetIP, "/private/messaging/messages/{messageId}/exists".replace("{messageId}", messageId.toString()));
				log.debug("Forwarding message to admin node");
			}

            log.debug("Forwarding message exists request to cluster: url {}", url);

			return restTemplate.getForObject(url, Boolean.class).booleanValue();
		}
	}

	/**
	 * Epoch millis of the recipient's last pop, or 0 when it has never popped; callers read 0 as
	 * never connected.
	 */
	public Long lastConnectTime(String recipient) {
		if (membershipHelper.isAdminSlice()) {
			Long time;
			synchronized (messages) {
				time = lastRecipientConnectTimes.get(recipient);
			}

			if (time == null) {
				time = Long.valueOf(0);
			}

			return time;
		} else {
			String url = null;
			if (true == roleStatusService.isOneWayRemoteCollector()) {
				url = webappInfo.formUrl("localhost", "/saasproxy" + "/private/messaging/slice/{sliceId:.+}/time".replace("{sliceId:.+}", recipient));
				log.debug("Forwarding message to vROps cluster");
			} else {
				String targetIP = membershipHelper.findAdminSlice();
				url = webappInfo.formUrl(targetIP, "/private/messaging/slice/{sliceId:.+}/time".replace("{sliceId:.+}", recipient));
				log.debug("Forwarding message to admin node");
			}
            log.debug("Forwarding last connect time request to cluster: url {}", url);

			return restTemplate.getForObject(url, Long.class);
		}
	}

	private CasaMessageQueue createNewCasaMessageQueue() {
		return new CasaMessageQueue();
	}

	/**
	 * Returns the live field, not a copy, so any caller touching it must lock on the map as this
	 * class does.
	 */
	protected Map<String, CasaMessageQueue> getMessages() {
		return messages;
	}

	public MembershipHelper getMembershipHelper() {
		return membershipHelper;
	}

	/**
	 * Each messaging method calls membershipHelper.isAdminSlice() first, so this collaborator must
	 * be set before any use.
	 */
	@Required
	public void setMembershipHelper(MembershipHelper membershipHelper) {
		this.membershipHelper = membershipHelper;
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Required
	public void setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	public WebappInfo getWebappInfo() {
		return webappInfo;
	}

	@Required
	public void setWebappInfo(WebappInfo webappInfo) {
		this.webappInfo = webappInfo;
	}

	public RoleStatusService getRoleStatusService() {
		return roleStatusService;
	}

	@Required
	public void setRoleStatusService(RoleStatusService roleStatusService) {
		this.roleStatusService = roleStatusService;
	}
	
}
