/*
 * Fields are public and read and written directly, and only two of them have setters. The three
 * constructors chain, so a point built with a level also gets its x and y.
 */
package com.brivofen.zombie.entity;

/**
 * 坐标点：建筑粒子系统中的粒子（位置、速度、颜色），以及地图上的关卡点（等级、是否点亮）
 */
public class Point {

	public float x;
	public float y;
	public float speedx;
	public float speedy;
	// 粒子颜色
	public int R, G, B;
	// 地图点等级，0为普通地图点
	public int level;
	// 地图点是否点亮
	public boolean light;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Point(float x, float y, int level) {
		this(x, y);
		this.level = level;
	}

	public void setSpeedx(float speedx) {
		this.speedx = speedx;
	}

	public void setSpeedy(float speedy) {
		this.speedy = speedy;
	}
}
