/*
 * Holds one student to import with name, parents, sex, sms, card number and uid, plus a single
 * ImageModel whose Gson-keyed fields carry the photos.
 */
package com.welnoto.imagecollector.model;

import java.io.Serializable;
import java.util.List;

public class ImportClassUserModel implements Serializable {

    /**
     * 姓名
     */
    public String name;

    /**
     * relationship: 1父亲，2母亲，3奶奶，4爷爷，5外婆，6外公，7其他，9爸爸 10妈妈
     */
    public List<ParentsModel> parents;

    public ImageModel images;

    /**
     * 1 女  2 男
     */
    public String sex;

    public String sms;
    /**
     * 证件号
     */
    public String cardnum;
    /**
     * 用户uid
     */
    public Long uid;

    /**
     * Prints every field, nesting parents and images through their own toString, and prints a null
     * list, image object or uid as null.
     */
    @Override
    public String toString() {
        return "ImportClassUserModel{" +
                "name='" + name + '\'' +
                ", parents=" + parents +
                ", images=" + images +
                ", sex='" + sex + '\'' +
                ", sms='" + sms + '\'' +
                ", cardnum='" + cardnum + '\'' +
                ", uid=" + uid +
                '}';
    }
}
