/*
 * Shrinks an image file in place. The first ImageIO reader that accepts the file's contents gives
 * the format and reads the first image. That image is drawn smaller by one ratio so it fits the
 * box, then written back in the same format over the same file.
 */
package com.priroza.common;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageUtil {

	/**
	 * Rewrites the image file in its own format, scaled down keeping its proportions so that it
	 * fits width x height.
	 */
	public static void getFixedBoundIcon(File file, int width, int height) throws Exception {
		String format;
		BufferedImage source;
		ImageInputStream in = ImageIO.createImageInputStream(file);
		try {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext())
				throw new IllegalArgumentException("not an image: " + file);
			ImageReader reader = readers.next();
			format = reader.getFormatName();
			reader.setInput(in);
			source = reader.read(0);
		} finally {
			// The input stream is closed before the same file is rewritten below.
			in.close();
		}
		// Taking the smaller axis ratio keeps proportions, and the cap at 1 stops images from
		// growing; e.g. 800x400 into 200x200 gives min(0.25, 0.5) = 0.25, so 200x100.
		double ratio = Math.min(1d, Math.min((double) width / source.getWidth(), (double) height / source.getHeight()));
		// Rounding can reach 0 on a very thin image (1000x3 at 0.3), and a zero-sized
		// BufferedImage can't be created.
		int w = Math.max(1, (int) Math.round(source.getWidth() * ratio));
		int h = Math.max(1, (int) Math.round(source.getHeight() * ratio));
		BufferedImage icon = new BufferedImage(w, h, source.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB
				: BufferedImage.TYPE_INT_RGB);
		Graphics2D g = icon.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source, 0, 0, w, h, null);
		g.dispose();
		ImageIO.write(icon, format, file);
	}
}
