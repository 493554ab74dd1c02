/*
 * Holds a shared post's id and the local time it was shared, both set by MainGameActivity when a
 * share succeeds. It also holds the repost and comment counts that JsonParse.ParseWeiboCount fills
 * in.
 */
package com.brivofen.zombie.entity;

import java.util.Date;

/**
 * 分享出去的一条微博：id、分享时间、转发数与评论数
 */
public class Weibo {

	private String id;
	private Date startTime;
	private int reposts;
	private int comments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public int getReposts() {
		return reposts;
	}

	public void setReposts(int reposts) {
		this.reposts = reposts;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}
}
