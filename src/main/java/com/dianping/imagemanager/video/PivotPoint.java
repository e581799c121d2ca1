/*
 * Names nine anchor points: left, center or right combined with top, center or bottom.
 */
package com.dianping.imagemanager.video;

public enum PivotPoint {
	LEFT_TOP,
	LEFT_CENTER,
	LEFT_BOTTOM,
	CENTER_TOP,
	CENTER,
	CENTER_BOTTOM,
	RIGHT_TOP,
	RIGHT_CENTER,
	RIGHT_BOTTOM;
}
