/*
 * Stand-in for the Siemens phones' game API, which MicroEmulator lacks: a sprite with a mask, with
 * only the members the game calls. The game always passes 1 frame.
 */
package com.siemens.mp.game;

import javax.microedition.lcdui.Image;

public class Sprite {
	// the pixels as they were when the sprite was made, transparent where the mask is set
	Image picture;
	int x, y;
	boolean visible = true;

	public Sprite(ExtendedImage pixels, ExtendedImage mask, int frames) {
		this(pixels.getImage(), mask.getImage(), frames);
	}
//------------------------------------------------------------------------------
	// The mask may be larger than the picture: its top-left part applies. A black mask pixel is
	// transparent.
	public Sprite(Image pixels, Image mask, int frames) {
		int width = pixels.getWidth(), height = pixels.getHeight();
		int[] rgb = new int[width*height];
		int[] maskRgb = new int[width*height];
		pixels.getRGB(rgb, 0, width, 0, 0, width, height);
		mask.getRGB(maskRgb, 0, width, 0, 0, width, height);
		for (int i=0;i<rgb.length;i++)
			if ((maskRgb[i] & 0xFFFFFF)==0) rgb[i] = 0;
		picture = Image.createRGBImage(rgb, width, height, true);
	}
//------------------------------------------------------------------------------
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
//------------------------------------------------------------------------------
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
//------------------------------------------------------------------------------
	public boolean getVisible() {
		return visible;
	}
}
