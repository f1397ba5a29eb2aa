package ferroviario.gui.form;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Before;
import org.mockito.MockedConstruction;
import org.mockito.Mockito;

/**
 * Drives the program as a user would, under Xvfb: the main window from its start, clicks, typed
 * keys. Message boxes are answered Yes and their messages kept; a save dialog answers archivo.
 */
public abstract class Pantalla {

	protected static final Display DISPLAY = Display.getDefault();

	protected final List<String> mensajes = new ArrayList<>();
	protected String archivo;
	protected PrincipalForm ventana;
	private MockedConstruction<MessageBox> cajas;
	private MockedConstruction<FileDialog> dialogos;

	@Before
	public void abrir() {
		cajas = Mockito.mockConstruction(MessageBox.class, (caja, ctx) -> {
			when(caja.open()).thenReturn(SWT.YES);
			doAnswer(inv -> mensajes.add(inv.getArgument(0))).when(caja).setMessage(anyString());
		});
		dialogos = Mockito.mockConstruction(FileDialog.class, (dialogo, ctx) -> when(dialogo.open()).thenAnswer(inv -> archivo));
		ventana = new PrincipalForm(new String[] {"http://localhost:18085/tifdta"});
		ventana.setBlockOnOpen(false);
		ventana.open();
	}

	@After
	public void cerrar() {
		for (Shell shell : DISPLAY.getShells()) {
			shell.dispose();
		}
		cajas.close();
		dialogos.close();
	}

	/** Runs a menu entry of the main window: menu i, entry j. */
	protected void menu(int i, int j) {
		Menu menu = ventana.getShell().getMenuBar().getItem(i).getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		click(menu.getItem(j));
	}

	protected CTabFolder folder() {
		return todos(ventana.getShell(), CTabFolder.class).get(0);
	}

	/** The form composite of BTI tab i. */
	protected Composite form(int i) {
		return (Composite) ((ScrolledComposite) folder().getItem(i).getControl()).getContent();
	}

	protected Composite nuevoBTI() {
		menu(0, 0);
		return form(folder().getItemCount() - 1);
	}

	public static void click(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
		esperar();
	}

	public static void esperar() {
		while (DISPLAY.readAndDispatch()) {
		}
	}

	/** Every widget of that type under c, in the order they were made. */
	public static <T> List<T> todos(Composite c, Class<T> tipo) {
		List<T> lista = new ArrayList<>();
		for (Control hijo : c.getChildren()) {
			if (tipo.isInstance(hijo)) {
				lista.add(tipo.cast(hijo));
			}
			if (hijo instanceof Composite) {
				lista.addAll(todos((Composite) hijo, tipo));
			}
		}
		return lista;
	}

	public static Text texto(Composite c, int i) {
		return todos(c, Text.class).get(i);
	}

	public static Link link(Composite c, String texto) {
		return todos(c, Link.class).stream().filter(l -> l.getText().contains(texto)).findFirst().get();
	}

	public static Button boton(Composite c, String texto) {
		return todos(c, Button.class).stream().filter(b -> texto.equals(b.getText())).findFirst().get();
	}

	/** The open dialog with that title, the newest one. */
	public static Shell shell(String titulo) {
		Shell encontrada = null;
		for (Shell s : DISPLAY.getShells()) {
			if (!s.isDisposed() && s.isVisible() && titulo.equals(s.getText())) {
				encontrada = s;
			}
		}
		return encontrada;
	}

	/** Types the text into the box key by key, as the keyboard would. */
	public static void escribir(Text caja, String texto) {
		caja.setText("");
		caja.getShell().forceActive();
		caja.setFocus();
		esperar();
		for (char c : texto.toCharArray()) {
			for (int tipo : new int[] {SWT.KeyDown, SWT.KeyUp}) {
				Event e = new Event();
				e.type = tipo;
				e.character = c;
				e.keyCode = c;
				DISPLAY.post(e);
			}
			esperar();
		}
		long fin = System.currentTimeMillis() + 2000;
		while (!caja.getText().equals(texto) && System.currentTimeMillis() < fin) {
			esperar();
		}
	}
}
