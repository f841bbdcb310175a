/*
 * Callback that receives a chosen file path as a string.
 */
package com.welnoto.imagecollector.module.home.importdata;

public interface PathListener {
    public void callBack(String path);
}
