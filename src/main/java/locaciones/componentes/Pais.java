package locaciones.componentes;

import gui.componentes.Lista;
import gui.util.Util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import org.eclipse.swt.widgets.Shell;

import properties.util.PropertiesUtil;

/**
 * The countries of paises.xml in a drop-down on the given dialog.
 */
public class Pais {

	private Object docJAXB;
	private Lista lista;

	public Pais(Shell shell) {
		docJAXB = PropertiesUtil.getJAXBObj(Util.getPATH() + "/src/locaciones/properties/paises.xml");
		lista = new Lista(shell, PropertiesUtil.getListaCodigo(docJAXB));
		lista.setPropiedades(20, 30, 50, 180);
		lista.setEtiqueta("País");
	}

	public Lista getLista() {
		return lista;
	}

	public Object getDocJAXB() {
		return docJAXB;
	}

	/**
	 * The code of the country shown as texto, or null when no country has that name.
	 */
	public String getCodigo(Object doc, String texto) {
		NodeList codigos = ((Document) doc).getElementsByTagName("codigo");
		for (int i = 0; i < codigos.getLength(); i++) {
			Element codigo = (Element) codigos.item(i);
			if (codigo.getAttribute("descripcion").equals(texto)) {
				return codigo.getAttribute("id");
			}
		}
		return null;
	}
}
