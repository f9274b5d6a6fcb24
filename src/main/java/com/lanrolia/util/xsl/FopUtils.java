package com.lanrolia.util.xsl;

import com.lanrolia.util.GeneralUtil;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.apache.fop.apps.Driver;
import org.apache.fop.apps.XSLTInputHandler;
import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 *
 * <p>Title: FopUtils </p>
 * <p>Description: Métodos de utilidades para la transformación y visualización en pdf de datos xml, mediante documentos xsl.</p>
 * 
 */
public class FopUtils {

    private static Logger logger = Logger.getLogger(FopUtils.class);
    /**
     * Each xml2Pdf call resets the driver's output stream, so calls on one instance must not
     * overlap.
     */
    private Driver driver = new Driver();
    private org.xml.sax.InputSource xslInputSource;
    private Templates templates; // the XSL once read: its input source can be read only once
    private Map parameters;

    public FopUtils() {
        // FOP messages below warning level are not printed to the console.
        org.apache.avalon.framework.logger.Logger oLogger = new org.apache.avalon.framework.logger.ConsoleLogger(org.apache.avalon.framework.logger.ConsoleLogger.LEVEL_WARN);
        driver.setLogger(oLogger);
        org.apache.fop.messaging.MessageHandler.setScreenLogger(oLogger);
        // PDF is the starting renderer. printPdf replaces it on this same driver.
        driver.setRenderer(Driver.RENDER_PDF);
    }

    public FopUtils(org.xml.sax.InputSource xslInputSource) {
        this();
        this.xslInputSource = xslInputSource;
    }

    public FopUtils(String xslFileName) throws java.io.FileNotFoundException {
        // The file is found through FileUtils.getGlobalFile and opened here, so a missing file
        // fails at construction rather than at transform time.
        this(new org.xml.sax.InputSource(new java.io.FileInputStream(
                com.lanrolia.util.FileUtils.getGlobalFile(xslFileName))));
    }

    public void setXslInputSource(String xslString) {
        this.xslInputSource = new org.xml.sax.InputSource(new java.io.ByteArrayInputStream(xslString.getBytes())); // FOP reads only byte streams
        // Clearing the cached templates makes the next xml2Pdf compile the new XSL.
        this.templates = null;
    }

    public void setBaseDir(String baseDir) {
        // FOP configuration is static, so this setting affects every FopUtils instance in the JVM.
        org.apache.fop.configuration.Configuration.put("baseDir", baseDir);
    }

    /**
     * Recibe un mensaje en formato xml y lo transforma 
     * en un documento pdf, dados los parametros establecidos en el objeto.
     * Las utilidades desarrolladas se encuentran en el paquete:
     * 
     * com.lanrolia.util.xsl
     */
    public java.io.ByteArrayOutputStream xml2Pdf(String xmlString) throws TransformerException {

        logger.debug("xml2Pdf -> xmlString:\n" + xmlString);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            // The driver writes the PDF into this new in-memory buffer.
            driver.setOutputStream(out);
            // The XSL is compiled only on first use. Each call then gets a new Transformer, so
            // parameters do not carry over from one call to the next.
            if (templates == null) {
                javax.xml.transform.Source xsltSrc = new javax.xml.transform.sax.SAXSource(xslInputSource); // byte or character stream
                templates = TransformerFactory.newInstance().newTemplates(xsltSrc);
            }
            Transformer transformer = templates.newTransformer();
            transformer.setErrorListener(new org.apache.xml.utils.DefaultErrorHandler(true)); // a failed parse or transformation throws
            // A null or empty parameter map means no parameters are passed.
            if (parameters != null && parameters.size() > 0) {
                Iterator iter = parameters.keySet().iterator();
                while (iter.hasNext()) {
                    String parameterName = (String) iter.next();
                    logger.debug("xml2Pdf -> parameterName: " + parameters.get(parameterName));
                    transformer.setParameter(parameterName, parameters.get(parameterName));
                }
            }
            // The transformer's output goes straight into FOP as SAX events, with no intermediate
            // FO document.
            javax.xml.transform.Result result = new javax.xml.transform.sax.SAXResult(driver.getContentHandler());
            javax.xml.transform.Source source = new javax.xml.transform.stream.StreamSource(new StringReader(
                    xmlString));

            transformer.transform(source, result);
        }
        catch (Exception ex) {
        	logger.error("xml2Pdf -> Exception: " + ex.getMessage(), ex);
        	// Only a TransformerException or an unchecked exception can reach this point, so
        	// rethrowing ex fits the declared throws clause.
        	throw ex;
        }

        return out;
    }

    public void downloadPdf(String xmlString, HttpServletResponse response) throws TransformerException, IOException {
        downloadPdf(xmlString, response, null);
    }

    /**
     * <ul>
     * <li>Transforma un xml en pdf</li>
     * <li>Le da el nombre que se le de a la variable fileName
     * o ninguno si no se indica</li>
     * <li>Fuerza la descarga del archivo</li>
     * </ul>
     */
    public void downloadPdf(String xmlString, HttpServletResponse response, String fileName) throws TransformerException, IOException {
        // For example, "informe" gives ` filename="informe.pdf"`, and "Informe.PDF" is kept as it
        // is. A null or empty name leaves only "attachment;".
        String fileNameParameter = GeneralUtil.isNullOrEmpty(fileName) ? "" : " filename=\"" +
                                   fileName + (fileName.toLowerCase().
                                               endsWith(".pdf") ? "" : ".pdf") + "\"";
        // The header must be set before viewPdf writes the body. Once the response is committed,
        // new headers are ignored.
        response.setHeader("Content-Disposition", "attachment;" + fileNameParameter);

        viewPdf(xmlString, response);
    }

    public void viewPdf(String xmlString, HttpServletResponse response) throws TransformerException, IOException {
        viewPdf(xmlString, response, "application/pdf");

    }

    public void viewPdf(String xmlString, HttpServletResponse response, String contentType) throws TransformerException, IOException {
        try {
        	// Transformación a pdf.
        	java.io.ByteArrayOutputStream out = xml2Pdf(xmlString);
            response.setContentType(contentType);
            // The PDF is fully buffered first, which is what allows the exact length to be sent
            // before the body.
            response.setContentLength(out.size());
            response.getOutputStream().write(out.toByteArray());
            response.getOutputStream().flush();
            // This closes the response stream, so nothing more can be written to the response.
            response.getOutputStream().close();
        }
        catch (Exception ex) {
        	logger.error("viewPdf -> Exception: " + ex.getMessage(), ex);
        	throw ex;
        }

    }

    public void savePdf(String xmlString, String pdfFileName) throws TransformerException, IOException {
        try {
        	// Transformación a pdf.
            java.io.ByteArrayOutputStream out = xml2Pdf(xmlString);
            java.io.File pdfFile = new java.io.File(pdfFileName);
            logger.debug("savePdf -> Output: PDF (" + pdfFile.toString() + ")");
            // createNewFile leaves an existing file in place. The FileOutputStream below then
            // overwrites its contents.
            pdfFile.createNewFile();
            try (java.io.OutputStream outStream = new java.io.FileOutputStream(pdfFile)) {
                outStream.write(out.toByteArray());
            }
        }
        catch (Exception ex) {
        	logger.error("savePdf -> Exception: " + ex.getMessage(), ex);
        	throw ex;
        }

    }

    /**
     * Recibe un mensaje en formato xml y lo transforma en un documento pdf
     * y a continuación le aproxima un Renderizador de impresión.
     * 
     * Este pdf será enviado a imprimir a la impresora correspondiente a la configurada en el sistema
     */

    public void printPdf(String xmlString) {

        logger.debug("printPdf -> xmlString:\n" + xmlString);
        try {

            InputSource xmlInputSource = new InputSource(new java.io.ByteArrayInputStream(xmlString.getBytes())); // FOP reads only byte streams
            // This uses the raw XSL source rather than the cached templates, and the parameters
            // map is not applied.
            XSLTInputHandler input = new XSLTInputHandler(xmlInputSource, xslInputSource);


            PrinterJob pj = PrinterJob.getPrinterJob();
            PrintRenderer renderer = new PrintRenderer(pj);
            pj.setCopies(1);
            pj.defaultPage();
            // The driver keeps this print renderer for any later call on this instance.
            driver.setRenderer(renderer);
            input.run(driver); // reads the XSL once, as the handler's constructor already did

        }
        catch (Exception ex) {
        	// Errors are only logged, and the caller gets no signal.
        	logger.error("printPdf -> Exception: " + ex.getMessage(), ex);
        }
    }

    /**
     * @return Returns the xslInputSource.
     */
    public InputSource getXslInputSource() {
        return xslInputSource;
    }

    /**
     * @return Returns the index driver.
     */
    public Driver getDriver() {
        return driver;
    }

    /**
     * @return Returns the index parameters.
     */
    public Map getParameters() {
        return parameters;
    }

    /**
     * @param xslInputSource The xslInputSource to set.
     */
    public void setXslInputSource(InputSource xslInputSource) {
        this.xslInputSource = xslInputSource;
        this.templates = null;
    }

    /**
     * @param driver The driver to set.
     */
    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    /**
     * @param parameters The parameters to set.
     */
    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }

    static class PrintRenderer extends org.apache.fop.render.awt.AWTRenderer {
        private static final int EVEN_AND_ALL = 0;
        private static final int EVEN = 1;
        private static final int ODD = 2;
        private int startnum;
        private int endnum;
        private int mode;
        private int copies;
        private PrinterJob printerJob;

        PrintRenderer(PrinterJob job) {
            // No resources are passed to the AWT renderer.
            super(null);
            this.copies = 1;
            printerJob = job;
            startnum = 0;
            // A value of -1 means "up to the last page". It is resolved in stopRenderer, once the
            // page count is known.
            endnum = -1;
            // This renderer becomes the job's Pageable, so printerJob.print() takes its pages from
            // here.
            job.setPageable(this);

            // page selection from the "even" system property: true = even pages, false = odd pages
            this.mode = EVEN_AND_ALL;
            // With -Deven=true only even pages are printed. Any other value, including "false",
            // prints only odd pages. When the property is unset, all pages are printed.
            String even = System.getProperty("even");
            if (even != null)
                try {
                    this.mode = (Boolean.valueOf(even).booleanValue() ? EVEN : ODD);
                }
                catch (Exception e) {
                    // ignore
                }
        }

        public void stopRenderer(OutputStream outputStream) throws IOException {
            super.stopRenderer(outputStream);
            // The page count is final only after rendering has stopped.
            if (endnum == -1)
                endnum = getPageCount();
            Vector numbers = getInvalidPageNumbers();
            // Pages are removed from the highest index down, so a removal does not shift the
            // indices still waiting to be removed.
            for (int i = numbers.size() - 1; i > -1; i--)
                removePage(Integer.parseInt((String) numbers.elementAt(i)));
            try {
                this.printerJob.print();
            }
            catch (PrinterException e) {
                e.printStackTrace();
                // A print failure is wrapped in an IOException to fit the signature of
                // stopRenderer.
                throw new IOException("Unable to print: " + e.getClass().getName() + ": " + e.getMessage());
            }
        }

        public void renderPage(org.apache.fop.layout.Page page) {
            // page dimensions come in millipoints
            this.pageWidth = (int) (page.getWidth() / 1000f);
            this.pageHeight = (int) (page.getHeight() / 1000f);
            super.renderPage(page);
        }

        private Vector getInvalidPageNumbers() {
            Vector vec = new Vector();
            int max = getPageCount();
            // The index i is zero-based, so the page number is i+1. EVEN keeps i = 1, 3, ... and
            // ODD keeps i = 0, 2, ..., both within startnum..endnum inclusive.
            for (int i = 0; i < max; i++) {
                boolean valid = true;
                if (i < startnum || i > endnum)
                    valid = false;
                else if (mode != EVEN_AND_ALL)
                    if (mode == EVEN && (i + 1) % 2 != 0)
                        valid = false;
                    else if (mode == ODD && (i + 1) % 2 != 1)
                        valid = false;
                if (!valid)
                    vec.add(i + "");
            }
            return vec;
        }
    }

}
