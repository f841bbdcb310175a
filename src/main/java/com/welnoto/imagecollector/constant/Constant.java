/*
 * Holds one mutable static int, currentModle, shared process-wide and starting at 0.
 */
package com.welnoto.imagecollector.constant;

public class Constant {
    public static int currentModle = 0;
}
