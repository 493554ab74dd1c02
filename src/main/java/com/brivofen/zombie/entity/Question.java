/*
 * Holds one quiz question record with plain getters and setters and no logic: its id, title,
 * content, hint text, grade, status, time, setter id and category.
 */
package com.brivofen.zombie.entity;

import java.util.Date;

/**
 * 题目
 */
public class Question {

	private int qId; // 主键
	private String qTitle; // 题目
	private String qContent; // 题目内容
	private String qPromptMgs; // 提示信息(选择题的提示信息)
	private int qGrade; // 题目对应的等级(初级 中级 高级)
	private int qd; // 题目状态
	/**
	 * The setter and getter share the caller's Date object itself, so later changes to that object
	 * also show up here.
	 */
	private Date qTime; // 出题时间
	private int q_qTId; // 出题人
	private int q_cId; // 题目分类

	public int getqId() {
		return qId;
	}

	public void setqId(int qId) {
		this.qId = qId;
	}

	public String getqTitle() {
		return qTitle;
	}

	public void setqTitle(String qTitle) {
		this.qTitle = qTitle;
	}

	public String getqContent() {
		return qContent;
	}

	public void setqContent(String qContent) {
		this.qContent = qContent;
	}

	public String getqPromptMgs() {
		return qPromptMgs;
	}

	public void setqPromptMgs(String qPromptMgs) {
		this.qPromptMgs = qPromptMgs;
	}

	public int getqGrade() {
		return qGrade;
	}

	public void setqGrade(int qGrade) {
		this.qGrade = qGrade;
	}

	public int getQ_cId() {
		return q_cId;
	}

	public void setQ_cId(int q_cId) {
		this.q_cId = q_cId;
	}

	public int getQ_qTId() {
		return q_qTId;
	}

	public void setQ_qTId(int q_qTId) {
		this.q_qTId = q_qTId;
	}

	public Date getqTime() {
		return qTime;
	}

	public void setqTime(Date qTime) {
		this.qTime = qTime;
	}

	public int getQd() {
		return qd;
	}

	public void setQd(int qd) {
		this.qd = qd;
	}

}
