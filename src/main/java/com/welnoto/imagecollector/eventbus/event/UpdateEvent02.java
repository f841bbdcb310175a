/*
 * A plain event with public mutable fields, all three set by one constructor; each receiving tab
 * reads only the fields it needs.
 */
package com.welnoto.imagecollector.eventbus.event;

/**
 * Reloads the shoot tab: mType 1 all classes, 2 the classes of school mSchoolId. The upload tab
 * reads only isUpload: true starts all uploads, false pauses them.
 */
public class UpdateEvent02 {
    public int mType;
    public int mSchoolId;
    public boolean isUpload;

    public UpdateEvent02(int mType, int mSchoolId, boolean isUpload) {
        this.mType = mType;
        this.mSchoolId = mSchoolId;
        this.isUpload = isUpload;
    }
}
