/*
 * Holds one upload entry: id, classId, schoolClassName, a list of url strings and an int status.
 */
package com.welnoto.imagecollector.model;

import java.util.List;

public class UploadListModel {

    public long id;
    public String classId;
    public String schoolClassName;
    public List<String> urls;
    public int status;

}
