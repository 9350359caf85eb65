package com.garvinix.skiapp.common.view.radarview;

import java.util.List;

/**
 * One polygon of a RadarView: a value of 0..1 per axis and its colour.
 */
public class RadarData {

	final List<Float> values;
	final int color;

	public RadarData(List<Float> values, int color) {
		this.values = values;
		this.color = color;
	}
}
