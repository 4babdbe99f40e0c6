package com.jaldavo.android.client.color;

/**
 * Class representing a color in the RGB color space. This class is immutable.
 */
public class RGBColor {
	float red, green, blue;

	public RGBColor(float r, float g, float b) {
		red = r;
		green = g;
		blue = b;
	}

	/**
	 * Create an RGB color from Android color int (format 8888, so where the
	 * four components are packed into a single int).
	 * 
	 * @param color
	 */
	public RGBColor(int color) {
		// The alpha byte is ignored, and each channel is scaled to 0..1. E.g. 0xFF8000 gives red
		// 1, green 128/255 ≈ 0.502, blue 0.
		red = ((color >> 16) & 0xFF) / 255f;
		green = ((color >> 8) & 0xFF) / 255f;
		blue = ((color) & 0xFF) / 255f;
	}

	/**
	 * Convert from HSV color space to RGB.
	 * 
	 * @param color color to convert to RGB.
	 */
	public RGBColor(HSVColor color) {
		float H = color.getHue() / 60;
		// Sector 0..5 of the hue circle; % 6 folds hue 360 back to sector 0. A negative hue gives
		// a negative sector, which falls to the default branch.
		int i = (int) Math.floor(H) % 6;
		float f = (float) (H - Math.floor(H));
		float p = color.getValue() * (1 - color.getSaturation());
		float q = color.getValue() * (1 - color.getSaturation() * f);
		float t = color.getValue() * (1 - (1 - f) * color.getSaturation());

		switch (i) {
		default:
			red = color.getValue();
			green = t;
			blue = p;
			break;
		case 1:
			red = q;
			green = color.getValue();
			blue = p;
			break;
		case 2:
			red = p;
			green = color.getValue();
			blue = t;
			break;
		case 3:
			red = p;
			green = q;
			blue = color.getValue();
			break;
		case 4:
			red = t;
			green = p;
			blue = color.getValue();
			break;
		case 5:
			red = color.getValue();
			green = p;
			blue = q;
			break;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(blue);
		result = prime * result + Float.floatToIntBits(green);
		result = prime * result + Float.floatToIntBits(red);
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
		RGBColor other = (RGBColor) obj;
		if (Float.floatToIntBits(blue) != Float.floatToIntBits(other.blue))
			return false;
		if (Float.floatToIntBits(green) != Float.floatToIntBits(other.green))
			return false;
		if (Float.floatToIntBits(red) != Float.floatToIntBits(other.red))
			return false;
		return true;
	}

	/**
	 * Convert a float to int color component.
	 * 
	 * @param f
	 * @return
	 */
	private int toInt(float f) {
		// Rounds to the nearest step and clamps to 0..255. E.g. 0.502*255+0.5 = 128.51 becomes
		// 128, and 1.2 becomes 255.
		int tmp = (int) Math.floor(f * 255.0 + 0.5);
		tmp = Math.max(tmp, 0);
		tmp = Math.min(tmp, 255);
		return tmp;
	}

	public int getAndroidColor() {
		// Alpha is always 0xFF, giving 0xFFRRGGBB. The int is therefore negative.
		return ((0xFF00 | toInt(red)) << 8 | toInt(green)) << 8 | toInt(blue);
	}

	public float getRed() {
		return red;
	}

	public float getGreen() {
		return green;
	}

	public float getBlue() {
		return blue;
	}

}
