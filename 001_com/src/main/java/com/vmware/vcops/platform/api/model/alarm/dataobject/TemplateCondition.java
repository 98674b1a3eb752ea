package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.util.CommonConstants;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Model use to specify a template for e-mail notification of a given alarm type, subtype and alarm status.
 */
@XStreamAlias("TemplateCondition")
public class TemplateCondition implements Serializable {
    /**
     * A sendTo value meaning the recipient comes from the notification rule rather than from this
     * condition.
     */
    public static final String DEFAULT_SENDTO = "default";

    @XStreamAlias("AlertType")
    private final Integer alertType;

    @XStreamAlias("AlertSubType")
    private final Integer alertSubType;

    @XStreamAlias("AlertStatus")
    private final NotificationRuleAlertStatusCondition.AlertStatus alertStatus;

    @XStreamAlias("SendTo")
    private final String sendTo;

    /**
     * Construct a template condition that sends the notification to the recipient specified in the notification rule.
     */
    public TemplateCondition(Integer alertType, Integer alertSubType, NotificationRuleAlertStatusCondition.AlertStatus alertStatus) {
        this.alertType = alertType;
        this.alertSubType = alertSubType;
        this.alertStatus = alertStatus;
        this.sendTo = DEFAULT_SENDTO;
    }

    /**
     * Construct a template condition that sends the notification to a given recipient (regardless of what is in the notification rule)
     */
    public TemplateCondition(Integer alertType, Integer alertSubType, NotificationRuleAlertStatusCondition.AlertStatus alertStatus, String sendTo) {
        this.alertType = alertType;
        this.alertSubType = alertSubType;
        this.alertStatus = alertStatus;
        this.sendTo = sendTo;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder(57, 97);

        builder.append(alertType);
        builder.append(alertSubType);
        builder.append(alertStatus);
        // Upper-casing keeps the hash in step with the case-insensitive sendTo match in equals, so
        // "Default" and "default" hash alike. sendTo must be non-null here.
        builder.append(sendTo.toUpperCase()); // case-insensitive
        
        return builder.toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof TemplateCondition)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        TemplateCondition rhs = (TemplateCondition) obj;
        // return true if type, subtype, status and recipient are both equal to the supplied object's
        return alertType != null && alertType.equals(rhs.alertType) && ((alertSubType == null && rhs.alertSubType == null) || (alertSubType != null && alertSubType.equals(rhs.alertSubType))) && alertStatus != null
                                      && alertStatus.equals(rhs.alertStatus) && sendTo != null && sendTo.equalsIgnoreCase(rhs.sendTo); // case-insensitive
    }

    public Integer getAlertType() {
        return alertType;
    }

    public Integer getAlertSubType() {
        return alertSubType;
    }

    public NotificationRuleAlertStatusCondition.AlertStatus getAlertStatus() {
        return alertStatus;
    }

    public String getSendTo() {
        return sendTo;
    }

    /**
     * Valid when all four fields are set, sendTo is non-empty, and the type and subtype resolve to
     * known CommonConstants enum values. Unlike equals, a null subtype fails here.
     */
    public boolean validate() {
        if (alertType != null &&
            alertSubType != null &&
            alertStatus != null &&
            sendTo != null && !sendTo.isEmpty()) {
            // alertType is valid?
            if (CommonConstants.AlertTypeEnum.getAlertTypeEnumByType(alertType) == null) {
                return false;
            }
            // alertSubType is valid?
            if (CommonConstants.AlertSubtypeEnum.fromInt(alertSubType) == null) {
                return false;
            }
            return true;
        }

        return false;
    }

}
