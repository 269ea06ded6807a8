package com.apps.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs an image with a box blur, a row pass then a column pass, in plain Java.
 */
public class BlurTransform implements Transformation {

	private static final int RADIUS = 8;

	public BlurTransform(Context context) {
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int width = source.getWidth(), height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		pixels = blur(blur(pixels, width, height, 1, 0), width, height, 0, 1);
		Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		source.recycle();
		return blurred;
	}

	/**
	 * Each pixel becomes the mean of its neighbours up to RADIUS steps of (dx, dy) each way.
	 */
	private static int[] blur(int[] pixels, int width, int height, int dx, int dy) {
		int[] out = new int[pixels.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = -RADIUS; k <= RADIUS; k++) {
					int sx = x + k * dx, sy = y + k * dy;
					if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
						int c = pixels[sy * width + sx];
						a += c >>> 24;
						r += (c >> 16) & 0xff;
						g += (c >> 8) & 0xff;
						b += c & 0xff;
						n++;
					}
				}
				out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
		return out;
	}

	@Override
	public String key() {
		return "blur" + RADIUS;
	}
}
