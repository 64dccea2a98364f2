/*
 * Reply to the reward check: num, plus err_code and err_msg; err_code -1 marks a reply that could
 * not be parsed.
 */
package com.evlerel.viki.gx;

public class reqestTrafficCurrencyBean {
    public int num;
    String err_msg;
    int err_code;
}
