package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.ConditionTypeEnum;
import com.vmware.vcops.platform.api.model.utils.MiscUtils;

import javax.validation.constraints.NotBlank;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A MessageEventCondition is a {@link Condition} specifying event criteria
 * according to an event message. A message event symptom is triggered if the
 * event type, event subtype and event message meet the specified criteria.
 * MessageEventCondition can use the contains, equals, regex or notregex
 * operator.
 *
 */
@XStreamAlias("MessageEventCondition")
public class MessageEventCondition extends EventCondition {

  private static final long serialVersionUID = 1L;

  @NotBlank(message = "Message string cannot be blank in a Message event symptom condition")
  @XStreamAlias("EventMsg")
  private String eventMsg;

  /**
   * Not written by XStream and not compared in equals or hashCode; it stays null until
   * setLocalizedEventTypeSubType is called.
   */
  @XStreamOmitField
  private String localizedEventTypeSubType;

  /**
   * Message type, subtype and the the message
   *
   * @param operator see {@link EventCondition}
   * @param eventType the event type
   * @param eventSubType the event subtype
   * @param msg consists of the event message that needs to be matched.
   */
  public MessageEventCondition(final int operator, final int eventType, final int eventSubType,
      final String msg) {
    // The raw operator goes to the superclass first; the checks below then overwrite
    // this.operator, so an operator of 0 ends up stored as 20.
    super(ConditionTypeEnum.CONDITION_MSG_EVENT, operator, eventType, eventSubType);
    // Making sure that the event message is set.
    if ((msg == null) || msg.isEmpty()) {
      throw new IllegalArgumentException("The message string in the message event condition is null or empty");
    }
    // An unset operator (0) defaults to operator 20
    if (operator == 0) {
      this.operator = 20;
    } else if ((operator == 20) || (operator == 19)
        || (operator == 23) || (operator == 24)) {
      this.operator = operator;
    } else {
      throw new IllegalArgumentException("Message event symptom's operator must be either contains, equals, regex or notregex");
    }

    // If the operator is contains, lets make sure that it has a minimum of 3 characters
    if (operator == 19 && msg.length() < 3) {
      throw new IllegalArgumentException("For a message operator CONTAINS, the message string length should be greater than 2 characters");
    }
    this.eventMsg = msg;
    // Lets validate the event type and subtype that it is one among the supported.
    validateTypeSubType(eventType, eventSubType);
  }

  /**
   * Gets the event message.
   *
   * @return the event message.
   */
  public String getEventMsg() {
    return eventMsg;
  }

  /**
   * Always false: a message condition takes no threshold setting, so a setting never changes it.
   */
  @Override
  public boolean applySetting(final SymptomThreshold setting) {
    return false;
  }

  /**
   * Only used internally. It should not be called by any other class.
   *
   */
  public void setLocalizedEventTypeSubType() {
    localizedEventTypeSubType = MiscUtils.getLocalizedEventTypeSubType(eventType, eventSubType);
  }

  /**
   * Gets the event type and subtype description in a localized way.
   *
   * @return the event type and subtype description in the UI specified language.
   */
  public String getLocalizedEventTypeSubType() {
    return localizedEventTypeSubType;
  }

  /**
   * Only supports a fixed set of event type and subtype combinations.
   *
   * @param eventType
   * @param eventSubType
   */
  private void validateTypeSubType(final int eventType, final int eventSubType) {
    // Any event type missing from the switch leaves valid false, as does a subtype not listed
    // under its type. For example 3/9 passes, while 3/5 throws with "3/5" in the message.
    boolean valid = false;
    switch (eventType) {
      case 3:
        if (eventSubType == 9
            || eventSubType == 4
            || eventSubType == 3) {
          valid = true;
        }
        break;
      case 5:
        if (eventSubType == 13
            || eventSubType == 3
            || eventSubType == 4
            || eventSubType == 17
            || eventSubType == 10) {
          valid = true;
        }
        break;
      case 9:
        if (eventSubType == 3) {
          valid = true;
        }
        break;
      case 10:
        if (eventSubType == 14) {
          valid = true;
        }
        break;
      case 11:
        if (eventSubType == 5) {
          valid = true;
        }
        break;
    }
    if (!valid) {
      throw new IllegalArgumentException("Invalid event subtype for message event symptom: "
          + eventType + "/" + eventSubType);
    }
  }

  @Override
  public int hashCode() {
    // HashCodeBuilder throws unless both seeds are odd and non-zero. This list must stay in step
    // with the fields compared in equals.
    return new HashCodeBuilder(55, 197)
        .appendSuper(super.hashCode())
        .append(eventType)
        .append(eventSubType)
        .append(eventMsg)
        .append(operator)
        .toHashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    // Any MessageEventCondition, subclasses included, gets past this test. Messages are compared
    // exactly, so a difference only in case makes two conditions unequal.
    if (obj instanceof MessageEventCondition) {
      final MessageEventCondition other = (MessageEventCondition) obj;
      return new EqualsBuilder()
          .appendSuper(super.equals(other))
          .append(eventType, other.eventType)
          .append(eventSubType, other.eventSubType)
          .append(eventMsg, other.eventMsg)
          .append(operator, other.operator)
          .isEquals();
    }
    return false;
  }


}
