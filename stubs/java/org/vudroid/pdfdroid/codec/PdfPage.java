// Stand-in for the outside PDF codec library (org.vudroid.pdfdroid.codec), whose native part is
// not available here. It hands on to Apache PDFBox for reading and rendering.
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * One page of a PdfDocument.
 */
public class PdfPage
{
	private final PdfDocument owner;

	private final int index;

	PdfPage(PdfDocument owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	/**
	 * Renders the part of the page given by slice, in fractions of the page (0,0,1,1 is the whole
	 * page), into a Bitmap of width x height pixels.
	 */
	public Bitmap a(int width, int height, RectF slice)
	{
		try
		{
			PDPage page = owner.document.getPage(index);
			PDRectangle box = page.getCropBox();
			float pageWidth = box.getWidth();
			float pageHeight = box.getHeight();
			int rotation = page.getRotation();
			if (rotation == 90 || rotation == 270)
			{
				pageWidth = box.getHeight();
				pageHeight = box.getWidth();
			}
			float sliceWidth = slice.width() * pageWidth;
			float sliceHeight = slice.height() * pageHeight;
			if (width <= 0 || height <= 0 || sliceWidth <= 0 || sliceHeight <= 0)
				throw new IllegalArgumentException("empty page slice");

			// Render the whole page at a scale where the slice covers at least the target size,
			// then cut the slice out and scale it to width x height.
			float scale = Math.max(width / sliceWidth, height / sliceHeight);
			BufferedImage pageImage = owner.renderer.renderImage(index, scale);
			int left = Math.round(slice.left * pageImage.getWidth());
			int top = Math.round(slice.top * pageImage.getHeight());
			int right = Math.round(slice.right * pageImage.getWidth());
			int bottom = Math.round(slice.bottom * pageImage.getHeight());

			BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = target.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics.setColor(java.awt.Color.WHITE);
			graphics.fillRect(0, 0, width, height);
			graphics.drawImage(pageImage, 0, 0, width, height, left, top, right, bottom, null);
			graphics.dispose();

			int[] pixels = new int[width * height];
			target.getRGB(0, 0, width, height, pixels, 0, width);
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (IOException e)
		{
			throw new IllegalStateException("cannot render page " + index, e);
		}
	}

	/**
	 * Same as a(int, int, RectF).
	 */
	public Bitmap renderBitmap(int width, int height, RectF slice)
	{
		return a(width, height, slice);
	}
}
