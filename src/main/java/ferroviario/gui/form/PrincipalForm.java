/*
 * The main window and the program's entry point, set up in JFace's order. The constructor's
 * addMenuBar builds the menu at once and creates the Nuevo action. When open runs later,
 * configureShell and createContents are called, and createContents hands that same action the tab
 * folder. Each Abrir item builds a fresh NuevoBTIAction loaded with the parsed file and runs it.
 * Both kinds of tab get the program's arguments.
 */
package ferroviario.gui.form;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bti.gui.actions.NuevoBTIAction;

import ferroviario.gui.form.actions.VersionAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * The main window and the program's start. Its arguments name the TIF/DTA service's address. BTI
 * tabs open in a folder that lies under a background ("fondo") until the first BTI hides it.
 */
public class PrincipalForm extends ApplicationWindow {

	/**
	 * Static so getFondo reaches it without a window reference; it stays null until createContents
	 * runs.
	 */
	private static Composite fondo;

	private String[] args;
	private CTabFolder folder;
	private NuevoBTIAction nuevoBTI;

	public PrincipalForm(String[] args) {
		super(null);
		this.args = args;
		// addMenuBar calls createMenuManager right away, so nuevoBTI already exists when
		// createContents uses it.
		addMenuBar();
	}

	public static Composite getFondo() {
		return fondo;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(VersionAction.getNmSistema());
		shell.setImage(new Image(shell.getDisplay(), "src/img/logo_ventana_smdt_16px.gif"));
		shell.setSize(860, 930);
	}

	protected MenuManager createMenuManager() {
		nuevoBTI = new NuevoBTIAction(this);
		// The program's arguments reach the action as sms.
		nuevoBTI.setSms(args);
		MenuManager nuevo = new MenuManager("&Nuevo");
		nuevo.add(nuevoBTI);
		MenuManager abrir = new MenuManager("&Abrir");
		// The second argument is the id given to the opened form; the two items differ only in
		// that id.
		abrir.add(new AbrirBTIAction("BTI para Modificación...", "MOD"));
		abrir.add(new AbrirBTIAction("BTI para Aclaración...", "ACL"));
		MenuManager barra = new MenuManager();
		barra.add(nuevo);
		barra.add(abrir);
		return barra;
	}

	protected Control createContents(Composite parent) {
		Composite contenido = new Composite(parent, SWT.NONE);
		contenido.setLayout(new FormLayout());

		folder = new CTabFolder(contenido, SWT.BORDER);
		folder.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// The folder exists only once the contents are built, which is why it is handed to the
		// action here and not in createMenuManager.
		nuevoBTI.setParent(folder);

		fondo = new Composite(contenido, SWT.NONE);
		fondo.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		fondo.setLayout(new GridLayout());
		Label nombre = new Label(fondo, SWT.CENTER);
		nombre.setBackground(fondo.getBackground());
		nombre.setText(VersionAction.getNmSistema());
		nombre.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		// Both widgets fill the same area; moveAbove puts fondo on top so it covers the empty
		// folder.
		fondo.moveAbove(folder);

		// One FormData, attached at 0 and 100 percent on all four sides, is shared by both widgets
		// so each fills contenido.
		FormData llena = new FormData();
		llena.left = new FormAttachment(0);
		llena.top = new FormAttachment(0);
		llena.right = new FormAttachment(100);
		llena.bottom = new FormAttachment(100);
		folder.setLayoutData(llena);
		fondo.setLayoutData(llena);
		return contenido;
	}

	/**
	 * Opens a saved BTI file in a new tab, for modificación ("MOD") or aclaración ("ACL").
	 */
	private class AbrirBTIAction extends Action {
		private String id;

		AbrirBTIAction(String texto, String id) {
			super(texto);
			this.id = id;
		}

		public void run() {
			FileDialog dialogo = new FileDialog(getShell(), SWT.OPEN);
			dialogo.setText(VersionAction.getNmSistema());
			dialogo.setFilterExtensions(new String[] {"*.xml"});
			String archivo = dialogo.open();
			if (archivo == null) {
				return;
			}
			try {
				// A new action is built for each opened file, so its docIn and archivo never reach
				// the Nuevo menu's action.
				NuevoBTIAction accion = new NuevoBTIAction(PrincipalForm.this);
				accion.setParent(folder);
				accion.setSms(args);
				accion.setId(id);
				// The file is parsed here. A malformed or unreadable file throws, as can the
				// action's run, and both end in the box below.
				accion.setDocIn(new documentWrapper(archivo));
				accion.setArchivo(archivo);
				accion.run();
			} catch (Exception e) {
				e.printStackTrace();
				MessageBox msnBox = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.YES);
				msnBox.setText(VersionAction.getNmSistema());
				// The box names the file but not the cause; the cause is in the printed stack
				// trace.
				msnBox.setMessage("No se puede leer el BTI " + archivo);
				msnBox.open();
			}
		}
	}

	public static void main(String[] args) {
		PrincipalForm ventana = new PrincipalForm(args);
		// When blocking, open runs the event loop until the window closes. Only after that is the
		// display disposed.
		ventana.setBlockOnOpen(true);
		ventana.open();
		Display.getCurrent().dispose();
	}
}
