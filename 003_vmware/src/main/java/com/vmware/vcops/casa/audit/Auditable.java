/*
 * Declares a method annotation, kept at run time, that tags a method with an audit category and a
 * free-text message. CasaAuditLogger.auditControllerAction takes this annotation together with a
 * JoinPoint and writes the category's label and the message to the audit log. A method that is
 * annotated with no arguments gets an empty message and the UNKNOWN category.
 */
package com.vmware.vcops.casa.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * Indicates the Controller method being audited. Controllers will be advised by logger
 * to add an entry into Casa Audit log.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Auditable
{
   // Audit categories. Each constant carries its own string label, and that label, not the
   // constant name, is what appears after "Category :" in an audit line.
   public static enum Category {

      /**
       * CasaAuditLogger.checkCredentialsPostLogger logs every credentials check, whether it passes
       * or fails, under this category.
       */
      LOGIN("LOGIN"),

      REGISTER_USER("REGISTER_USER"),
      UPLOAD_USER("UPLOAD_USER"),
      UPLOAD_CLUSTER_KEY_TO_SLICE("UPLOAD_CLUSTER_KEY_TO_SLICE"),
      DISTRIBUTE_CLUSTER_KEY("DISTRIBUTE_CLUSTER_KEY"),
      SIGNING_REQUEST("SIGNING_REQUEST"),

      CONFIG_UPDATE("CONFIG_UPDATE"),
      CONFIG_CLUSTER_WEBROOT("CONFIG_CLUSTER_WEBROOT"),
      CONFIG_SLICE_WEBROOT("CONFIG_SLICE_WEBROOT"),
      CONFIG_CLUSTER_GEMFIRE("CONFIG_CLUSTER_GEMFIRE"),
      CONFIG_SLICE_GEMFIRE("CONFIG_SLICE_GEMFIRE"),
      CONFIG_CLUSTER_HA("CONFIG_CLUSTER_HA"),
      CONFIG_CLUSTER_CA_ENABLE("CONFIG_CLUSTER_CA_ENABLE"),
      CONFIG_STATS_CLUSTER_NAME("CONFIG_STATS_CLUSTER_NAME"),

      CONFIG_SLICE_NAME("CONFIG_SLICE_NAME"),
      CONFIG_SLICE_CERTIFICATE("CONFIG_SLICE_CERTIFICATE"),

      DEPLOYMENT_CLUSTER("DEPLOYMENT_CLUSTER"),
      DEPLOYMENT_SLICE_ROLE("DEPLOYMENT_SLICE_ROLE"),
      DEPLOYMENT_CLUSTER_INFO("DEPLOYMENT_CLUSTER_INFO"),
      REMOVE_NODE_FROM_CLUSTER("REMOVE_NODE_FROM_CLUSTER"),
      UPDATE_SLICE_INFO("UPDATE_SLICE_INFO"),
      UPDATE_DOCUMENT("UPDATE_DOCUMENT"),
      UPDATE_HA("UPDATE_HA"),
      
      UPDATE_PASSWORD("UPDATE_PASSWORD"),
      UPDATE_PASSWORD_ON_SLICE("UPDATE_PASSWORD_ON_SLICE"),
      UPDATE_PASSWORD_ON_CLUSTER("UPDATE_PASSWORD_ON_CLUSTER"),
      REQUEST_PASSWORD_UPDATE("REQUEST_PASSWORD_UPDATE"),
      SYNCHRONIZE_PASSWORD("SYNCHRONIZE_PASSWORD"),
      VALIDATE_PASSWORD("VALIDATE_PASSWORD"),
      RESET_PASSWORD("RESET_PASSWORD"),
      EMAIL_RESET_PASSWORD("EMAIL_RESET_PASSWORD"),


      ACTIVATE_CERTIFICATE("ACTIVATE_CERTIFICATE"),
      VALIDATE_CREDENTIALS("VALIDATE_CREDENTIALS"),
      DELEGATE_CERTIFICATE("DELEGATE_CERTIFICATE"),
      GET_CERTIFICATE("GET_CERTIFICATE"),
      POST_CERTIFICATE("POST_CERTIFICATE"),
      SECURE_PING("SECURE_PING"),
      GET_TOKEN("GET_TOKEN"),

      APPLYING_NTP_CONFIGURATION("APPLYING_NTP_CONFIGURATION"),
      NTP_SERVERS_VERIFY("NTP_SERVERS_VERIFY"),

      CREATE_BUNDLE_SUPPORT("CREATE_BUNDLE_SUPPORT"),      
      DELETE_BUNDLE_SUPPORT("DELETE_BUNDLE_SUPPORT"),  
      UPLOAD_BUNDLE_SUPPORT("UPLOAD_BUNDLE_SUPPORT"),   
      GENERATE_APUAT_REPORT("GENERATE_APUAT_REPORT"),
      APUAT_STATUS("APUAT_STATUS"),

      MEMCONF_CLUSTER("MEMCONF_CLUSTER"),
      
      INSTALL_CORE_PAK_TO_CLUSTER("INSTALL_CORE_PAK_TO_CLUSTER"),
      DELETE_CORE_PAK_FROM_CLUSTER("DELETE_CORE_PAK_FROM_CLUSTER"),
      SLICE_REMOVE_CORE_PAK("SLICE_REMOVE_CORE_PAK"),
      SLICE_PAK_OPERATION_MATCH_WITH_MASTER("SLICE_PAK_OPERATION_MATCH_WITH_MASTER"),
      CLUSTER_PAK_OPERATION_ENABLE("CLUSTER_PAK_OPERATION_ENABLE"), //enable
      CLUSTER_PAK_OPERATION_DISABLE("CLUSTER_PAK_OPERATION_DISABLE"), //disable
      INSTALL_PAK_OPERATION("INSTALL_PAK_OPERATION"), //install
      UNINSTALL_PAK_OPERATION("UNINSTALL_PAK_OPERATION"), //uninstall
      REINSTALL_PAK_OPERATION("REINSTALL_PAK_OPERATION"), //reinstall
      /**
       * The label here holds an extra PAKID segment, so it is not the same as name(). Code that
       * searches logged text must match the label, for example "CLUSTER_PAK_PAKID_FINISH_STAGE".
       * The same holds for the next three constants.
       */
      CLUSTER_PAK_FINISH_STAGE("CLUSTER_PAK_PAKID_FINISH_STAGE"), //Finish staging for pak: :pakid
      CLUSTER_PAK_CANCEL_STAGE("CLUSTER_PAK_PAKID_CANCEL_STAGE"), //Cancel staging for pak: :pakid
      CLUSTER_PAK_OPERATION_CLOBBER("CLUSTER_PAK_PAKID_OPERATION_CLOBBER"),
      SLICE_PAK_OPERATION_CLOBBER("SLICE_PAK_PAKID_OPERATION_CLOBBER"),
      SLICE_GENERAL_LOG_TEST("SLICE_GENERAL_LOG_TEST"),
      /**
       * The label is "SILENT_INSTALL_RELATIVE_PATH", which is not the same as this constant's
       * name.
       */
      SILENT_INSTALL_PAK_TO_CLUSTER("SILENT_INSTALL_RELATIVE_PATH"),
      UPLOAD_PAK_TO_CLUSTER("UPLOAD_PAK_TO_CLUSTER"),
      
      CLUSTER_FIPS("CLUSTER_FIPS"),
      SLICE_FIPS("SLICE_FIPS"),
      
      UNKNOWN("UNKNOWN");

      /**
       * This is the label given to the constructor. It is the only state a constant holds.
       */
      private final String category;

      Category(String s) {
         this.category = s;
      }

      /**
       * Returns the label instead of the enum name. For most constants the two are the same, but
       * not for the ones whose labels differ above.
       */
      public String toString(){
         return category;
      }
   }


   /**
    * Get the description for the action being audited.
    */
   public String auditMessage() default "";

   /**
    * Gets the category action taken by the user.
    */
   public Category category() default Category.UNKNOWN;

}
