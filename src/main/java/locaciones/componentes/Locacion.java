package locaciones.componentes;

import gui.componentes.Lista;
import gui.util.Util;

import org.eclipse.swt.widgets.Shell;

import properties.util.PropertiesUtil;

/**
 * The locations of one country, read from locaciones/&lt;code&gt;.xml, in a drop-down on the given
 * dialog.
 */
public class Locacion {

	private Lista lista;

	public Locacion(Shell shell, String cdPais) {
		lista = new Lista(shell, PropertiesUtil.getListaCodigo(PropertiesUtil.getJAXBObj(Util.getPATH() + "/src/locaciones/properties/locaciones/" + cdPais + ".xml")));
		lista.setPropiedades(20, 30, 60, 170);
		lista.setEtiqueta("Locación");
	}

	public Lista getLista() {
		return lista;
	}
}
