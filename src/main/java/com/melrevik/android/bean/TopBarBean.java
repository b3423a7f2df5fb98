/*
 * Describes one top bar label with a Class reference and a list of child TopBarBean entries, so
 * labels can nest into a tree.
 */
package com.melrevik.android.bean;

import java.io.Serializable;
import java.util.List;

public class TopBarBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String labelName;
	/**
	 * Java serialization records a Class by its name, so that class must be loadable wherever the
	 * bean is read back.
	 */
	private Class<?> clazz;

	/**
	 * Has no default, so getList returns null, not an empty list, until it is set.
	 */
	private List<TopBarBean> list;

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public List<TopBarBean> getList() {
		return list;
	}

	public void setList(List<TopBarBean> list) {
		this.list = list;
	}

}
