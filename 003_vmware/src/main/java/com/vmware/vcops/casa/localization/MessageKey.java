/*
 * Names the localizable message texts used for node state-change reasons and the admin
 * password-reset email. Each constant holds its resource-bundle key and looks the text up in the
 * messages bundle when asked, using the locale bound to the current thread.
 */
package com.vmware.vcops.casa.localization;

import java.util.ResourceBundle;

import com.vmware.vcops.common.UTF8Control;

import org.springframework.context.i18n.LocaleContextHolder;

public enum MessageKey {
   ONLINE_STATE_CHANGE_REASON_FOR_REMOVING_LISTED_NODES("online_state.change_reason.for_removing_lister_nodes"), 
   ONLINE_STATE_CHANGE_REASON_AFTER_REMOVING_NODES("online_state.change_reason.after_removing_nodes"),
   ONLINE_STATE_CHANGE_REASON_FOR_REMOVING_MIGATED_NODES("online_state.change_reason.for_removing_migrated_nodes"),
   ONLINE_STATE_CHANGE_REASON_AFTER_REMOVING_MIGRATED_NODES("online_state.change_reason.after_removing_migrated_nodes"),
   RESET_ADMIN_PASSWORD_MAIL_SUBJECT("reset.admin.password.mail.subject"),
   RESET_ADMIN_PASSWORD_EMAIL_TITLE("reset.admin.password.email.title"),
   RESET_ADMIN_PASSWORD_EMAIL_CONTENT_LINE_1("reset.admin.password.email.content.line1"),
   RESET_ADMIN_PASSWORD_EMAIL_CONTENT_LINE_2("reset.admin.password.email.content.line2"),
   RESET_ADMIN_PASSWORD_EMAIL_CONTENT_BTN_TITLE("reset.admin.password.email.content.btn_title"),
   RESET_ADMIN_PASSWORD_EMAIL_CONTENT_BTN_TEXT("reset.admin.password.email.content.btn_text"),
 ;

   private String key;

   private MessageKey(String resourceBundleKey) {
      this.key = resourceBundleKey;
   }

   /**
    * Loads the bundle on each call for LocaleContextHolder's current locale through UTF8Control.
    * Any RuntimeException, such as a missing bundle or key, yields null instead, so callers must
    * handle null.
    */
   public String getLocalizedMessage() {
      try {
         ResourceBundle bundle = ResourceBundle.getBundle(ResourceBundles.MESSAGES.getBundleName(),
               LocaleContextHolder.getLocale(), new UTF8Control());
         return bundle.getString(key);
      } catch (RuntimeException e) {
         return null;
      }
   }

   /**
    * Returns the bundle key rather than the constant name, so string concatenation and logging
    * show the key.
    */
   @Override
   public String toString() {
      return this.key;
   }
}
