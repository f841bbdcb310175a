package com.welnoto.imagecollector.model;

/**
 * @description：
 * 导入信息 解析Excel后的数据集合
 */

public class ImportDataModel {

    public String name;    //学生名称
    public String sex;     //学生性别
    public String firstContacts; //第一联系人
    public String phoneNum;    //第一联系人手机号
    public String secondContacts;  //第二联系人
    public String secondPhoneNum;  //第二联系人手机号
    public String receivePhoneNum; //接收手机号

    public ImportDataModel() {
    }

    /**
     * Unlike the seven sheet fields above, these three have no ExcelDataModel counterpart. mExpand
     * starts false.
     */
    public long id;
    public int mNo;
    public boolean mExpand = false;
}
