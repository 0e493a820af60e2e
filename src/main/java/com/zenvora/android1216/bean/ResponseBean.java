/*
 * Init reply: only code "200" counts as success; agreement and xt hold Base64 text; tp parity sets
 * the orientation.
 */
package com.zenvora.android1216.bean;

public class ResponseBean {
    public String code;
    public String agreement;
    public String xt;
    public int tp;
}
