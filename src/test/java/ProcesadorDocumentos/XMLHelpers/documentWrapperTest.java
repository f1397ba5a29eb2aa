/*
 * Writes a small XML file to a temporary folder and reads it back through documentWrapper,
 * checking root attributes, missing and present containers, nested items and their attribute
 * Properties.
 */
package ProcesadorDocumentos.XMLHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class documentWrapperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void leeAtributosContenedoresEItems() throws Exception {
		File archivo = tmp.newFile("doc.xml");
		// The acta value has surrounding spaces, a comment sits between the two Item elements, and
		// the second Participacion has no children.
		Files.writeString(archivo.toPath(), "<Documento acta=' A-1 '>\n <Participaciones>\n  <Participacion remitente='R'>\n"
				+ "   <Items><Item nro-vagon='V1'/><!-- nota --><Item nro-vagon='V2' peso-bruto='9'/></Items>\n  </Participacion>\n"
				+ "  <Participacion remitente='S'/>\n </Participaciones>\n</Documento>");
		documentWrapper doc = new documentWrapper(archivo.getPath());
		assertTrue(doc.existAttribute("acta"));
		// getAttribute returns the value as written, spaces kept.
		assertEquals(" A-1 ", doc.getAttribute("acta"));
		assertFalse(doc.existAttribute("tren"));
		assertFalse(doc.existContainer("Locomotoras"));
		// A missing child gives false from existContainer and null from getContainer.
		assertNull(doc.getContainer("Locomotoras"));

		Enumeration participaciones = doc.getContainer("Participaciones").getItems();
		ContainerItem primera = (ContainerItem) participaciones.nextElement();
		assertEquals("R", primera.getAttributes().getProperty("remitente"));
		Enumeration items = primera.getContainer("Items").getItems();
		// Properties holding one entry prints as {name=value}.
		assertEquals("{nro-vagon=V1}", ((ContainerItem) items.nextElement()).getAttributes().toString());
		assertEquals("9", ((ContainerItem) items.nextElement()).getAttributes().getProperty("peso-bruto"));
		// getItems takes only element nodes, so the comment is skipped and exactly two items
		// remain.
		assertFalse(items.hasMoreElements());
		ContainerItem segunda = (ContainerItem) participaciones.nextElement();
		assertFalse(segunda.existContainer("Items"));
		assertFalse(participaciones.hasMoreElements());
	}
}
