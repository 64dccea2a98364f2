/*
 * Reply to a sign-in or claim: a success flag and a message, filled by Gson; success stays false
 * when absent.
 */
package com.evlerel.viki.gx;

public class receiveTrafficCurrencyBean {
    boolean success;
    String message;
}
