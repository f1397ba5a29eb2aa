package ferroviario.gui.form.actions;

/**
 * Name and version of the system, shown as the title of every window and message box.
 */
public class VersionAction {

	private static final String NM_SISTEMA = "Documentos Ferroviarios";

	public static String getNmSistema() {
		return NM_SISTEMA;
	}
}
