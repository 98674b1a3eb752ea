/*
 * Looks up localized alert type and subtype names and descriptions in the "alert" bundle, using
 * keys such as "TYPE.<name>.name" or "SUBTYPE.<name>.desc".
 */
package com.vmware.vcops.common;

import com.galvarex.alive.common.util.CommonConstants;

public class AlertLocalizationUtil {

    private static final String TYPE = "TYPE.";
    private static final String SUBTYPE = "SUBTYPE.";
    private static final String NAME = ".name";
    private static final String DESC = ".desc";

    public static String getAlertTypeName(int alertType) {
        // Type names come from AlertTypeEnum by numeric type, while subtype names below come from
        // AlertSubtypeEnum.fromInt.
        String key = TYPE + CommonConstants.AlertTypeEnum.getAlertTypeEnumByType(alertType).getName() + NAME;
        return MessageBundleHelper.renderTemplate( "alert", key);
    }

    public static String getAlertTypeDescription(int alertType) {
        String key = TYPE + CommonConstants.AlertTypeEnum.getAlertTypeEnumByType(alertType).getName() + DESC;
        return MessageBundleHelper.renderTemplate( "alert", key);
    }

    public static String getAlertSubTypeName(int alertSubType) {
        String key = SUBTYPE + CommonConstants.AlertSubtypeEnum.fromInt(alertSubType).getName() + NAME;
        return MessageBundleHelper.renderTemplate( "alert", key);
    }

    public static String getAlertSubTypeDescription(int alertSubType) {
        String key = SUBTYPE + CommonConstants.AlertSubtypeEnum.fromInt(alertSubType).getName() + DESC;
        return MessageBundleHelper.renderTemplate( "alert", key);
    }
}
