// Stand-in for the outside PDF codec library (org.vudroid.pdfdroid.codec), whose native part is
// not available here. It hands on to Apache PDFBox for reading and rendering.
package org.vudroid.pdfdroid.codec;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * An open PDF document.
 */
public class PdfDocument
{
	final PDDocument document;

	final PDFRenderer renderer;

	PdfDocument(PDDocument document)
	{
		this.document = document;
		this.renderer = new PDFRenderer(document);
	}

	/**
	 * Number of pages.
	 */
	public int a()
	{
		return document.getNumberOfPages();
	}

	/**
	 * Page at the 0-based index; throws IndexOutOfBoundsException outside 0..a()-1.
	 */
	public PdfPage a(int index)
	{
		if (index < 0 || index >= document.getNumberOfPages())
			throw new IndexOutOfBoundsException("page " + index + " of " + document.getNumberOfPages());
		return new PdfPage(this, index);
	}

	/**
	 * Same as a(int).
	 */
	public PdfPage getPage(int index)
	{
		return a(index);
	}
}
