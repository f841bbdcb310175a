/*
 * Pairs an image path string with an int angle for one image.
 */
package com.welnoto.imagecollector.model;

import java.io.Serializable;

public class ImagesModel implements Serializable {

    /**
     * image:图片路径
     * angle:角度
     */
    public String image;
    public int angle;
}
