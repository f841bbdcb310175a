/*
 * Holds a student's name, cardNum, phoenNum and sex, all as strings.
 */
package com.welnoto.imagecollector.model;

/**
 * @description：
 * 统计  - 学生信息
 */

public class StudentsInfoModel {
    public String name;
    public String cardNum;
    public String phoenNum;
    public String sex;
}
