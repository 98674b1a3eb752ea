/*
 * Defines three alert troubleshooting groups, each pairing an int id, an English name used for
 * lookups and a message that can be localized. Callers resolve a group from a name or an id
 * through the enum's static finders, then get display text from getLocalizedName with a Dictionary
 * and a Locale. Both finders scan values() in order and return null when nothing matches.
 */
package com.vmware.vcops.alerts;

import com.vmware.vcops.common.l10n.Dictionary;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.util.Locale;

public class TroubleshootingGroupsHelper {

    /**
     * Ids run 0 to 2 in the same order as the enum constants; getTroubleshootingGroupById returns
     * the first match, so each id must appear on only one constant.
     */
    public static final int SELF_ALERTS_IN_PAST_30_DAYS = 0;
    public static final int PEER_OBJECTS_ACTIVE_ALERTS = 1;
    public static final int RELATED_SCOPE_ALL_ACTIVE_ALERTS = 2;


    public static enum TroubleshootingGroupEnum {
        /**
         * The English name and the string given to _tr are the same, so a lookup by name matches
         * the untranslated text of the message.
         */
        TROUBLESHOOTING_GROUP_SELF_ALERTS_IN_PAST_30_DAYS(SELF_ALERTS_IN_PAST_30_DAYS, "Recurrences of this alert on this object in the last 30 days",
                                                          LocalizedMsg._tr("Recurrences of this alert on this object in the last 30 days")), TROUBLESHOOTING_GROUP_PEER_OBJECTS_ACTIVE_ALERTS(PEER_OBJECTS_ACTIVE_ALERTS,
                                                                                                                                                                               "Active occurrences of this alert on all peer objects",
                                                                                                                                                                               LocalizedMsg._tr("Active occurrences of this alert on all peer objects")), TROUBLESHOOTING_GROUP_RELATED_SCOPE_ALL_ACTIVE_ALERTS(
                                                                                                                                                                                                                                                                                                                                 RELATED_SCOPE_ALL_ACTIVE_ALERTS,
                                                                                                                                                                                                                                                                                                                                 "All active alerts in the related scope",
                                                                                                                                                                                                                                                                                                                                 LocalizedMsg._tr("All active alerts in the related scope"));

        private final int troubleshootingGroupId;
        // "name" is in English and is used for lookups by name.
        private final String name;
        // "localizedMsg" is translated into the requested locale on demand
        private final LocalizedMsg localizedMsg;


        private TroubleshootingGroupEnum(int troubleshootingGroupId, String name, LocalizedMsg localizedMsg) {
            this.troubleshootingGroupId = troubleshootingGroupId;
            this.name = name;
            this.localizedMsg = localizedMsg;
        }

        // English
        public String getName() {
            return name;
        }

        // in the given locale
        public String getLocalizedName(Dictionary dictionary, Locale locale) {
            // Translation runs on every call, so the same constant can give different text for
            // different locales or dictionaries.
            return localizedMsg.translate(dictionary, locale);
        }

        public int getTroubleshootingGroupId() {
            return troubleshootingGroupId;
        }

        /**
         * Matching ignores case, so "all active alerts in the related scope" still finds the third
         * group; null or empty input returns null before the loop runs.
         */
        public static TroubleshootingGroupEnum getTroubleshootingGroupByName(String troubleshootingGroupName) {
            if ((troubleshootingGroupName == null) || troubleshootingGroupName.isEmpty()) {
                return null;
            }

            for (TroubleshootingGroupEnum troubleshootingGroup : TroubleshootingGroupEnum.values()) {
                if (troubleshootingGroup.getName().equalsIgnoreCase(troubleshootingGroupName)) {
                    return troubleshootingGroup;
                }
            }

            return null;
        }

        /**
         * Any id outside 0 to 2 returns null, so callers must check the result before using it.
         */
        public static TroubleshootingGroupEnum getTroubleshootingGroupById(int troubleshootingGroupId) {
            for (TroubleshootingGroupEnum troubleshootingGroup : TroubleshootingGroupEnum.values()) {
                if (troubleshootingGroup.getTroubleshootingGroupId() == troubleshootingGroupId) {
                    return troubleshootingGroup;
                }
            }

            return null;
        }
    }
}
