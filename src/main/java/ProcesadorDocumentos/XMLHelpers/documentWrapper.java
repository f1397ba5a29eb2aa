package ProcesadorDocumentos.XMLHelpers;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A document read from an XML file: the attributes of its root element and its containers.
 */
public class documentWrapper extends ContainerItem {

	public documentWrapper(String archivo) throws Exception {
		super(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(archivo)).getDocumentElement());
	}

	public boolean existAttribute(String nombre) {
		return elemento.hasAttribute(nombre);
	}

	public String getAttribute(String nombre) {
		return elemento.getAttribute(nombre);
	}
}
