/*
 * Defines two note kinds, SYSTEM and USER, each tied to a short code; noteType returns the code,
 * and getAlertNoteType maps 0 or 1 back, returning null for any other code.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

public enum AlertNoteType {

    SYSTEM( (short) 0),
    USER( (short)1);

    private final short alertNoteType;

    private AlertNoteType(int noteType){
        this.alertNoteType = (short) noteType;
    }

    public short noteType() {
        return alertNoteType;
    }

    public static AlertNoteType getAlertNoteType(short noteTypeCode) {

        switch(noteTypeCode) {
            case 0:
                return AlertNoteType.SYSTEM;
            case 1:
                return AlertNoteType.USER;
            default:
                return null;
        }
    }
}
