/*
 * Plain Gson target for the TOTP answer; fields are filled by name.
 */
package com.welnoto.imagecollector.net;

/**
 * Answer of verifyTotp: code 0 on success, otherwise msg says why.
 */
public class LslResponse {
    public int code;
    public String msg;
}
