/*
 * Drives the Buscar TIF/DTA dialog of the first participant through the screen helpers it
 * inherits. The first test serves answers from a local HTTP server: it searches by number, adds a
 * row to the participant and tries to add it again, then picks a date with the calendar and checks
 * the date-range messages. The second test runs with no server and expects the network error.
 * abrirBuscador must run first, because it sets participante, buscador and botones.
 */
package bti.gui.componentes;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import ferroviario.gui.form.Pantalla;

import java.util.List;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import tifdta.ServicioTifDta;

/**
 * Buscar TIF/DTA in a participant, through the SOAP client, against the service's stand-in.
 */
public class BuscadorTest extends Pantalla {

	private Composite participante;
	private Shell buscador;
	private List<Button> botones;

	private void abrirBuscador() {
		Composite f = nuevoBTI();
		participante = (Composite) todos(f, CTabFolder.class).get(0).getItem(0).getControl();
		click(link(participante, "Buscar TIF/DTA"));
		buscador = shell("Buscar TIF/DTA");
		// Agregar, N° TIF/DTA, Fechas, the two calendars, Buscar
		botones = todos(buscador, Button.class);
	}

	/** Chooses radio 1 (by number) or 2 (by dates), as a click does. */
	private void opcion(int i) {
		// setSelection fires no event, so both radios are set by hand before click delivers the
		// selection.
		botones.get(1).setSelection(i == 1);
		botones.get(2).setSelection(i == 2);
		click(botones.get(i));
	}

	private String buscarFechas(String desde, String hasta) {
		texto(buscador, 1).setText(desde);
		texto(buscador, 2).setText(hasta);
		click(botones.get(5));
		// Returns the first pending message, or null when the search showed none.
		return mensajes.isEmpty() ? null : mensajes.remove(0);
	}

	private static String fila(Table tabla, int i, int columnas) {
		String[] celdas = new String[columnas];
		for (int c = 0; c < columnas; c++) {
			celdas[c] = tabla.getItem(i).getText(c);
		}
		// Cells are joined with one space, so an empty cell shows as a double space, as in
		// "TIF-0001  SI".
		return String.join(" ", celdas);
	}

	@Test
	public void buscaYAgregaDelServicio() throws Exception {
		// stop in finally frees the port even when an assertion fails.
		HttpServer servicio = ServicioTifDta.iniciar(18085, "stubs/tif-dta.xml");
		try {
			abrirBuscador();
			Table resultados = todos(buscador, Table.class).get(0);
			opcion(1);
			texto(buscador, 0).setText("TIF-0001");
			click(botones.get(5));
			// The four result columns: number, state, date and a fourth value; the row's color
			// depends on its state.
			assertEquals("TIF-0001 Aceptado 01-12-2026 5001", fila(resultados, 0, 4));
			assertEquals(new RGB(0, 0, 180), resultados.getItem(0).getForeground().getRGB());

			resultados.getItem(0).setChecked(true);
			click(botones.get(0));
			Table grilla = todos(participante, Table.class).get(0);
			// Seven grid columns; the sixth is empty.
			assertEquals("VG-101 20 1500.5 1600 TIF-0001  SI", fila(grilla, 0, 7));
			List<Text> textos = todos(participante.getParent().getParent(), Text.class);
			// The last Text found is expected to be Total Peso Bruto, which init creates after the
			// first participant, shown with three decimals.
			assertEquals("1600.000", textos.get(textos.size() - 1).getText());
			// A second Agregar, with the row still checked, must be refused and must not add a
			// second row.
			click(botones.get(0));
			assertEquals("El TIF/DTA TIF-0001 ya existe en el Participante", mensajes.remove(0));
			assertEquals(1, grilla.getItemCount());

			opcion(2);
			click(botones.get(3));
			Shell calendario = shell("Calendario");
			// DateTime months start at 0, so 11 is December; Aceptar writes getMonth() + 1, giving
			// 01-12-2026.
			todos(calendario, DateTime.class).get(0).setDate(2026, 11, 1);
			click(todos(calendario, Button.class).get(0));
			assertEquals("01-12-2026", texto(buscador, 1).getText());
			// 1 to 8 December is 7 days apart, within the allowed range, so no message appears and
			// three rows come back.
			assertEquals(null, buscarFechas("01-12-2026", "08-12-2026"));
			assertEquals(3, resultados.getItemCount());
			assertEquals("TIF-0002 Presentado 03-12-2026 5002", fila(resultados, 1, 4));
			assertEquals(new RGB(0, 130, 0), resultados.getItem(1).getForeground().getRGB());

			// 1 to 9 December is 8 days apart, one over the limit.
			assertEquals("El rango de Fechas es inválido. Debe ser máximo 7 días", buscarFechas("01-12-2026", "09-12-2026"));
			// "1-12-2026" is one character shorter than the dd-MM-yyyy pattern.
			assertEquals("El formato de la fecha Desde es inválido", buscarFechas("1-12-2026", "02-12-2026"));
			assertEquals("No existen registros para los datos ingresados", buscarFechas("20-12-2026", "21-12-2026"));
		} finally {
			servicio.stop(0);
		}
	}

	@Test
	public void sinServicioAvisaElError() {
		// With nothing listening, the query fails, so the search shows the server error and no
		// rows.
		abrirBuscador();
		opcion(1);
		texto(buscador, 0).setText("TIF-0001");
		click(botones.get(5));
		assertEquals("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde", mensajes.remove(0));
		assertEquals(0, todos(buscador, Table.class).get(0).getItemCount());
	}
}
