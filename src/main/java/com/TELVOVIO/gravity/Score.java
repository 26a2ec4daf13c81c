/*
 * Holds one score in static fields, so every instance shares a single set and each constructor
 * overwrites it. g_acc is ms_acc divided by standard gravity unless it is given directly.
 */
package com.TELVOVIO.gravity;

import android.hardware.SensorManager;

public class Score {
	public Score(){}
	
	public Score(float ms_acc, long time, String how, String name){
		setG_acc(ms_acc/SensorManager.STANDARD_GRAVITY);
		Score.ms_acc = ms_acc;
		Score.time = time;
		Score.how = how;
		Score.name = name;
	}
	
	/**
	 * Leaves how and name as the last call set them.
	 */
	public Score(float ms_acc, long time){
		setG_acc(ms_acc/SensorManager.STANDARD_GRAVITY);
		Score.ms_acc = ms_acc;
		Score.time = time;
	}

	/**
	 * Takes g_acc as given instead of deriving it, and leaves time unchanged.
	 */
	public Score(float ms_acc, float g_acc, String how, String name) {
		setG_acc(g_acc);
		Score.ms_acc = ms_acc;
		Score.how = how;
		Score.name = name;
	}

	public static void setG_acc(float g_acc) {
		Score.g_acc = g_acc;
	}
	public static float getG_acc() {
		return g_acc;
	}

	private static float g_acc;
	public static float ms_acc;
	public static long time;
	public static String how = "";
	public static String name = "";
}
