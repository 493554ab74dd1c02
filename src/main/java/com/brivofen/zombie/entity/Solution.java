/*
 * Holds one answer record for a quiz question with plain getters and setters: its id, the question
 * id, the choice text, the answer text, a flag marking a choice-question answer, and one more
 * string.
 */
package com.brivofen.zombie.entity;

/**
 * 题目答案
 */
public class Solution {

	private int sId; // 主键
	private int s_qId; // 问题id
	private String sSelectItem; // 选项(只有选择题这里有内容)
	private String sAnswer; // 答案
	private int sItemAnswer;// 是否是选择题的答案

	private String sAswerByPY;

	public int getsId() {
		return sId;
	}

	public void setsId(int sId) {
		this.sId = sId;
	}

	public int getS_qId() {
		return s_qId;
	}

	public void setS_qId(int s_qId) {
		this.s_qId = s_qId;
	}

	public String getsSelectItem() {
		return sSelectItem;
	}

	public void setsSelectItem(String sSelectItem) {
		this.sSelectItem = sSelectItem;
	}

	public String getsAnswer() {
		return sAnswer;
	}

	public void setsAnswer(String sAnswer) {
		this.sAnswer = sAnswer;
	}

	public int getsItemAnswer() {
		return sItemAnswer;
	}

	public void setsItemAnswer(int sItemAnswer) {
		this.sItemAnswer = sItemAnswer;
	}

	public String getsAswerByPY() {
		return sAswerByPY;
	}

	public void setsAswerByPY(String sAswerByPY) {
		this.sAswerByPY = sAswerByPY;
	}

}
