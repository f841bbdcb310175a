package com.welnoto.imagecollector.model;

import java.io.Serializable;

/**
 * @description：
 * 图像采集 - 编辑用户信息
 */

public class EditInfoModel implements Serializable {

    /**
     * Uses the default serialization id, so adding or removing fields changes it.
     */
    public long id;
    public String name;
    public String cardNum;
    /**
     * These 0/1 gender codes differ from the 1/2 sex codes in the import and export models.
     */
    public String gender;   //0 男 1 女 性别(男 女)
    public String phoneNum;
    /**
     * 0：学生id 未上传图片
     * 1：学生id 上传图片成功
     * 2：证件号为空，修改为空后将为正常
     * */
    public int status;
}
