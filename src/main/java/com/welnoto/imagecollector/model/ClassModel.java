/*
 * Holds one class entry as two string fields, gid and gname.
 */
package com.welnoto.imagecollector.model;

public class ClassModel {

    /**
     * 班级id
     */
    public String gid;
    /**
     * 班级名称
     */
    public String gname;
}
