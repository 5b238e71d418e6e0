/*
 * Stand-in for ZBar's Image: not the real library. It keeps a greyscale ("Y800") frame and the
 * crop to scan; ImageScanner hands them to ZXing.
 */
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	byte[] data;
	int cropX;
	int cropY;
	int cropWidth;
	int cropHeight;

	/** format is "Y800": one luminance byte per pixel, rows first. */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.cropWidth = width;
		this.cropHeight = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setCrop(int x, int y, int w, int h) {
		cropX = x;
		cropY = y;
		cropWidth = w;
		cropHeight = h;
	}
}
