/*
 * Holds every stored value of one student row: ids, names, several phone numbers, photo and image
 * paths, sms and contact fields, and some int status values. An instance is built either whole,
 * through the long constructor, or empty and then filled by setters; no method checks or changes a
 * value. Java serialization writes every field that is neither static nor transient, so viewNumber
 * travels too.
 */
package com.welnoto.imagecollector.model;

import java.io.Serializable;

/**
 * One student of a class as stored locally by greenDAO (table USER_INFO_MODEL, see
 * UserInfoModelDao). Lists of it are passed between screens in Intents.
 */
public class UserInfoModel implements Serializable {

    /**
     * Boxed, so it may be null, unlike the int fields, which read 0 when unset; unboxing a null
     * getId into a long throws NullPointerException.
     */
    private Long id;
    /**
     * An int, whereas classId below is a String, which matches the String classid that AppService
     * sends.
     */
    private int schoolId;
    private String classId;
    /**
     * stuID (Long) and studentID (String) are separate fields with separate accessors; setting one
     * leaves the other unchanged.
     */
    private Long stuID;
    private String studentID;
    private String studentName;
    private String studentGender;
    /**
     * Four phone slots kept independently; nothing keeps them ordered, filled or unique.
     */
    private String phoneNum1;
    private String phoneNum2;
    private String phoneNum3;
    private String phoneNum4;
    private String schoolName;
    private String className;
    /**
     * Four photo fields, each set and read on its own.
     */
    private String photoLeft;
    private String photoFont;
    private String photoRight;
    private String photoDown;
    /**
     * Reads 0 on a model built with the no-argument constructor until setStatus is called.
     */
    private int status;
    private String gender;
    private String filePath;
    private String fileMd5;
    private String smsNumber;
    /**
     * smsNumber and sms are two distinct fields; setting one leaves the other as it was.
     */
    private String sms;
    private String cardnum;
    /**
     * Each image field is an independent String, with no link between them.
     */
    private String image13;
    private String image1;
    private String image3;
    private String image5;
    private String image0;
    private String firstContacts;
    private String secondContacts;
    private String secondPhoneNum;
    private String receivePhoneNum;
    /**
     * Like status, both read 0 until they are set.
     */
    private int modifyStatus;
    private int flag;

    /**
     * Not a column: the student's number in the class list, set by DetailedPresenter.
     */
    public int viewNumber;

    /**
     * Assigns each argument to the field of the same name and keeps references as given. Swapping
     * two arguments of the same type still compiles, so callers must keep this exact order.
     */
    public UserInfoModel(Long id, int schoolId, String classId, Long stuID, String studentID,
            String studentName, String studentGender, String phoneNum1, String phoneNum2,
            String phoneNum3, String phoneNum4, String schoolName, String className,
            String photoLeft, String photoFont, String photoRight, String photoDown, int status,
            String gender, String filePath, String fileMd5, String smsNumber, String sms,
            String cardnum, String image13, String image1, String image3, String image5,
            String image0, String firstContacts, String secondContacts, String secondPhoneNum,
            String receivePhoneNum, int modifyStatus, int flag) {
        this.id = id;
        this.schoolId = schoolId;
        this.classId = classId;
        this.stuID = stuID;
        this.studentID = studentID;
        this.studentName = studentName;
        this.studentGender = studentGender;
        this.phoneNum1 = phoneNum1;
        this.phoneNum2 = phoneNum2;
        this.phoneNum3 = phoneNum3;
        this.phoneNum4 = phoneNum4;
        this.schoolName = schoolName;
        this.className = className;
        this.photoLeft = photoLeft;
        this.photoFont = photoFont;
        this.photoRight = photoRight;
        this.photoDown = photoDown;
        this.status = status;
        this.gender = gender;
        this.filePath = filePath;
        this.fileMd5 = fileMd5;
        this.smsNumber = smsNumber;
        this.sms = sms;
        this.cardnum = cardnum;
        this.image13 = image13;
        this.image1 = image1;
        this.image3 = image3;
        this.image5 = image5;
        this.image0 = image0;
        this.firstContacts = firstContacts;
        this.secondContacts = secondContacts;
        this.secondPhoneNum = secondPhoneNum;
        this.receivePhoneNum = receivePhoneNum;
        this.modifyStatus = modifyStatus;
        this.flag = flag;
    }

    /**
     * Leaves references null and ints 0; callers fill it with setters.
     */
    public UserInfoModel() {
    }

    /**
     * Getters return the stored references and setters replace them; none of them validates or
     * copies.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSchoolId() {
        return this.schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getClassId() {
        return this.classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public Long getStuID() {
        return this.stuID;
    }

    public void setStuID(Long stuID) {
        this.stuID = stuID;
    }

    public String getStudentID() {
        return this.studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    public String getStudentName() {
        return this.studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentGender() {
        return this.studentGender;
    }

    public void setStudentGender(String studentGender) {
        this.studentGender = studentGender;
    }

    public String getPhoneNum1() {
        return this.phoneNum1;
    }

    public void setPhoneNum1(String phoneNum1) {
        this.phoneNum1 = phoneNum1;
    }

    public String getPhoneNum2() {
        return this.phoneNum2;
    }

    public void setPhoneNum2(String phoneNum2) {
        this.phoneNum2 = phoneNum2;
    }

    public String getPhoneNum3() {
        return this.phoneNum3;
    }

    public void setPhoneNum3(String phoneNum3) {
        this.phoneNum3 = phoneNum3;
    }

    public String getPhoneNum4() {
        return this.phoneNum4;
    }

    public void setPhoneNum4(String phoneNum4) {
        this.phoneNum4 = phoneNum4;
    }

    public String getSchoolName() {
        return this.schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPhotoLeft() {
        return this.photoLeft;
    }

    public void setPhotoLeft(String photoLeft) {
        this.photoLeft = photoLeft;
    }

    public String getPhotoFont() {
        return this.photoFont;
    }

    public void setPhotoFont(String photoFont) {
        this.photoFont = photoFont;
    }

    public String getPhotoRight() {
        return this.photoRight;
    }

    public void setPhotoRight(String photoRight) {
        this.photoRight = photoRight;
    }

    public String getPhotoDown() {
        return this.photoDown;
    }

    public void setPhotoDown(String photoDown) {
        this.photoDown = photoDown;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileMd5() {
        return this.fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getSmsNumber() {
        return this.smsNumber;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public String getSms() {
        return this.sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getCardnum() {
        return this.cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getImage13() {
        return this.image13;
    }

    public void setImage13(String image13) {
        this.image13 = image13;
    }

    public String getImage1() {
        return this.image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage3() {
        return this.image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage5() {
        return this.image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public String getImage0() {
        return this.image0;
    }

    public void setImage0(String image0) {
        this.image0 = image0;
    }

    public String getFirstContacts() {
        return this.firstContacts;
    }

    public void setFirstContacts(String firstContacts) {
        this.firstContacts = firstContacts;
    }

    public String getSecondContacts() {
        return this.secondContacts;
    }

    public void setSecondContacts(String secondContacts) {
        this.secondContacts = secondContacts;
    }

    public String getSecondPhoneNum() {
        return this.secondPhoneNum;
    }

    public void setSecondPhoneNum(String secondPhoneNum) {
        this.secondPhoneNum = secondPhoneNum;
    }

    public String getReceivePhoneNum() {
        return this.receivePhoneNum;
    }

    public void setReceivePhoneNum(String receivePhoneNum) {
        this.receivePhoneNum = receivePhoneNum;
    }

    public int getModifyStatus() {
        return this.modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
