/*
 * Holds one spreadsheet row about a student and their contacts as seven private String fields,
 * each with a plain getter and setter pair.
 */
package com.welnoto.imagecollector.model;

import java.io.Serializable;

/**
 * @description：
 * 获取excel信息
 */

public class ExcelDataModel implements Serializable {
    /**
     * Every field starts null and stays null until its setter runs, so code reading a row must
     * expect null for any column that was never set.
     */
    private String studentName;
    private String sex;
    private String firstContacts;
    private String phoneNum;
    private String secondContacts;
    private String secondPhoneNum;
    private String receivePhoneNum;

    public String getStudentName() {
        return studentName;
    }

    /**
     * Each setter stores its argument as given, with no trimming or checks, so an empty string
     * stays empty and a null stays null.
     */
    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFirstContacts() {
        return firstContacts;
    }

    public void setFirstContacts(String firstContacts) {
        this.firstContacts = firstContacts;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getSecondContacts() {
        return secondContacts;
    }

    public void setSecondContacts(String secondContacts) {
        this.secondContacts = secondContacts;
    }

    public String getSecondPhoneNum() {
        return secondPhoneNum;
    }

    public void setSecondPhoneNum(String secondPhoneNum) {
        this.secondPhoneNum = secondPhoneNum;
    }

    public String getReceivePhoneNum() {
        return receivePhoneNum;
    }

    public void setReceivePhoneNum(String receivePhoneNum) {
        this.receivePhoneNum = receivePhoneNum;
    }
}
