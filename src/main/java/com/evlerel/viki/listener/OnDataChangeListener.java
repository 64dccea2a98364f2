/*
 * Callback contract for network-type changes, given as a string, and for signal-strength changes,
 * given as an int.
 */
package com.evlerel.viki.listener;

public interface OnDataChangeListener {
	 void onNetTypeChanged(String NetType);
	 void onSignalStrengthsChanged(int lastSignal);
	 
}
