package ProcesadorDocumentos.XMLHelpers;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A container element, whose child elements are its items.
 */
public class AttrContainer {

	private Element elemento;

	public AttrContainer(Element elemento) {
		this.elemento = elemento;
	}

	/**
	 * The child elements in document order, each a ContainerItem.
	 */
	public Enumeration getItems() {
		Vector items = new Vector();
		for (Node n = elemento.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				items.add(new ContainerItem((Element) n));
			}
		}
		return items.elements();
	}
}
