package gui.util;

import gui.componentes.Campo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Date checks, grid and window helpers shared by the forms.
 */
public class Util {

	public static String getActualDate(String formato) {
		return new SimpleDateFormat(formato).format(new Date());
	}

	/**
	 * True when the whole text is a real date written in formato, digit for digit.
	 */
	public static boolean isFechaValida(String texto, String formato) {
		if (texto == null || texto.length() != formato.length()) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return sdf.parse(texto, pos) != null && pos.getIndex() == texto.length();
	}

	/**
	 * True when both dd-MM-yyyy dates are valid, desde is not after hasta and they lie at most
	 * maxDias days apart.
	 */
	public static boolean isRangoFcValid(int maxDias, String desde, String hasta) {
		if (!isFechaValida(desde, "dd-MM-yyyy") || !isFechaValida(hasta, "dd-MM-yyyy")) {
			return false;
		}
		DateTimeFormatter fmt = DateTimeFormatter.ofPattern("dd-MM-yyyy");
		long dias = ChronoUnit.DAYS.between(LocalDate.parse(desde, fmt), LocalDate.parse(hasta, fmt));
		return dias >= 0 && dias <= maxDias;
	}

	public static int contCaracteres(String texto, char caracter) {
		int cont = 0;
		for (int i = 0; i < texto.length(); i++) {
			if (texto.charAt(i) == caracter) {
				cont++;
			}
		}
		return cont;
	}

	/**
	 * Gives the last column its width, less the vertical scroll bar's when the rows overflow the
	 * table.
	 */
	public static void setLastColumnGrillaWidth(Table grilla, int ancho) {
		int visibles = (grilla.getClientArea().height - grilla.getHeaderHeight()) / grilla.getItemHeight();
		int barra = grilla.getVerticalBar() == null ? 0 : grilla.getVerticalBar().getSize().x;
		grilla.getColumn(grilla.getColumnCount() - 1).setWidth(grilla.getItemCount() > visibles ? ancho - barra : ancho);
	}

	public static void cleanGrilla(Table grilla) {
		grilla.removeAll();
	}

	public static void centraVentana(Shell shell) {
		Rectangle pantalla = shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle ventana = shell.getBounds();
		shell.setLocation(pantalla.x + (pantalla.width - ventana.width) / 2, pantalla.y + (pantalla.height - ventana.height) / 2);
	}

	/**
	 * The application folder: the working folder the program was started in.
	 */
	public static String getPATH() {
		return System.getProperty("user.dir");
	}

	/**
	 * Opens a calendar beside parent; Aceptar writes the picked day into campo as dd-MM-yyyy.
	 * margen is the space around the calendar.
	 */
	public static void getCalendario(Composite parent, final Campo campo, int margen) {
		final Shell shell = new Shell(parent.getShell(), SWT.CLOSE | SWT.APPLICATION_MODAL);
		shell.setText("Calendario");
		final DateTime calendario = new DateTime(shell, SWT.CALENDAR);
		calendario.setLocation(margen, margen);
		calendario.pack();
		Rectangle cal = calendario.getBounds();
		Button aceptar = new Button(shell, SWT.PUSH);
		aceptar.setText("Aceptar");
		aceptar.setBounds(margen, cal.y + cal.height + margen, 80, 25);
		aceptar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				campo.setText(String.format("%02d-%02d-%04d", calendario.getDay(), calendario.getMonth() + 1, calendario.getYear()));
				shell.close();
			}
		});
		shell.setSize(cal.width + 2 * margen, cal.y + cal.height + 25 + 2 * margen + 30);
		centraVentana(shell);
		shell.open();
	}
}
