/*
 * Plain holder for one parsed sheet, filled through its setters; nothing is checked.
 */
package com.welnoto.imagecollector.model;

import java.util.List;

/**
 * A class read from a spreadsheet: school and class name from the sheet's top cells, then one
 * ExcelDataModel per student row.
 */
public class ExcelTopDataModel {
    private String schoolName;
    private String className;
    /**
     * Null until setmData; the list is stored as given, not copied.
     */
    private List<ExcelDataModel> mData;

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<ExcelDataModel> getmData() {
        return mData;
    }

    public void setmData(List<ExcelDataModel> mData) {
        this.mData = mData;
    }
}
