/*
 * Stand-in for the TIF/DTA SOAP service, which can't be had here. It answers getTIFxNro and
 * getTIFxFecha on http://localhost:PORT/tifdta from a data file of <documento .../> entries,
 * filtered by number, by date range (dd-MM-yyyy), by tipo and by version.
 * Start: java stubs/tifdta/ServicioTifDta.java PORT stubs/tif-dta.xml
 */
package tifdta;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class ServicioTifDta {

	private static final String TIF_NS = "urn:tif-dta";
	private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	public static void main(String[] args) throws Exception {
		iniciar(Integer.parseInt(args[0]), args[1]);
		System.out.println("TIF/DTA stand-in on http://localhost:" + args[0] + "/tifdta");
	}

	public static HttpServer iniciar(int puerto, String datos) throws Exception {
		NodeList documentos;
		try (InputStream in = new FileInputStream(datos)) {
			documentos = leer(in).getElementsByTagName("documento");
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
		server.createContext("/tifdta", exchange -> responder(exchange, documentos));
		server.start();
		return server;
	}

	private static Document leer(InputStream in) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder().parse(in);
	}

	private static void responder(HttpExchange exchange, NodeList documentos) {
		int codigo = 200;
		StringBuilder cuerpo = new StringBuilder();
		try {
			Element op = (Element) leer(exchange.getRequestBody()).getElementsByTagNameNS(TIF_NS, "*").item(0);
			String operacion = op.getLocalName();
			if (!operacion.equals("getTIFxNro") && !operacion.equals("getTIFxFecha")) {
				throw new Exception("Operación desconocida: " + operacion);
			}
			cuerpo.append("<t:").append(operacion).append("Response xmlns:t=\"").append(TIF_NS).append("\">");
			for (int i = 0; i < documentos.getLength(); i++) {
				Element doc = (Element) documentos.item(i);
				if (cumple(doc, op)) {
					cuerpo.append("<t:documento>");
					NamedNodeMap atributos = doc.getAttributes();
					for (int j = 0; j < atributos.getLength(); j++) {
						String nombre = atributos.item(j).getNodeName();
						cuerpo.append("<t:").append(nombre).append(">").append(escapar(atributos.item(j).getNodeValue())).append("</t:").append(nombre).append(">");
					}
					cuerpo.append("</t:documento>");
				}
			}
			cuerpo.append("</t:").append(operacion).append("Response>");
		} catch (Exception e) {
			codigo = 500;
			cuerpo.setLength(0);
			cuerpo.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>").append(escapar(String.valueOf(e.getMessage()))).append("</faultstring></soap:Fault>");
		}
		byte[] respuesta = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + cuerpo + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		try (OutputStream out = exchange.getResponseBody()) {
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(codigo, respuesta.length);
			out.write(respuesta);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same tipo and version, and the same number (getTIFxNro) or a date inside desde..hasta
	 * (getTIFxFecha).
	 */
	private static boolean cumple(Element doc, Element op) {
		if (!doc.getAttribute("tipo").equals(param(op, "tpDoc")) || !doc.getAttribute("version").equals(param(op, "version"))) {
			return false;
		}
		if (op.getLocalName().equals("getTIFxNro")) {
			return doc.getAttribute("nroAcp").equals(param(op, "nroAcp").trim());
		}
		LocalDate fecha = LocalDate.parse(doc.getAttribute("fecha"), FECHA);
		return !fecha.isBefore(LocalDate.parse(param(op, "desde"), FECHA)) && !fecha.isAfter(LocalDate.parse(param(op, "hasta"), FECHA));
	}

	private static String param(Element op, String nombre) {
		return op.getElementsByTagNameNS(TIF_NS, nombre).item(0).getTextContent();
	}

	private static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
