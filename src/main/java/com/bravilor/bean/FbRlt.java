/*
 * Serializable record pairing an int id and time with two fixed 320-char buffers.
 */
package com.bravilor.bean;

import java.io.Serializable;

public class FbRlt  implements Serializable
{
	 public int fbId;
	 public char fbContent[]=new char[320];
	 public char fbCause[]=new char[320];
	 public int fbTime;
	
}
