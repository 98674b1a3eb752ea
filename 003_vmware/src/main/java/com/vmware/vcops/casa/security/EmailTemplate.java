package com.vmware.vcops.casa.security;

import com.vmware.vcops.casa.localization.MessageKey;

/**
 * Content is passed unchanged to MimeMessage.setContent with the type from getContentType. It must
 * be non-null before sending.
 */
public class EmailTemplate {

  private Email email;
  private String subject;
  private Object content;

  public EmailTemplate(Object content) {
    this.content = content;
  }

  public Email getEmail() {
    return email;
  }

  public EmailTemplate setEmail(Email email) {
    this.email = email;
    return this;
  }

  public String getSubject() {
    return subject;
  }

  public EmailTemplate setSubject(String subject) {
    this.subject = subject;
    return this;
  }

  /**
   * Set the localized email subject
   */
  public void setLocalizedSubject(MessageKey key) {
    subject = key.getLocalizedMessage();
  }

  public Object getContent() {
    return content;
  }

  public EmailTemplate setContent(Object content) {
    this.content = content;
    return this;
  }

  /**
   * @return the content type of the email body
   */
  public String getContentType() {
    // The body is HTML with the charset declared explicitly, so mail clients decode it as UTF-8.
    return "text/html; charset=utf-8";
  }

}
