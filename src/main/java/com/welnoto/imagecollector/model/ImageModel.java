/*
 * Holds four image strings, and each SerializedName makes Gson map the JSON key "13", "1", "3" or
 * "5" to key13, key1, key3 or key5.
 */
package com.welnoto.imagecollector.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageModel implements Serializable {

    /**
     * 证件照
     */
    @SerializedName("13")
    public String key13;

    /**
     * 半身照
     */
    @SerializedName("1")
    public String key1;

    /**
     * 头像照
     */
    @SerializedName("3")
    public String key3;

    /**
     * 写真照
     */
    @SerializedName("5")
    public String key5;

    /**
     * Prints all four keys in quotes, so an unset image shows as 'null'.
     */
    @Override
    public String toString() {
        return "ImageModel{" +
                "key13='" + key13 + '\'' +
                ", key1='" + key1 + '\'' +
                ", key3='" + key3 + '\'' +
                ", key5='" + key5 + '\'' +
                '}';
    }
}
