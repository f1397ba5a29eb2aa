/*
 * Reads country names in file order from an XML file and looks up positions by code, while an
 * unreadable path gives an empty list and -1.
 */
package properties.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PropertiesUtilTest {

	@Test
	public void listaYPosicionDeUnCodigo() {
		Object paises = PropertiesUtil.getJAXBObj("src/locaciones/properties/paises.xml");
		assertArrayEquals(new String[] {"Argentina", "Bolivia", "Chile", "Perú"}, PropertiesUtil.getListaCodigo(paises));
		// Lookup matches codes, not names: CL gives index 2, while Chile gives -1.
		assertEquals(2, PropertiesUtil.getIdCodigo(paises, "CL"));
		assertEquals(-1, PropertiesUtil.getIdCodigo(paises, "Chile"));
	}

	@Test
	public void archivoIlegibleDaUnaListaVacia() {
		Object nada = PropertiesUtil.getJAXBObj("src/no-existe.xml");
		assertEquals(0, PropertiesUtil.getListaCodigo(nada).length);
		assertEquals(-1, PropertiesUtil.getIdCodigo(nada, "CL"));
	}
}
