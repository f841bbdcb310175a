/*
 * Generic envelope with errno, error and ts, plus two payload fields, list and data, that are both
 * of type T.
 */
package com.welnoto.imagecollector.model;

import java.io.Serializable;

public class ResultModel<T> implements Serializable {

    /**
     * errno : 0
     * error : success
     * ts : 415040
     * data : {}
     */

    public int errno;
    public String error;
    public Long ts;

    public T list;
    public T data;
}
