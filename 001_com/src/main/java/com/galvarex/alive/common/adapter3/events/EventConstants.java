package com.galvarex.alive.common.adapter3.events;

/**
 * Constants of events and alerts: criticality levels, alert states and the event classes.
 */
public final class EventConstants {

    private EventConstants() {
    }

    /** Criticality levels; the level grows with the criticality. AUTO lets the event's own level stand. */
    public enum AlertCriticalityEnum {
        ALERT_CRITICALITY_LEVEL_NONE(0, "NONE"),
        ALERT_CRITICALITY_LEVEL_INFO(1, "INFO"),
        ALERT_CRITICALITY_LEVEL_WARNING(2, "WARNING"),
        ALERT_CRITICALITY_LEVEL_IMMEDIATE(3, "IMMEDIATE"),
        ALERT_CRITICALITY_LEVEL_CRITICAL(4, "CRITICAL"),
        ALERT_CRITICALITY_LEVEL_AUTO(5, "AUTO");

        private final int level;
        private final String name;

        AlertCriticalityEnum(int level, String name) {
            this.level = level;
            this.name = name;
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        /** The criticality of this name (ignoring case), or null. */
        public static AlertCriticalityEnum getAlertCriticalityByName(String name) {
            for (AlertCriticalityEnum value : values()) {
                if (value.name.equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return null;
        }

        /** The criticality of this level, or null. */
        public static AlertCriticalityEnum getAlertCriticalityByLevel(int level) {
            for (AlertCriticalityEnum value : values()) {
                if (value.level == level) {
                    return value;
                }
            }
            return null;
        }
    }

    /** The states of an alert. */
    public enum AlertStatusEnum {
        ACTIVE, CANCELED
    }

    /** Event classes by id; the names make message keys. */
    public enum AlarmClassEnum {
        RESOURCE(3, "Resource"), SYSTEM(5, "System"), CHANGE(10, "Change"), FAULT(15, "Fault");

        private final int id;
        private final String name;

        AlarmClassEnum(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /** The class of this id, or null. */
        public static AlarmClassEnum getEventClassById(int id) {
            for (AlarmClassEnum value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return null;
        }
    }

    /** Event sub classes by id; the names make message keys. */
    public enum AlarmSubClassEnum {
        ABOVE(1, "Above"), BELOW(2, "Below"), NOTIFICATION(4, "Notification"), CHANGE(14, "Change"), FAULT(15, "Fault");

        private final int id;
        private final String name;

        AlarmSubClassEnum(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /** The sub class of this id, or null. */
        public static AlarmSubClassEnum getEventClassById(int id) {
            for (AlarmSubClassEnum value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return null;
        }
    }
}
