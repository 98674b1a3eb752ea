package com.vmware.vcops.platform.api.model.policy;

/*
 * Field of Policy Template.
 * It is about the name, description, vendor, create date, last modified
 * date and last modified user.
 */
public enum PolicyTemplateField {
   /**
    * Sort keys used by PolicyTemplateTreeNodeComparator and PolicyTemplateSearchParam.
    */
   NAME, DESCRIPTION, VENDOR, CREATED_DATE, LAST_MODIFIED_DATE, LAST_MODIFIED_USER
}
