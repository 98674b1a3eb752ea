/*
 * Sends EmailMessage objects through JavaMail using one Session, which the constructor builds from
 * an EmailConfig. The constructor turns the config into mail properties (host, port, SSL or
 * STARTTLS socket factory, authentication) and starts a fixed pool of four threads. send wraps
 * each message in a MessageSendJob; the job's constructor builds the whole MIME tree in the
 * caller's thread. send then submits the job to the pool and either waits for its EmailResult or
 * returns a 200 result at once. Each job opens, uses and closes its own Transport.
 */
package com.vmware.vcops.platform.notification.email;

import com.galvarex.alive.common.adapter3.CustomTrustManager;
import com.sun.mail.smtp.SMTPTransport;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.notification.NotificationMessage;
import com.vmware.vcops.platform.notification.NotificationResult;
import com.vmware.vcops.platform.notification.NotificationSender;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;
import com.vmware.vrops.secure.connection.ConnectionCategory;
import com.vmware.vrops.secure.connection.vROpsSSL;

import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Provider;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.collections.CollectionUtils;

public final class EmailSender extends NotificationSender {
	private final static Logger logger = LogManager.getLogger( EmailSender.class );
	/**
	 * Shared by every job: each MimeMessage is created against it and each Transport comes from
	 * it, so its properties apply to every send.
	 */
	private final Session session;

	/**
	 * Pool size: at most four sends run at once. Further jobs wait in the pool's queue.
	 */
	private final static int connectionCount = 4;
	private final ExecutorService executor;
	private final Properties properties;
	
	public EmailSender( final EmailConfig cfg ) throws EmailSenderException {			
		super( cfg );
		try {
			// The config's own properties go in first, so any key set below overrides a key of the
			// same name from the config.
			properties = new Properties();
			properties.putAll( cfg.getProperties() );
			String protocol = cfg.getProtocol().toString();
			properties.setProperty("mail.transport.protocol", protocol);
			// Keys are built from the protocol name. For a protocol named smtp and port 25, this
			// gives mail.smtp.host and mail.smtp.port=25.
			properties.setProperty("mail." + protocol + ".host", cfg.getHost());
			properties.setProperty("mail." + protocol + ".port", String.valueOf(cfg.getPort()));

			if(cfg.isSecure()) {
				ArrayList<Certificate> certs = cfg.getTrustedCertificates();
				// The socket factory is installed for both SSL and STARTTLS. A null or empty
				// trusted-certificate list passes null rather than an empty array.
				properties.put("mail." + protocol + ".socketFactory", vROpsSSL.createSSLSocketFactory(ConnectionCategory.EMAIL_SENDER, 
						CollectionUtils.isNotEmpty(certs) ? certs.toArray(new Certificate[0]) : null));
				if(cfg.isSSL()) {
					// Implicit SSL. With fallback false, JavaMail does not retry on a plain socket
					// if the SSL factory fails.
					properties.setProperty("mail." + protocol + ".ssl.enable", "true");
					properties.setProperty("mail." + protocol + ".socketFactory.fallback", "false");
				} else if(cfg.isTLS()) {
					// STARTTLS upgrades a plain connection after connecting, limited to the TLS
					// versions listed.
					properties.setProperty("mail." + protocol + ".starttls.enable", "true");
					properties.setProperty("mail.smtp.ssl.protocols", "TLSv1 TLSv1.1 TLSv1.2");
					properties.setProperty("mail.smtp.class", SMTPTransport.class.getName());
				}
			}

			Authenticator authenticator = null;
			if(cfg.isAuthRequired()) {
				properties.setProperty("mail." + protocol + ".auth", "true");
				// The anonymous authenticator reads the username and password from cfg each time
				// JavaMail asks, rather than copying them now.
				authenticator = new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(cfg.getUsername(), cfg.getPassword());
					}
				};
			}

			// send to the valid recipients even if some addresses are rejected
			properties.setProperty("mail.smtp.sendpartial", "true");

			// Session.getInstance makes a new session on each call, so these properties are not
			// shared with other senders.
			if(authenticator == null) {
				session = Session.getInstance(properties);
			} else {
				session = Session.getInstance(properties, authenticator);
			}
			// For STARTTLS, registers SMTPTransport as a transport provider for smtp, which
			// getTransport in call then resolves to.
			if(cfg.isSecure() && cfg.isTLS()) {
				session.addProvider( 
						new Provider( Provider.Type.TRANSPORT, "smtp", SMTPTransport.class.getName(), 
								"vmware", "1.0" ) );
			}

			executor = Executors.newFixedThreadPool( connectionCount );
			
		} catch( Exception e ) {
			// Every failure above, including socket factory creation, surfaces as one checked
			// exception with the cause attached.
			throw new EmailSenderException( "Failed to construct EmailSender.", e );
		}		
	}

	@Override
	protected boolean terminate() {
		if( null != executor && !executor.isShutdown()) {
			try {
				executor.shutdown();
			} catch( Exception e ) {
				logger.warn( "Failure while shutting down EmailSender: {}, {}", toString(), e.getMessage() );
				return executor.isShutdown();
			}			
		}
		return true;
	}

	@Override
	public final NotificationResult send( final NotificationMessage message, 
										  final boolean blockingSend ) {
		assert( message instanceof EmailMessage );
		// The cast sits outside the try, so a message of another type throws ClassCastException to
		// the caller when assertions are off.
		final EmailMessage msg = (EmailMessage)message;
		
		EmailResult result = (EmailResult)msg.createResult( -1 );
		logger.debug( "Queuing: " + msg.getName() );
		MessageSendJob job = null;
		try {
			assert( null != msg );
			job = new MessageSendJob( msg );
			assert( null != job );
			final Future<EmailResult> f = executor.submit( job );
			if( blockingSend ) {
				result = f.get();
			} else {
				result = (EmailResult)message.createResult( 200 );
			}
		} catch( InvalidEmailJobException e ) {
			logger.error( "Failed to create email sendig job: " + msg.getName() );
			result = (EmailResult)msg.createResult( -3 );
		} catch( Throwable me ) {
			assert( null != msg );
			logger.error( "Failed to send email: {}, {}", msg.toString(), me );
		}
		return result;
	}
	
	@Override
	public final boolean isRelayConfigured() { return config.isRelayConfigured(); }
	@Override
	public final EmailConfig getConfig() { return (EmailConfig)config; }
	
	/**
	 * Holds one fully built MimeMessage, so call only has to connect and send. Because building
	 * happens in the constructor, send can report a malformed message synchronously.
	 */
	private class MessageSendJob implements Callable<EmailResult> {
		private final MimeMessage mimeMsg;
		private final EmailMessage emailMsg;

		public MessageSendJob( final EmailMessage emailMessage )
				throws InvalidEmailJobException {
			try {
				mimeMsg = new MimeMessage( EmailSender.this.session );
				this.emailMsg = emailMessage;

				final EmailConfig config = EmailSender.this.getConfig();

				Locale locale = emailMsg.getLocale();
				if ( null == locale ) locale = Locale.getDefault();
				// Content-Language gets only the language code. For example, Locale.GERMANY gives
				// de.
				String[] contentLanguage = new String[] { locale.getLanguage() };
				mimeMsg.setContentLanguage( contentLanguage );

				final String subject = emailMsg.getSubject();
				mimeMsg.setSubject( subject, StandardCharsets.UTF_8.toString() );

				assert( null != config.getFrom() );
				final String fromAddress = config.getFrom();
				assert( null != config.getFromName() );
				final String fromName = config.getFromName();
				// From uses the config's address and display name, encoded as UTF-8.
				mimeMsg.setFrom( new InternetAddress( fromAddress, fromName, StandardCharsets.UTF_8.toString() ) );

				// Blank or unparseable addresses are dropped one by one. The message is refused
				// only when all three lists come back null.
				final Address[] to = parseAddresses( emailMsg.getToRecipients() );
				final Address[] cc = parseAddresses( emailMsg.getCcRecipients() );
				final Address[] bcc = parseAddresses( emailMsg.getBccRecipients() );
				if( null == to && null == cc && null == bcc ) {
					final String errMsg = "No valid recipient was specified.";
					logger.error( errMsg );
					throw new MessagingException( errMsg );
				}

				if( null != to ) { mimeMsg.addRecipients( Message.RecipientType.TO, to ); }
				if( null != cc ) { mimeMsg.addRecipients( Message.RecipientType.CC, cc ); }
				if( null != bcc ) { mimeMsg.addRecipients( Message.RecipientType.BCC, bcc ); }

				//Set multi part / mixed subtype:
				final Multipart mixedContent = new MimeMultipart( "mixed" );
				// The tree is mixed, then alternative, then text/plain and a related part holding
				// the HTML and its inline images. Attachments sit beside the alternative part
				// inside mixed. The alternative part is always added first, even when both bodies
				// are empty.
				final Multipart alternativeContent = addSubPart( mixedContent, "alternative" );

				//1) Add text alternative body: 
				if ( null != emailMsg.getTxtMessage() && !emailMsg.getTxtMessage().isEmpty() ) {
					final MimeBodyPart textPart = new MimeBodyPart();
					textPart.setContent( emailMsg.getTxtMessage(), "text/plain; charset=UTF-8" );					
					alternativeContent.addBodyPart( textPart );
				}

				if( null != emailMsg.getHtmlMessage() && !emailMsg.getHtmlMessage().isEmpty() ) {
					// The HTML and its images share a related part so that cid references in the
					// HTML resolve to parts with a matching Content-ID.
					final Multipart corelatedContent = addSubPart( alternativeContent, "related" );

					//2) Add html body: 
					final MimeBodyPart htmlPart = new MimeBodyPart();
					htmlPart.setContent( emailMsg.getHtmlMessage(), "text/html; charset=UTF-8" );
					corelatedContent.addBodyPart( htmlPart );

					//3) Add embedded images:
					if( null != emailMsg.getEmbeddedImages() ) {
						for( Map.Entry<String, EmbeddedImage> entry : emailMsg.getEmbeddedImages().entrySet()) {
							// The map key becomes the Content-ID inside angle brackets. For
							// example, key logo gives <logo>, which the HTML references as
							// cid:logo. Images are added only when there is an HTML body.
							final String cid = entry.getKey();
							final EmbeddedImage image = entry.getValue();
							String fileName = image.fileName;
							byte[] fileContents = image.contents;
							MimeType mimeType = image.mimeType; 

							final MimeBodyPart embeddedImagePart = new MimeBodyPart();
							final ByteArrayDataSource bds = new ByteArrayDataSource( fileContents, mimeType.toString() );
							bds.setName( fileName );
							embeddedImagePart.setDataHandler( new DataHandler( bds ) );
							// encodeText MIME-encodes non-ASCII file names so the header stays
							// ASCII.
							embeddedImagePart.setFileName( MimeUtility.encodeText( fileName ) );
							embeddedImagePart.setContentID( "<" + cid + ">" );
							embeddedImagePart.setDisposition( Part.INLINE );
							corelatedContent.addBodyPart( embeddedImagePart );
						}
					}
				}

				//4) Add attachments:
				if( null != emailMsg.getAttachments() ) {
					for( EmailAttachment attachment : emailMsg.getAttachments() ) {
						String fileName = attachment.fileName;
						byte[] fileContents = attachment.contents;
						MimeType mimeType = attachment.mimeType; 
						// An attachment with no name, no type, or no bytes is logged and skipped
						// rather than failing the whole message.
						if( null == fileName || fileName.isEmpty() || 
							null == mimeType ||
							null == fileContents || 0 == fileContents.length ) {
							logger.warn( String.format( "Skipping attachment: file-name=%s, content-length=%s, mime-type=%s",
														fileName, null != fileContents ? fileContents.length : "null", String.valueOf( mimeType ) ) );
							continue;
						}
						final MimeBodyPart attachmentsPart = new MimeBodyPart();
						final ByteArrayDataSource bds = new ByteArrayDataSource( fileContents, mimeType.toString() );
						bds.setName( fileName );
						attachmentsPart.setDataHandler( new DataHandler( bds ) );
						attachmentsPart.setFileName( MimeUtility.encodeText( fileName ) );
						attachmentsPart.setDisposition( Part.ATTACHMENT );
						mixedContent.addBodyPart( attachmentsPart );
					}
				}
				mimeMsg.setContent( mixedContent );
				// saveChanges fills in the derived headers now, so the message is complete before
				// it is queued.
				mimeMsg.saveChanges();
			} catch( Throwable e ) {
				// Every failure, including runtime errors, becomes an InvalidEmailJobException,
				// which send maps to status -3.
				logger.error( "Failed to construct Email job: ", e );
				throw new InvalidEmailJobException( e.getLocalizedMessage() );
			}
		}

		@Override
		public EmailResult call() {
			final String emailMessageId = createMessageId();
			if (logger.isDebugEnabled()) logger.debug( "Sending: {}", emailMessageId );
			EmailResult result = null;
			Transport transport = null;
			try {
				String callDescription = "Sending " + emailMsg.getName();
				if(logger.isDebugEnabled()) logger.debug(callDescription);
				// set description of task in thread name
				Thread.currentThread().setName(callDescription);
				transport = EmailSender.this.session.getTransport(getConfig().getProtocol().toString());
				transport.connect();
				transport.sendMessage(mimeMsg, mimeMsg.getAllRecipients());		
				logger.info( "Successfully sent {} ", emailMsg.getName() );				
				result = (EmailResult)emailMsg.createResult( 200 );
			} catch (MessagingException me) {
				result = (EmailResult) emailMsg.createResult( -6 );
				result.addError( LocalizedMsg._tr("Failed to send email") );

				// The certificate error is two levels down: first the next exception of the
				// MessagingException, then that exception's cause.
				Exception ex = me.getNextException();
				if (ex!=null && ex.getCause() instanceof CustomTrustManager.CustomCertificateException) {
					CustomTrustManager.CustomCertificateException ce = (CustomTrustManager.CustomCertificateException)ex.getCause();
					Certificate[] serverCerts = ce.getCertificates();
					if(serverCerts!=null && serverCerts.length>0) {
						logger.error("Server certificate untrusted: ", me);
						// This replaces the -6 result, so its error message is dropped and the -5
						// result carries the untrusted flag and the chain instead.
						result = (EmailResult)emailMsg.createResult( -5 );
						result.setServerTrusted(false);
						result.setCertificateChain(serverCerts);
						for (int i = 0; i < serverCerts.length; i++) {
							Certificate myCert = serverCerts[i];
							if(logger.isDebugEnabled()) {
								logger.debug("====Certificate:" + (i+1) + "====");
								logger.debug("-Public Key-\n" + myCert.getPublicKey());
								logger.debug("-Certificate Type-\n " + myCert.getType());
							}
						}
					} else {
						logger.error("Server certificate untrusted; server certificate list is empty. '{}'", me);
					}
					
				} else {
					logger.error("Failed to send email: error: '{}'", me );
				}
			} catch( Throwable e ) {
				logger.error( "Failed to send {}, {}", emailMsg.getName(), e.getMessage() );
				if( logger.isDebugEnabled() ) { logger.debug( "   details: ", e ); }
				result = (EmailResult)emailMsg.createResult( -1 );
			} finally {
				try {
					// Closes only a connected transport. A failure while closing is logged at
					// debug level and does not change the result.
					if ((null != transport) && transport.isConnected()) {
						logger.info("Closing transport for '{}'", emailMsg.getName());
						transport.close();
						logger.info("Tansport closed done for' {}'", emailMsg.getName());
					}
				} catch (Exception ex) {
					if(logger.isDebugEnabled()) {
						logger.debug("Failed while closing transport for '{}' ", emailMsg.getName(), ex);
					}
				}
			}
			return result;
		}

		private String createMessageId() {
			// Builds a debug label from the message's toString, subject and size. If reading the
			// subject or size fails, those parts are simply left out.
			final StringBuilder messageId = new StringBuilder();
			messageId.append( "Email: " );
			if( null == mimeMsg ) {
				messageId.append(" 'null'");
			} else {
				messageId.append( " To=" + mimeMsg.toString() );
				try {
					messageId.append( " Subject=" + mimeMsg.getSubject() );
					messageId.append( " Size=" + mimeMsg.getSize() );
				} catch( MessagingException e ) { }
			}
			return messageId.toString();
		}

		private Address[] parseAddresses( final Set<String> addresses ) {
			// Returns null rather than an empty array, both for a null or empty set and when no
			// entry yields an address. The constructor relies on this to tell whether any list has
			// recipients.
			if ( null == addresses || addresses.isEmpty() ) {
				return null;
			}
			ArrayList<InternetAddress> validRecepients = new ArrayList<InternetAddress>(addresses.size());
			for ( final String address : addresses ){
				String recepient = address.trim();
				if( null == recepient || recepient.isEmpty() ){ continue; }
				try {
					// Each entry is trimmed and wrapped with an empty personal name in UTF-8. An
					// entry that throws is logged and skipped, so the other addresses still go
					// through.
					validRecepients.add(new InternetAddress(recepient, "", StandardCharsets.UTF_8.toString()));
				} catch( Throwable e ) {
					logger.warn( "Invalid email recipient was specified: " + recepient );
				}
			}
			if ( validRecepients.isEmpty() ) {
				return null;
			}
			final Address[] result = new Address[validRecepients.size()];
			for ( int i = 0; i < result.length; ++i ) {
				result[i] = validRecepients.get( i );
			}
			return result;
		}
	}

	private Multipart addSubPart( final Multipart parentPart, final String subType )
			throws MessagingException {
		final MimeMultipart child = new MimeMultipart( subType );
		final MimeBodyPart mbp = new MimeBodyPart();
		parentPart.addBodyPart( mbp );
		mbp.setContent( child );
		return child;
	}	
}
