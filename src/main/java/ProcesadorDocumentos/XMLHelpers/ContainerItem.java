package ProcesadorDocumentos.XMLHelpers;

import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * One element of a document: its attributes, and its child elements as containers by name.
 */
public class ContainerItem {

	protected Element elemento;

	public ContainerItem(Element elemento) {
		this.elemento = elemento;
	}

	public Properties getAttributes() {
		Properties prop = new Properties();
		NamedNodeMap atributos = elemento.getAttributes();
		for (int i = 0; i < atributos.getLength(); i++) {
			prop.setProperty(atributos.item(i).getNodeName(), atributos.item(i).getNodeValue());
		}
		return prop;
	}

	public boolean existContainer(String nombre) {
		return hijo(nombre) != null;
	}

	/**
	 * The first child element with that name, or null when there is none.
	 */
	public AttrContainer getContainer(String nombre) {
		Element hijo = hijo(nombre);
		return hijo == null ? null : new AttrContainer(hijo);
	}

	private Element hijo(String nombre) {
		for (Enumeration items = new AttrContainer(elemento).getItems(); items.hasMoreElements();) {
			Element hijo = ((ContainerItem) items.nextElement()).elemento;
			if (hijo.getNodeName().equals(nombre)) {
				return hijo;
			}
		}
		return null;
	}
}
