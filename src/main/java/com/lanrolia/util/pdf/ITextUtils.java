/*
 * Merges several in-memory PDFs into one and sends it as the HTTP response. Each list element is
 * read as a ByteArrayOutputStream, its pages are appended in list order through PdfCopy into a
 * memory buffer, and the finished buffer is written out as application/pdf.
 */
package com.lanrolia.util.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * General methods for using ITextPDF
 */
public class ITextUtils {
	private static Logger logger = Logger.getLogger( ITextUtils.class );

	public static void composeAndViewPdf(List documentList,
			HttpServletResponse response) throws IOException, DocumentException {

		Document document = new Document();
		ByteArrayOutputStream pdfOutput = new ByteArrayOutputStream();
		PdfCopy copy = new PdfCopy(document, pdfOutput);
		document.open();
		logger.debug("composePdf -> A combinar " + documentList.size() + " documentos...");
		Iterator iter = documentList.iterator();
		while (iter.hasNext()) {
			// Null entries are skipped; an element of any other type fails the cast with
			// ClassCastException.
			ByteArrayOutputStream pdfDocument = (ByteArrayOutputStream) iter.next();
			if (pdfDocument != null) {
				PdfReader reader = new PdfReader(pdfDocument.toByteArray());
				int totalPages = reader.getNumberOfPages();
				// PdfReader numbers pages from 1, so a 3-page input copies pages 1, 2 and 3.
				for (int i = 1; i <= totalPages; i++) {
					copy.addPage(copy.getImportedPage(reader, i));
				}
			}
		}
		// Closing completes the merged PDF in pdfOutput, so it must come before size() gives the
		// content length.
		document.close();

		response.setContentType("application/pdf");
		response.setContentLength(pdfOutput.size());
		response.getOutputStream().write(pdfOutput.toByteArray());
		response.getOutputStream().flush();
		response.getOutputStream().close();

	}
}
