package properties.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the code lists: XML files of &lt;codigo id="..." descripcion="..."/&gt; entries, in the
 * order a Lista shows them.
 */
public class PropertiesUtil {

	/**
	 * The parsed file, or null when it cannot be read.
	 */
	public static Object getJAXBObj(String ruta) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ruta));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The descriptions of the entries, which a Lista shows; none for an unread file.
	 */
	public static String[] getListaCodigo(Object obj) {
		NodeList codigos = getCodigos(obj);
		String[] lista = new String[codigos.getLength()];
		for (int i = 0; i < lista.length; i++) {
			lista[i] = ((Element) codigos.item(i)).getAttribute("descripcion");
		}
		return lista;
	}

	/**
	 * The index of the entry with that code, or -1 when there is none.
	 */
	public static int getIdCodigo(Object obj, String codigo) {
		NodeList codigos = getCodigos(obj);
		for (int i = 0; i < codigos.getLength(); i++) {
			if (((Element) codigos.item(i)).getAttribute("id").equals(codigo)) {
				return i;
			}
		}
		return -1;
	}

	private static NodeList getCodigos(Object obj) {
		if (obj == null) {
			return new NodeList() {
				public Node item(int indice) {
					return null;
				}

				public int getLength() {
					return 0;
				}
			};
		}
		return ((Document) obj).getElementsByTagName("codigo");
	}
}
