/*
 * Contract for a renderer that draws into a BufferedImage it creates or is given.
 */
package com.galvarex.alive.ui.graph.utils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public interface Renderer {

	Dimension getDmensions();

	BufferedImage createImage();

	BufferedImage getImage();
	void setImage(BufferedImage image);

	void render();
}
