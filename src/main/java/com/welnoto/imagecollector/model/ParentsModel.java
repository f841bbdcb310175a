/*
 * Holds one parent's name, a relationship code kept as a string, and a mobile number.
 */
package com.welnoto.imagecollector.model;

import java.io.Serializable;

public class ParentsModel implements Serializable {

    /**
     * 名字
     */
    public String name;

    /**
     * 关系
     */
    public String relationship;

    /**
     * 家长手机号
     */
    public String mobile;
}
