/*
 * Mutable bean for an alert e-mail template whose identity is its UUID alone. equals and hashCode
 * read only the id, so templates with different text but the same id are equal. Two templates
 * whose ids are both null are equal too.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

/**
 * A stored template for alert e-mails: name, subject and body (HTML or plain text). Equal by id.
 */
public class EmailTemplate implements Serializable {

   private static final long serialVersionUID = 1L;

   private UUID id;

   private String name;

   private String subject;

   private String body;

   private boolean html;

   /**
    * Leaves the text fields and id null and html false; the setters fill them in.
    */
   public EmailTemplate() {
   }

   public EmailTemplate(UUID id, String name, String subject, String body, boolean html) {
      this.id = id;
      this.name = name;
      this.subject = subject;
      this.body = body;
      this.html = html;
   }

   public UUID getId() {
      return id;
   }

   /**
    * Changing the id changes equals and hashCode, so a template used as a key in a hash-based set
    * or map can no longer be found there after this call.
    */
   public void setId(UUID id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getSubject() {
      return subject;
   }

   public void setSubject(String subject) {
      this.subject = subject;
   }

   public String getBody() {
      return body;
   }

   public void setBody(String body) {
      this.body = body;
   }

   public boolean isHtml() {
      return html;
   }

   public void setHtml(boolean html) {
      this.html = html;
   }

   @Override
   public boolean equals(Object o) {
      // instanceof also admits subclasses, and Objects.equals treats two null ids as equal.
      return o instanceof EmailTemplate && Objects.equals(id, ((EmailTemplate) o).id);
   }

   @Override
   public int hashCode() {
      return Objects.hashCode(id);
   }
}
