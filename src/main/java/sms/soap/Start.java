/*
 * Sends TIF/DTA queries as SOAP over HTTP and flattens the answer into a Vector. main must be
 * called first, because it sets direccion. With no arguments, direccion stays null, so every query
 * fails and answers "error". Both queries go through llamar: it builds the envelope as a
 * namespace-aware DOM, posts it, parses the reply, and makes each child element of the operation's
 * Response element into a Hashtable of field name to text.
 */
package sms.soap;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAP client of the TIF/DTA service. main takes the service's address from the program's
 * arguments, the first one; each query answers a Vector whose element 0 is "ok" or "error" and
 * whose further elements are the documents found, one Hashtable each.
 */
public class Start {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String TIF_NS = "urn:tif-dta";

	/**
	 * Null until main runs, and still null when no argument is given.
	 */
	private String direccion;

	/**
	 * An ordinary instance method, not a program entry point; it only records the address.
	 */
	public void main(String[] sms) {
		direccion = (sms != null && sms.length > 0) ? sms[0] : null;
	}

	public Vector getTIFxNro(String nro, String tpDoc, String version) {
		return llamar("getTIFxNro", new String[][] {{"nroAcp", nro}, {"tpDoc", tpDoc}, {"version", version}});
	}

	public Vector getTIFxFecha(String desde, String hasta, String tpDoc, String version) {
		return llamar("getTIFxFecha", new String[][] {{"desde", desde}, {"hasta", hasta}, {"tpDoc", tpDoc}, {"version", version}});
	}

	/**
	 * Posts the operation with its parameters and reads the documents of the answer. Any failure
	 * answers "error" alone.
	 */
	private Vector llamar(String operacion, String[][] parametros) {
		Vector retValue = new Vector();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Document req = dbf.newDocumentBuilder().newDocument();
			Element envelope = (Element) req.appendChild(req.createElementNS(SOAP_NS, "soap:Envelope"));
			Element body = (Element) envelope.appendChild(req.createElementNS(SOAP_NS, "soap:Body"));
			Element op = (Element) body.appendChild(req.createElementNS(TIF_NS, "t:" + operacion));
			for (String[] p : parametros) {
				// Each parameter becomes a child element; setTextContent stores the text, which
				// the serializer escapes when writing.
				op.appendChild(req.createElementNS(TIF_NS, "t:" + p[0])).setTextContent(p[1]);
			}

			HttpURLConnection con = (HttpURLConnection) new URL(direccion).openConnection();
			// 10 seconds to connect and 30 seconds to read; a timeout throws and ends as "error".
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The SOAPAction header is quoted and has the form namespace#operation.
			con.setRequestProperty("SOAPAction", "\"" + TIF_NS + "#" + operacion + "\"");
			try (OutputStream out = con.getOutputStream()) {
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(req), new StreamResult(out));
			}
			// Any status other than 200 throws, so its body is never parsed.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + con.getResponseCode());
			}

			Document resp = dbf.newDocumentBuilder().parse(con.getInputStream());
			// If the reply lacks that element, item(0) is null and the loop below throws, which
			// also ends as "error".
			Element respuesta = (Element) resp.getElementsByTagNameNS(TIF_NS, operacion + "Response").item(0);
			retValue.add("ok");
			// Text and whitespace between documents are skipped; only element children count.
			for (Node doc = respuesta.getFirstChild(); doc != null; doc = doc.getNextSibling()) {
				if (doc.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Hashtable ht = new Hashtable();
				for (Node campo = doc.getFirstChild(); campo != null; campo = campo.getNextSibling()) {
					if (campo.getNodeType() == Node.ELEMENT_NODE) {
						// A later field with the same local name replaces an earlier one, and
						// getTextContent joins all nested text.
						ht.put(campo.getLocalName(), campo.getTextContent());
					}
				}
				retValue.add(ht);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing drops "ok" and any documents already added, so a failure answers exactly
			// one element, "error".
			retValue.clear();
			retValue.add("error");
		}
		return retValue;
	}
}
