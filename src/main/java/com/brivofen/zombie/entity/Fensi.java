/*
 * Carries one follower record between JsonParse, the database and the follower list. It holds the
 * display name and sex text shown in the list, plus the id and placed flag used when the follower
 * is put into a building.
 */
package com.brivofen.zombie.entity;

/**
 * 粉丝（可安置在建筑中的随从）
 */
public class Fensi {

	private int id;
	private String uid;
	private String name;
	private String sex;
	// 是否已被安置，1为已安置
	private int used;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}
}
