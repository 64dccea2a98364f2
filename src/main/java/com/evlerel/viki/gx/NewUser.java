/*
 * Holds a status string with an error code and message as package-private fields.
 */
package com.evlerel.viki.gx;

public class NewUser {
	String status;
	int err_code;
	String err_msg;
}
