/*
 * Carries one public role string and nothing else.
 */
package com.welnoto.imagecollector.model;

public class SpinerInfoModel {
    public String role;
}
