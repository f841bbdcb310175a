/*
 * Groups one class's imported rows with its name and a progress text, and mExpanded starts false.
 */
package com.welnoto.imagecollector.model;

import java.util.List;

public class ImportDataSubModel {
    public String className;
    public String progressValue;   // 上传成功/共计 如 31/35
    public List<ImportDataModel> mData;
    public boolean mExpanded = false;
}
