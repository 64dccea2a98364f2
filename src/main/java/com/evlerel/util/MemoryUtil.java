/*
 * Prints the runtime's maximum and total memory in kilobytes, shifting byte counts right by 10.
 */
package com.evlerel.util;

public class MemoryUtil {
	
	/**
	*
	* 打印JVM内存
	*
	*/
	public static void printMemoryInfo(){
		//此输出单位为kb
	System.out.print("虚拟机内存" + (Runtime.getRuntime().maxMemory()>>10) + "kb");
	System.out.print("使用虚拟机内存" + (Runtime.getRuntime().totalMemory() >>10) + "kb");
	}
}
