/*
 * Records a start time and end times for the net, param, render, view, click and return stages of
 * an ad, and reports each stage as its end minus the start. Each stage report builds a fresh
 * string map whose keys grow stage by stage: render has three, view adds t_view, click adds
 * t_click, return adds t_return. The click and return reports also set and clear the clicked flag.
 */
package com.soldedor.ad.timing;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告计时记录器
 */
public class AdTimingRecorder {
	/**
	 * 计时开始时间
	 */
	private long startTime = System.currentTimeMillis();
	
	/**
	 * 网络事件结束时间
	 */
	private long netEnd;
	
	/**
	 * 参数事件结束时间
	 */
	private long paramEnd;
	
	/**
	 * 渲染事件结束时间
	 */
	private long renderEnd;
	
	/**
	 * 显示事件结束时间
	 */
	private long viewEnd;
	
	/**
	 * 点击事件结束时间
	 */
	private long clickEnd;
	
	/**
	 * 返回事件结束时间
	 */
	private long returnEnd;
	
	/**
	 * 是否点击过
	 */
	private boolean clicked;
	
	
	/**
	 * 获取开始时间
	 */
	public long getStartTime() {
		// Defaults to the time the recorder was created, in epoch milliseconds.
		return startTime;
	}

	/**
	 * 设置开始时间
	 */
	public void setStartTime(long startTime) {
		// Every duration is computed from this at read time, so changing it shifts all later
		// reports, even for end times already set.
		this.startTime = startTime;
	}
	
	/**
	 * 获取点击持续时间
	 */
	public long getClickDuration() {
		// Example: startTime 1000 and clickEnd 1450 give 450.
		return clickEnd - startTime;
	}
	
	/**
	 * 设置点击结束时间
	 */
	public void setClickEnd(long clickEnd) {
		this.clickEnd = clickEnd;
	}

	/**
	 * 获取网络事件持续时间
	 */
	public long getNetDuration() {
		// An end time never set stays 0, so its duration is 0 minus startTime, a negative number.
		return netEnd - startTime;
	}

	/**
	 * 设置网络事件结束时间
	 */
	public void setNetEnd(long netEnd) {
		this.netEnd = netEnd;
	}

	/**
	 * 获取参数事件持续时间
	 */
	public long getParamDuration() {
		return paramEnd - startTime;
	}

	/**
	 * 设置参数事件结束时间
	 */
	public void setParamEnd(long paramEnd) {
		this.paramEnd = paramEnd;
	}

	/**
	 * 获取渲染事件持续时间
	 */
	public long getRenderDuration() {
		return renderEnd - startTime;
	}

	/**
	 * 设置渲染事件结束时间
	 */
	public void setRenderEnd(long renderEnd) {
		this.renderEnd = renderEnd;
	}

	/**
	 * 获取返回事件持续时间
	 */
	public long getReturnDuration() {
		return returnEnd - startTime;
	}

	/**
	 * 设置返回事件结束时间
	 */
	public void setReturnEnd(long returnEnd) {
		this.returnEnd = returnEnd;
	}

	/**
	 * 获取显示事件持续时间
	 */
	public long getViewDuration() {
		return viewEnd - startTime;
	}

	/**
	 * 设置显示事件结束时间
	 */
	public void setViewEnd(long viewEnd) {
		this.viewEnd = viewEnd;
	}
	
	/**
	 * 返回是否点击过
	 */
	public boolean isClicked() {
		return clicked;
	}
	
	/**
	 * 设置是否点击过
	 */
	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	/**
	 * 获取渲染计时结果
	 */
	public Map<String, String> getRenderTimings() {
		// A new map on each call, so later setter calls do not change a map already returned;
		// values are decimal strings of the durations.
		Map<String, String> timings = new HashMap<String, String>();
		timings.put("t_param", String.valueOf(getParamDuration()));
		timings.put("t_net", String.valueOf(getNetDuration()));
		timings.put("t_render", String.valueOf(getRenderDuration()));
		return timings;
	}

	/**
	 * 获取显示计时结果
	 */
	public Map<String, String> getViewTimings() {
		Map<String, String> timings = new HashMap<String, String>();
		timings.put("t_param", String.valueOf(getParamDuration()));
		timings.put("t_net", String.valueOf(getNetDuration()));
		timings.put("t_render", String.valueOf(getRenderDuration()));
		timings.put("t_view", String.valueOf(getViewDuration()));
		return timings;
	}

	/**
	 * 获取点击计时结果
	 */
	public Map<String, String> getClickTimings() {
		Map<String, String> timings = new HashMap<String, String>();
		timings.put("t_param", String.valueOf(getParamDuration()));
		timings.put("t_net", String.valueOf(getNetDuration()));
		timings.put("t_render", String.valueOf(getRenderDuration()));
		timings.put("t_view", String.valueOf(getViewDuration()));
		timings.put("t_click", String.valueOf(getClickDuration()));
		// Reading the click report marks the ad as clicked.
		clicked = true;
		return timings;
	}
	
	/**
	 * 获取返回计时结果
	 */
	public Map<String, String> getReturnTimings() {
		Map<String, String> timings = new HashMap<String, String>();
		timings.put("t_param", String.valueOf(getParamDuration()));
		timings.put("t_net", String.valueOf(getNetDuration()));
		timings.put("t_render", String.valueOf(getRenderDuration()));
		timings.put("t_view", String.valueOf(getViewDuration()));
		timings.put("t_click", String.valueOf(getClickDuration()));
		timings.put("t_return", String.valueOf(getReturnDuration()));
		// Reading the return report clears the flag, so a later click report sets it again.
		clicked = false;
		return timings;
	}
}
