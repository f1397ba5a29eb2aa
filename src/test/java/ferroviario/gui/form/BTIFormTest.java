package ferroviario.gui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import gui.util.Util;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The BTI jobs from the main window: new tab, locomotives, locations, participants and their
 * items with the totals, saving, and opening a saved BTI again.
 */
public class BTIFormTest extends Pantalla {

	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards, so saved files never
	 * carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Treats the last four Text widgets under the form as the totals, with k from 0 to 3 giving
	 * vagones, bultos, peso neto and peso bruto, matching the total attributes compared in
	 * guardarEscribeElDocumento. This only holds while those four stay the last text boxes
	 * created, so a new box after them would shift every total.
	 */
	private static String total(Composite f, int k) {
		List<Text> textos = todos(f, Text.class);
		return textos.get(textos.size() - 4 + k).getText();
	}

	/**
	 * For example, after items of 10 and 5 bultos this gives "2 15 100.500 200.000".
	 */
	private static String totales(Composite f) {
		return total(f, 0) + " " + total(f, 1) + " " + total(f, 2) + " " + total(f, 3);
	}

	/**
	 * Participant tab i lives in the first CTabFolder found under the form, and its control is
	 * cast so the item helpers can search inside it.
	 */
	private static Composite participante(Composite f, int i) {
		return (Composite) todos(f, CTabFolder.class).get(0).getItem(i).getControl();
	}

	/**
	 * The dialog's first three boxes take id, maquinista and auxiliar in that order, as the saved
	 * attributes show, and datos needs at least three values.
	 */
	private void agregarLocomotora(Composite f, String... datos) {
		click(link(f, "Agregar"));
		Shell form = shell("Agregar Locomotora");
		for (int i = 0; i < 3; i++) {
			texto(form, i).setText(datos[i]);
		}
		click(boton(form, "Agregar"));
	}

	/** Adds an item row through its form: vagón, bultos, peso neto, peso bruto. */
	private void agregarItem(Composite p, String... datos) {
		click(link(p, "Agregar"));
		Shell form = shell("Agregar item");
		// escribir posts real key events, which setText does not produce, so the item dialog's key
		// handling runs as it would for a user.
		for (int i = 0; i < 4; i++) {
			escribir(texto(form, i), datos[i]);
		}
		click(boton(form, "Agregar"));
	}

	/**
	 * Fills the fourteen first boxes: reference, acta, tren, fecha, then estación, jefe and
	 * carrocero for origin and for destination, then four more. After that it adds one locomotive,
	 * an item on participant 1, and a second participant with its own item, which leaves totals of
	 * 2 15 100.500 200.000.
	 */
	private void llenar(Composite f) {
		String[] datos = {"BTI-77", "A-1", "T-9", "15-12-2026", "Arica", "Jefe O", "Carr O", "La Paz", "Jefe D", "Carr D", "Rem", "Con", "Des", "Pro"};
		for (int i = 0; i < datos.length; i++) {
			texto(f, i).setText(datos[i]);
		}
		agregarLocomotora(f, "L1", "Juan", "Pedro");
		agregarItem(participante(f, 0), "V1", "10", "100.5", "120");
		click(link(f, "Agregar Participante"));
		Composite p = participante(f, 1);
		for (int i = 0; i < 4; i++) {
			texto(p, i).setText("P2-" + i);
		}
		// Peso neto left empty, so the saved item carries no peso-neto attribute and the neto
		// total stays at 100.500.
		agregarItem(p, "V2", "5", "", "80");
	}

	/**
	 * Takes only the next element, so each call advances the enumeration. The TreeMap sorts
	 * attributes by key, so the string is the same whatever order the document keeps them in.
	 */
	private static String atributos(Enumeration items) {
		return new TreeMap<>(((ContainerItem) items.nextElement()).getAttributes()).toString();
	}

	private documentWrapper guardar(Composite f) throws Exception {
		// nanoTime keeps two saves within one test on different files, so a reopened form can be
		// saved without overwriting the file it came from.
		archivo = new File(tmp.getRoot(), "bti" + System.nanoTime() + ".xml").getPath();
		click(boton(f, "Guardar"));
		return new documentWrapper(archivo);
	}

	/** Clicks the close button at the right end of the tab. */
	private static void cerrarTab(CTabItem item) {
		// Sends move, down and up with button 1 to the folder, 12 pixels left of the tab's right
		// edge and at half its height. For a tab at x 100 with width 80, e.x is 168. Going through
		// the folder's mouse handling makes the form's own close reaction run.
		Rectangle r = item.getBounds();
		for (int tipo : new int[] {SWT.MouseMove, SWT.MouseDown, SWT.MouseUp}) {
			Event e = new Event();
			e.x = r.x + r.width - 12;
			e.y = r.y + r.height / 2;
			e.button = 1;
			item.getParent().notifyListeners(tipo, e);
		}
		// Drains the queue so the close and its effect on the totals have happened before the
		// caller asserts.
		esperar();
	}

	@Test
	public void nuevoBTIAbreUnaPestanaConElFormulario() {
		// The background shows until the first tab opens. Tab titles count up from 1, the date box
		// (index 3) starts at today's date, and totals start at zero.
		assertTrue(PrincipalForm.getFondo().isVisible());
		Composite f = nuevoBTI();
		assertFalse(PrincipalForm.getFondo().isVisible());
		assertEquals("Nuevo BTI :: 1", folder().getItem(0).getText());
		assertEquals(Util.getActualDate("dd-MM-yyyy"), texto(f, 3).getText());
		assertEquals("Participante BTI :: 1", todos(f, CTabFolder.class).get(0).getItem(0).getText());
		assertEquals("0 0 0 0", totales(f));
		nuevoBTI();
		assertEquals("Nuevo BTI :: 2", folder().getItem(1).getText());
	}

	@Test
	public void locomotorasAgregarModificarEliminar() {
		Composite f = nuevoBTI();
		Table tabla = todos(f, Table.class).get(0);
		agregarLocomotora(f, "L1", "Juan", "Pedro");
		agregarLocomotora(f, "L2", "Ana", "Luis");
		// A repeated id is refused and the dialog stays open, so it is closed by hand before the
		// rows are counted.
		agregarLocomotora(f, "L1", "Otro", "Otro");
		assertEquals("La Locomotora ya existe", mensajes.get(mensajes.size() - 1));
		shell("Agregar Locomotora").close();
		assertEquals(2, tabla.getItemCount());

		// Rows are chosen by their check box, not by selection. Row 1 (L2) may not take the id L1,
		// but it may keep its own id.
		tabla.getItem(1).setChecked(true);
		click(link(f, "Modificar"));
		Shell form = shell("Modificar Locomotora");
		texto(form, 0).setText("L1");
		click(boton(form, "Modificar"));
		assertEquals("La Locomotora modificada ya existe", mensajes.get(mensajes.size() - 1));
		texto(form, 0).setText("L2");
		texto(form, 1).setText("Eva");
		click(boton(form, "Modificar"));
		assertEquals("Eva", tabla.getItem(1).getText(1));

		// Eliminar removes the row that is still checked, row 1, and leaves L1.
		click(link(f, "Eliminar"));
		assertEquals(1, tabla.getItemCount());
		assertEquals("L1", tabla.getItem(0).getText(0));

		// With no locomotives left, a save with the three required header boxes filled stops on
		// the empty table and writes no file.
		tabla.getItem(0).setChecked(true);
		click(link(f, "Eliminar"));
		texto(f, 0).setText("BTI-1");
		texto(f, 1).setText("A");
		texto(f, 2).setText("T");
		archivo = new File(tmp.getRoot(), "x.xml").getPath();
		click(boton(f, "Guardar"));
		assertEquals("Debe ingresar Locomotoras", mensajes.get(mensajes.size() - 1));
		assertFalse(new File(archivo).exists());

		// "L3 " with a trailing space and "L3" count as the same id, so the second add is refused
		// and one row remains.
		agregarLocomotora(f, "L3 ", "Ana", "Luis");
		agregarLocomotora(f, "L3", "Ana", "Luis");
		assertEquals("La Locomotora ya existe", mensajes.get(mensajes.size() - 1));
		assertEquals(1, tabla.getItemCount());
	}

	@Test
	public void buscarLocacionEscribeLaEstacion() {
		Composite f = nuevoBTI();
		// The first two buttons are the searches for origin and destination. Each opens Países set
		// to Chile, then Locaciones, where entry 1 is Antofagasta, and Aceptar disposes both
		// dialogs.
		List<Button> buscar = todos(f, Button.class).subList(0, 2);
		for (int i = 0; i < 2; i++) {
			click(buscar.get(i));
			Shell paises = shell("Países");
			assertEquals("Chile", todos(paises, Combo.class).get(0).getText());
			click(boton(paises, "Aceptar"));
			Shell locaciones = shell("Locaciones");
			Combo lista = todos(locaciones, Combo.class).get(0);
			lista.select(1);
			click(boton(locaciones, "Aceptar"));
			assertTrue(paises.isDisposed() && locaciones.isDisposed());
			// The station box is text 4 for origin and text 7 for destination, three boxes apart
			// because of jefe and carrocero.
			assertEquals("Antofagasta", texto(f, 4 + 3 * i).getText());
		}
	}

	@Test
	public void itemsMuevenLosTotales() {
		Composite f = nuevoBTI();
		Composite p = participante(f, 0);
		Table grilla = todos(p, Table.class).get(0);
		agregarItem(p, "V1", "10", "100.5", "120");
		// Totals are the item count, the bultos sum, and the net and gross sums printed with three
		// decimals.
		assertEquals("1 10 100.500 120.000", totales(f));
		agregarItem(p, "V2", "5", "", "80");
		// An empty peso neto adds nothing, so neto stays 100.500 while bruto is 120 + 80 =
		// 200.000.
		assertEquals("2 15 100.500 200.000", totales(f));

		grilla.setSelection(0);
		click(link(p, "Modificar"));
		Shell form = shell("Modificar item");
		// The modify form shows neto as typed, 100.5. The change of bultos from 10 to 12 gives 12
		// + 5 = 17, and the change of bruto from 120 to 150.25 gives 150.25 + 80 = 230.250.
		assertEquals("100.5", texto(form, 2).getText());
		escribir(texto(form, 1), "12");
		escribir(texto(form, 3), "150.25");
		click(boton(form, "Modificar"));
		assertEquals("2 17 100.500 230.250", totales(f));

		grilla.setSelection(1);
		// Removing V2 leaves one item, 12 bultos and 150.250 bruto.
		click(link(p, "Eliminar"));
		assertEquals(1, grilla.getItemCount());
		assertEquals("1 12 100.500 150.250", totales(f));

		click(link(p, "Agregar"));
		form = shell("Agregar item");
		escribir(texto(form, 1), "3");
		Button vacio = boton(form, "Vagón vacío");
		// The check is set by hand because a notified Selection event does not toggle it. Vagón
		// vacío clears and locks bultos and peso neto and sets the combo to NO.
		vacio.setSelection(true);
		click(vacio);
		assertEquals("", texto(form, 1).getText());
		assertFalse(texto(form, 1).getEditable() || texto(form, 2).getEditable());
		assertEquals("NO", todos(form, Combo.class).get(0).getText());
		texto(form, 0).setText("V5");
		// Both "1.2.3" and a lone "." are refused as Peso Bruto. antes holds the count, so the
		// second check reads the message from this click rather than the earlier one.
		escribir(texto(form, 3), "1.2.3");
		click(boton(form, "Agregar"));
		assertEquals("Formato inválido para Peso Bruto", mensajes.get(mensajes.size() - 1));
		int antes = mensajes.size();
		escribir(texto(form, 3), ".");
		click(boton(form, "Agregar"));
		assertEquals("Formato inválido para Peso Bruto", mensajes.get(antes));
		assertEquals(1, grilla.getItemCount());
		form.close();

		click(link(f, "Agregar Participante"));
		CTabFolder participantes = todos(f, CTabFolder.class).get(0);
		assertEquals("Participante BTI :: 2", participantes.getItem(1).getText());
		// The second participant feeds the same totals: 2 items, 12 + 0 bultos (empty counts as
		// zero), neto 100.5 + 40, and bruto 150.25 + 60.5 = 210.750. Closing its tab takes them
		// back out.
		agregarItem(participante(f, 1), "V9", "", "40", "60.5");
		assertEquals("2 12 140.500 210.750", totales(f));
		cerrarTab(participantes.getItem(1));
		assertEquals(1, participantes.getItemCount());
		assertEquals("1 12 100.500 150.250", totales(f));
	}

	@Test
	public void guardarEscribeElDocumento() throws Exception {
		Composite f = nuevoBTI();
		llenar(f);
		documentWrapper doc = guardar(f);
		// A new BTI saves with tipo-accion I.
		assertEquals("I", doc.getAttribute("tipo-accion"));
		assertEquals("BTI-77 A-1 T-9 15-12-2026", doc.getAttribute("numero-referencia") + " " + doc.getAttribute("acta") + " " + doc.getAttribute("tren") + " " + doc.getAttribute("fecha"));
		assertEquals("2 15 100.500 200.000", doc.getAttribute("total-vagones") + " " + doc.getAttribute("total-bultos") + " " + doc.getAttribute("total-peso-neto") + " " + doc.getAttribute("total-peso-bruto"));
		assertEquals("{auxiliar=Pedro, id=L1, maquinista=Juan}", atributos(doc.getContainer("Locomotoras").getItems()));
		// Locaciones are written with origin first, tagged ORG, then destination, tagged DST. Each
		// atributos call takes the next one.
		Enumeration locaciones = doc.getContainer("Locaciones").getItems();
		assertEquals("{carrocero=Carr O, estacion=Arica, jefe-estacion=Jefe O, tipo=ORG}", atributos(locaciones));
		assertEquals("{carrocero=Carr D, estacion=La Paz, jefe-estacion=Jefe D, tipo=DST}", atributos(locaciones));
		Enumeration participaciones = doc.getContainer("Participaciones").getItems();
		// The first participation is skipped. The second holds remitente P2-0 and the V2 item,
		// which has no peso-neto.
		participaciones.nextElement();
		ContainerItem segundo = (ContainerItem) participaciones.nextElement();
		assertEquals("P2-0", segundo.getAttributes().getProperty("remitente"));
		assertEquals("{cantidad-bultos=5, nro-vagon=V2, peso-bruto=80, transito=NO}", atributos(segundo.getContainer("Items").getItems()));

		// An empty acta stops the save before any file is written.
		texto(f, 1).setText("");
		archivo = new File(tmp.getRoot(), "sin-acta.xml").getPath();
		click(boton(f, "Guardar"));
		assertEquals("Debe ingresar Acta N°", mensajes.get(mensajes.size() - 1));
		assertFalse(new File(archivo).exists());
	}

	@Test
	public void abrirGuardadoParaModificarYAclarar() throws Exception {
		Composite f = nuevoBTI();
		llenar(f);
		guardar(f);
		String guardado = archivo;
		// Menu 1, entry 0, loads the file at archivo into a new tab, here tab 1. Saving that tab
		// gives tipo-accion M, while entry 1 gives A.
		menu(1, 0);
		Composite m = form(1);
		// The first fifteen boxes read back the fourteen values llenar typed, followed by P2-0.
		assertEquals("BTI-77 A-1 T-9 15-12-2026 Arica Jefe O Carr O La Paz Jefe D Carr D Rem Con Des Pro P2-0", String.join(" ", todos(m, Text.class).subList(0, 15).stream().map(Text::getText).toArray(String[]::new)));
		assertEquals("L1", todos(m, Table.class).get(0).getItem(0).getText(0));
		assertEquals("V1 10 100.5 120", String.join(" ", todos(participante(m, 0), Table.class).get(0).getItem(0).getText(0), todos(participante(m, 0), Table.class).get(0).getItem(0).getText(1), todos(participante(m, 0), Table.class).get(0).getItem(0).getText(2), todos(participante(m, 0), Table.class).get(0).getItem(0).getText(3)));
		assertEquals("2 15 100.500 200.000", totales(m));
		assertEquals("M", guardar(m).getAttribute("tipo-accion"));

		// guardar(m) moved archivo to a new file, so the first saved file is restored before it is
		// opened again, this time into tab 2.
		archivo = guardado;
		menu(1, 1);
		assertEquals("A", guardar(form(2)).getAttribute("tipo-accion"));
	}

	@Test
	public void rootRevisaEnOrden() {
		Composite f = nuevoBTI();
		archivo = new File(tmp.getRoot(), "x.xml").getPath();
		// Each Guardar reports only the first failing field. Writing X into box i before the next
		// click moves the check on. The date 31-02-2026 is not a real day, so the date check fails
		// once the three required boxes are filled.
		String[] esperados = {"Debe ingresar Nro. Referencia BTI", "Debe ingresar Acta N°", "Debe ingresar Tren N°", "El formato de la Fecha es inválido, debe ser [dd-MM-aaaa]"};
		texto(f, 3).setText("31-02-2026");
		for (int i = 0; i < esperados.length; i++) {
			click(boton(f, "Guardar"));
			assertEquals(esperados[i], mensajes.get(mensajes.size() - 1));
			texto(f, i).setText("X");
		}
		// None of the four refused saves wrote the file.
		assertFalse(new File(archivo).exists());
	}

	@Test
	public void abrirComoPrimeraPestanaConLocomotoraDuplicada() throws Exception {
		File doc = tmp.newFile("dup.xml");
		// Two locomotives share the id L1. Opened with no tab present, the document becomes tab 0:
		// acta A still loads, the locomotive table stays empty, one message explains why, and no
		// Agregar Locomotora dialog is left open.
		java.nio.file.Files.writeString(doc.toPath(), "<Documento acta='A'><Locomotoras><Locomotora id='L1' maquinista='a' auxiliar='b'/><Locomotora id='L1' maquinista='c' auxiliar='d'/></Locomotoras></Documento>");
		archivo = doc.getPath();
		menu(1, 0);
		assertFalse(PrincipalForm.getFondo().isVisible());
		assertEquals("A", texto(form(0), 1).getText());
		assertEquals(0, todos(form(0), Table.class).get(0).getItemCount());
		assertEquals("Locomotora duplicada. No se cargarán los datos contenidos en <Locomotoras>", mensajes.get(mensajes.size() - 1));
		assertNull(shell("Agregar Locomotora"));
	}
}
