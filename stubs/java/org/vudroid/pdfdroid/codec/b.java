// Stand-in for the outside PDF codec library (org.vudroid.pdfdroid.codec), whose native part is
// not available here. It hands on to Apache PDFBox for reading and rendering.
package org.vudroid.pdfdroid.codec;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Codec context: opens PDF files.
 */
public class b
{
	public b()
	{
	}

	/**
	 * Opens the PDF file at the given path. Throws when the file is missing, unreadable or not a
	 * valid PDF.
	 */
	public PdfDocument a(String path) throws IOException
	{
		return new PdfDocument(PDDocument.load(new File(path)));
	}
}
