/*
 * Describes one exported student with name, parents, sex, sms, card number and uid, and holds
 * images as a list of path and angle entries rather than one ImageModel.
 */
package com.welnoto.imagecollector.model;

import java.io.Serializable;
import java.util.List;

public class ExportClassUserModel implements Serializable {

    /**
     * 姓名
     */
    public String username;

    /**
     * relationship: 1父亲，2母亲，3奶奶，4爷爷，5外婆，6外公，7其他，9爸爸 10妈妈
     */
    public List<ParentsModel> parents;

    public List<ImagesModel> images;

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
}
