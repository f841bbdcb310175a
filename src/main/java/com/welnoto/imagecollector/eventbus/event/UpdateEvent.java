/*
 * Event telling which class list to reload, with an optional school name and delete flag.
 */
package com.welnoto.imagecollector.eventbus.event;

/**
 * Reloads the record tab: mType 1 all classes, 2 the classes of school mSchoolId.
 */
public class UpdateEvent {
    public int mType;
    public int mSchoolId;
    public String schoolName;
    public boolean isDel;

    public UpdateEvent(int mType, int mSchoolId) {
        // Leaves schoolName null and isDel false, for senders that only need a type and a school.
        this(mType, mSchoolId, null, false);
    }

    public UpdateEvent(int mType, int mSchoolId, String schoolName, boolean isDel) {
        this.mType = mType;
        this.mSchoolId = mSchoolId;
        this.schoolName = schoolName;
        this.isDel = isDel;
    }
}
