/*
 * Stand-in for the Siemens phones' game API, which MicroEmulator lacks: a 1-bit image over a mutable
 * MIDP Image, with only the members the game calls.
 */
package com.siemens.mp.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class ExtendedImage {
	Image image;

	public ExtendedImage(Image image) {
		this.image = image;
	}
//------------------------------------------------------------------------------
	public Image getImage() {
		return image;
	}
//------------------------------------------------------------------------------
	/**
	 * Puts packed 1-bit data at x, y: 8 pixels a byte, the leftmost in the top bit, width/8 bytes
	 * a row. A set bit is black, a clear bit white.
	 */
	public void setPixels(byte[] pixels, int x, int y, int width, int height) {
		int rowBytes = width/8;
		int[] rgb = new int[width*height];
		for (int row=0;row<height;row++)
			for (int col=0;col<width;col++) {
				int bit = pixels[row*rowBytes+col/8] & (0x80>>(col%8));
				rgb[row*width+col] = bit!=0 ? 0xFF000000 : 0xFFFFFFFF;
			}
		image.getGraphics().drawRGB(rgb, 0, width, x, y, width, height, false);
	}
//------------------------------------------------------------------------------
	// Fills the whole image with the byte's bit pattern; 0 makes it all white.
	public void clear(byte pattern) {
		int width = image.getWidth(), height = image.getHeight();
		byte[] pixels = new byte[width/8*height];
		for (int i=0;i<pixels.length;i++) pixels[i] = pattern;
		setPixels(pixels, 0, 0, width, height);
	}
//------------------------------------------------------------------------------
	/**
	 * Copies the image onto the phone's screen at x, y of the canvas. Under MicroEmulator the
	 * screen is the display image, and the canvas begins at its paintable rectangle.
	 */
	public void blitToScreen(int x, int y) {
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		Rectangle paintable = display.getDisplayPaintable();
		display.getDisplayImage().getGraphics().drawImage(image, paintable.x+x, paintable.y+y, Graphics.LEFT|Graphics.TOP);
	}
}
