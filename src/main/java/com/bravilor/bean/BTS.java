package com.bravilor.bean;

/**
 * 基站：小区号、位置区、扰码
 */
public class BTS {
	private int cell_id;
	private int lac;
	private int psc;
	public void setCell_id(int cell_id) {
		this.cell_id = cell_id;
	}
	public void setLac(int lac) {
		this.lac = lac;
	}
	public void setPsc(int psc) {
		this.psc = psc;
	}
}
