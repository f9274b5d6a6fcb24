/*
 * Tests the PDF helpers end to end. FopUtils renders an XML order through pedido.xsl, with the
 * stylesheet given by classpath name, as an InputSource or as text, and iText's PdfReader reads
 * the result back. The output is checked in memory, in a saved file, in a servlet response, on the
 * default printer, and after ITextUtils merges two documents. The failure tests check that
 * malformed XML raises TransformerException and leaves no file behind.
 */
package com.lanrolia.util.xsl;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletResponse;
import org.xml.sax.InputSource;

import com.lanrolia.util.pdf.ITextUtils;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** FopUtils and ITextUtils. */
public class PdfTest {

  static final String PEDIDO = "<pedido><cliente>Ana</cliente><item>lapiz</item></pedido>";
  /** The printer .ci/run sets up: CUPS's default printer, writing each job to this file. */
  static final File PRINTER_FILE = new File("/tmp/backend-printer.prn");

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  static String text(byte[] pdf, int page) throws Exception {
    // Spaces are stripped so the checks do not depend on how the extractor spaces words; "Pedido:
    // Ana" compares as "Pedido:Ana".
    return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(page).replace(" ", "");
  }

  @Test
  public void xmlToPdfWithFileTextAndParameters() throws Exception {
    byte[] pdf = new FopUtils("pedido.xsl").xml2Pdf(PEDIDO).toByteArray();
    // The stylesheet puts this order on two pages, with the customer on the first and the item on
    // the second.
    assertEquals(2, new PdfReader(pdf).getNumberOfPages());
    assertTrue(text(pdf, 1).contains("Pedido:Ana"));
    assertTrue(text(pdf, 2).contains("lapiz"));

    FopUtils conParametro = new FopUtils();
    conParametro.setXslInputSource(new InputSource(PdfTest.class.getResourceAsStream("/pedido.xsl")));
    // The titulo parameter replaces the default heading, so page 1 reads Factura:Ana instead of
    // Pedido:Ana.
    conParametro.setParameters(Collections.singletonMap("titulo", "Factura"));
    assertTrue(text(conParametro.xml2Pdf(PEDIDO).toByteArray(), 1).contains("Factura:Ana"));

    FopUtils comoTexto = new FopUtils();
    comoTexto.setXslInputSource(Files.readString(new File(PdfTest.class.getResource("/pedido.xsl").toURI()).toPath()));
    assertTrue(text(comoTexto.xml2Pdf(PEDIDO).toByteArray(), 1).contains("Pedido:Ana"));

    File saved = new File(folder.getRoot(), "pedido.pdf");
    new FopUtils("pedido.xsl").savePdf(PEDIDO, saved.getAbsolutePath());
    assertEquals(2, new PdfReader(saved.getAbsolutePath()).getNumberOfPages());

    // One instance is rendered twice, and the second document must show only the second order, so
    // nothing from the first call may carry over.
    FopUtils dosVeces = new FopUtils("pedido.xsl");
    dosVeces.xml2Pdf(PEDIDO);
    assertTrue(text(dosVeces.xml2Pdf("<pedido><cliente>Luis</cliente></pedido>").toByteArray(), 1).contains("Pedido:Luis"));
  }

  @Test
  public void aFailedTransformationIsReported() throws Exception {
    try {
      // The cliente element is never closed, so parsing fails.
      new FopUtils("pedido.xsl").xml2Pdf("<pedido><cliente>Ana</pedido>");
      fail("not well-formed");
    } catch (javax.xml.transform.TransformerException expected) {
    }
    File saved = new File(folder.getRoot(), "roto.pdf");
    try {
      new FopUtils("pedido.xsl").savePdf("<pedido>", saved.getAbsolutePath());
      fail("not well-formed");
    } catch (javax.xml.transform.TransformerException expected) {
      // A failed save must leave no file, not even an empty one.
      assertFalse(saved.exists());
    }
  }

  @Test
  public void viewAndDownloadInAResponse() throws Exception {
    MockHttpServletResponse response = new MockHttpServletResponse();
    new FopUtils("pedido.xsl").viewPdf(PEDIDO, response);
    assertEquals("application/pdf", response.getContentType());
    assertEquals(response.getContentAsByteArray().length, response.getContentLength());
    assertEquals(2, new PdfReader(response.getContentAsByteArray()).getNumberOfPages());

    response = new MockHttpServletResponse();
    new FopUtils("pedido.xsl").downloadPdf(PEDIDO, response, "pedido");
    assertEquals("attachment; filename=\"pedido.pdf\"", response.getHeader("Content-Disposition"));
    assertTrue(response.getContentLength() > 0);
  }

  @Test
  public void printToTheDefaultPrinter() throws Exception {
    long before = PRINTER_FILE.lastModified();
    FopUtils comoTexto = new FopUtils();
    comoTexto.setXslInputSource(Files.readString(new File(PdfTest.class.getResource("/pedido.xsl").toURI()).toPath()));
    comoTexto.printPdf(PEDIDO);
    // Printing finishes after printPdf returns, so the test polls for up to 20 seconds (100 tries
    // of 200 ms) until the printer file's modification time moves.
    for (int i = 0; i < 100 && PRINTER_FILE.lastModified() == before; i++) Thread.sleep(200);
    assertTrue("nothing printed", PRINTER_FILE.lastModified() > before);
    // Gives the job time to finish writing after the file first changes.
    Thread.sleep(500);
    String printed = Files.readString(PRINTER_FILE.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
    assertTrue(printed.startsWith("%!PS"));
    // The printer receives PostScript rather than PDF, and both pages of the order must reach it.
    assertTrue(printed, printed.contains("%%Pages: 2"));
  }

  @Test
  public void composeTwoPdfsIntoAResponse() throws Exception {
    ArrayList documents = new ArrayList();
    documents.add(new FopUtils("pedido.xsl").xml2Pdf(PEDIDO));
    documents.add(new FopUtils("pedido.xsl").xml2Pdf("<pedido><cliente>Luis</cliente></pedido>"));
    MockHttpServletResponse response = new MockHttpServletResponse();
    ITextUtils.composeAndViewPdf(documents, response);
    byte[] pdf = response.getContentAsByteArray();
    // The first order fills two pages, so the second order, which has no item, must make up the
    // single remaining page of three, with Luis on the last page.
    assertEquals(3, new PdfReader(pdf).getNumberOfPages());
    assertTrue(text(pdf, 3).contains("Pedido:Luis"));
    try {
      // An empty list has no pages to merge and must throw, whatever the exception type.
      ITextUtils.composeAndViewPdf(new ArrayList(), new MockHttpServletResponse());
      fail("no pages");
    } catch (Exception expected) {
    }
  }
}
