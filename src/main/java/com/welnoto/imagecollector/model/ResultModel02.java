/*
 * Works like ResultModel but has no data field, and its list is fixed to a List of
 * ExportClassUserModel instead of a type parameter.
 */
package com.welnoto.imagecollector.model;

import java.io.Serializable;
import java.util.List;

public class ResultModel02 implements Serializable {

    /**
     * errno : 0
     * error : success
     * ts : 415040
     * list : []
     */

    public int errno;
    public String error;
    public Long ts;

    public List<ExportClassUserModel> list;
}
