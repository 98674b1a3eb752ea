package com.vmware.vrops.installupgrade.model.enums;

/**
 * The build a PAK's release number is checked against: the suite VM or the suite install.
 */
public enum ContainerBuild {
   VCOPSSUITEVM,
   VCOPSSUITEINSTALL
}
