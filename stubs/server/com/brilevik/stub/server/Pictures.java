package com.brilevik.stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's backend and the cars it commands: the picture a car "takes".
 * A small JPEG, blue for the front camera (1), amber for the back one (2), with a band placed by
 * the car's pk and a lens mark. No fonts are needed.
 */
final class Pictures {
	private Pictures() {
	}

	static byte[] placeholder(int camera, long devicePk) {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(camera == 1 ? new Color(70, 120, 190) : new Color(200, 140, 50));
		g.fillRect(0, 0, 160, 120);
		g.setColor(new Color(90, 90, 90));
		g.fillRect(0, 80 + (int) (Math.abs(devicePk) % 30), 160, 10);
		g.setColor(Color.WHITE);
		g.fillOval(65, 35, 30, 30);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
