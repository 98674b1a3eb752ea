/*
 * Models a scheduled automated action. It adds four things to ScheduleBase: the action kind, an
 * adapter-kind parameter, the scope and email settings, and the time of the next notification.
 * Both parameterized constructors start nextNotificationAt at -1. The no-argument constructor
 * leaves it at 0. getKeyPrefix reports the constant ACTION-SCHEDULE- value.
 */
package com.vmware.vcops.platform.api.model.action;

import com.vmware.vcops.platform.api.model.common.param.ActionableAdapterKindParam;
import com.vmware.vcops.platform.api.model.schedule.ScheduleBase;

public class ActionSchedule extends ScheduleBase {

    private static final long serialVersionUID = 2863134010954723709L;
    public static final String KEY_PREFIX = "ACTION-SCHEDULE-";
    public static final String ACTION_SCHEDULE_NAMESPACE = "ActionSchedules";

    private ActionableAdapterKindParam actionableAdapterKindParam;
	private ActionType actionType;
	private ActionScheduleSettings settings;
    /**
     * Both parameterized constructors set this to -1. A schedule made by the no-argument
     * constructor holds 0 until setNextNotificationAt is called.
     */
    private long nextNotificationAt;

    /**
     * Instantiates a new ActionSchedule.
     */
    public ActionSchedule() {

    }

    public ActionSchedule(ActionType actionType, String name, long startTime) {
        this.actionType = actionType;
        setName(name);
        setStartTime(startTime);
		this.nextNotificationAt = -1L;
    }

	public ActionSchedule(ActionType actionType, String name, String description, long startDate, long startHourMin) {
		this.actionType = actionType;
		setName(name);
		setDescription(description);
		// The start time is the plain sum of the two arguments, so startDate 1000 and startHourMin
		// 250 store a start time of 1250.
		setStartTime(startDate + startHourMin);
		this.nextNotificationAt = -1L;
	}

	@Override
	public String getKeyPrefix() {
		return KEY_PREFIX;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	/**
     * gets ActionableAdapterKindParam.
     *
     * @return the ActionableAdapterKindParam
     */
    public ActionableAdapterKindParam getActionableAdapterKindParam() {
        return actionableAdapterKindParam;
    }

    /**
     * sets ActionableAdapterKindParam.
     *
     * @param actionableAdapterKindParam
     *            the actionableAdapterKindParam to set
     */
    public void setActionableAdapterKindParam(ActionableAdapterKindParam actionableAdapterKindParam) {
        this.actionableAdapterKindParam = actionableAdapterKindParam;
    }

	public ActionScheduleSettings getSettings() {
		return settings;
	}

	public void setSettings(ActionScheduleSettings settings) {
		this.settings = settings;
	}

	/**
	 * @return the next time notifications should be sent
	 */
	public long getNextNotificationAt() {
		return nextNotificationAt;
	}

	/**
	 * @param nextNotificationAt the next time notifications should be sent
	 */
	public void setNextNotificationAt(long nextNotificationAt) {
		this.nextNotificationAt = nextNotificationAt;
	}

	/**
	 * Each key is the same text as its constant's name, so getKey returns what name() returns.
	 */
	public enum ActionType {
		REBALANCE_WORKLOAD("REBALANCE_WORKLOAD"),
		DELETE_OLD_SNAPSHOT("DELETE_OLD_SNAPSHOT"),
		DELETE_POWERED_OFF_VM("DELETE_POWERED_OFF_VM"),
		DELETE_IDLE_VM("DELETE_IDLE_VM"),
		POWER_OFF_IDLE_VM("POWER_OFF_IDLE_VM"),
		DOWNSIZE_VM("DOWNSIZE_VM"),
		SCALE_UP_VM("SCALE_UP_VM"),
		REBOOT_VM("REBOOT_VM");

		String key;

		ActionType(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

}
