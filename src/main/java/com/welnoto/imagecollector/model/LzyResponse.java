/*
 * Generic reply envelope carrying an int code, a msg string and a data payload of type T.
 */
package com.welnoto.imagecollector.model;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {

    /**
     * A fixed id means Java serialization does not compute one from the class shape.
     */
    private static final long serialVersionUID = 5213230387175987834L;
    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n\tcode=" + code +
                "\n\tmsg='" + msg + '\'' +
                "\n\tdata=" + data +
                "\n}";
    }
}
