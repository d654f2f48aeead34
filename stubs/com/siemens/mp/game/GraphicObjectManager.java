/*
 * Stand-in for the Siemens phones' game API, which MicroEmulator lacks: draws sprites in the order
 * they were added, with only the members the game calls.
 */
package com.siemens.mp.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GraphicObjectManager {
	Vector objects = new Vector();

	public void addObject(Sprite sprite) {
		objects.addElement(sprite);
	}
//------------------------------------------------------------------------------
	// Draws each visible sprite at its position shifted by x, y, later ones on top.
	public void paint(ExtendedImage image, int x, int y) {
		Graphics g = image.getImage().getGraphics();
		for (int i=0;i<objects.size();i++) {
			Sprite s = (Sprite) objects.elementAt(i);
			if (s.visible)
				g.drawImage(s.picture, s.x+x, s.y+y, Graphics.LEFT|Graphics.TOP);
		}
	}
}
