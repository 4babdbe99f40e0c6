package com.jaldavo.android.client.color;

/**
 * Class representing a color in the HSV color space. This class is immutable.
 */
public class HSVColor {
	private float hue;
	private float saturation;
	private float value;

	public HSVColor(float h, float s, float v) {
		this.hue = h;
		this.saturation = s;
		this.value = v;
	}

	/**
	 * Creates a copy of the given color, with v adjusted according to the given
	 * gamma.
	 * 
	 * @param c  The color to rasterize
	 * @param adjustGamma   Constant used for gamma correction adjustment.
	 */
	public HSVColor(HSVColor c, float adjustGamma) {
		hue = c.getHue();
		saturation = c.getSaturation();

		// Only value changes. With components in 0..1, e.g. 0.5 with gamma 2 becomes 0.25.
		value = (float) Math.pow(c.getValue(), adjustGamma);
	}

	/**
	 * Creates an HSV color from the given RGB color.
	 * 
	 * @param rgb
	 */
	public HSVColor(RGBColor rgb) {
		float min, max;

		// Determine max.
		max = rgb.getRed();
		if (max < rgb.getGreen())
			max = rgb.getGreen();
		if (max < rgb.getBlue())
			max = rgb.getBlue();

		// Determine min.
		min = rgb.getRed();
		if (min > rgb.getGreen())
			min = rgb.getGreen();
		if (min > rgb.getBlue())
			min = rgb.getBlue();

		// Determine hue.
		if (max == min)
			hue = 0;
		else if (max == rgb.getRed()) {
			// Hue is in degrees, 0..360. The red-max case can go negative, e.g. r=1, g=0, b=0.5
			// gives -30, which is wrapped to 330.
			hue = (rgb.getGreen() - rgb.getBlue()) / (max - min) * 60;
			if (hue < 0)
				hue += 360;
		} else if (max == rgb.getGreen())
			hue = (rgb.getBlue() - rgb.getRed()) / (max - min) * 60 + 120;
		else
			hue = (rgb.getRed() - rgb.getGreen()) / (max - min) * 60 + 240;

		// Determine saturation.
		if (max <= 0)
			saturation = 0;
		else
			saturation = (max - min) / max;

		// Determine value.
		value = max;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// floatToIntBits matches equals, so 0.0 and -0.0 differ and NaN equals NaN.
		result = prime * result + Float.floatToIntBits(hue);
		result = prime * result + Float.floatToIntBits(saturation);
		result = prime * result + Float.floatToIntBits(value);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HSVColor other = (HSVColor) obj;
		if (Float.floatToIntBits(hue) != Float.floatToIntBits(other.hue))
			return false;
		if (Float.floatToIntBits(saturation) != Float
				.floatToIntBits(other.saturation))
			return false;
		if (Float.floatToIntBits(value) != Float.floatToIntBits(other.value))
			return false;
		return true;
	}

	public float getHue() {
		return hue;
	}

	public float getSaturation() {
		return saturation;
	}

	public float getValue() {
		return value;
	}

}
