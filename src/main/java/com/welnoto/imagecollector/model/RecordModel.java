/*
 * Holds one record row made of a date string, a classes string and an int count.
 */
package com.welnoto.imagecollector.model;

public class RecordModel {

    public String date;
    public String classes;
    public int count; // 数量

}
