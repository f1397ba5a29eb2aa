package gui.componentes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A label followed by a read-only drop-down of the given entries, the first one selected.
 */
public class Lista {

	private Label etiqueta;
	private Combo combo;

	public Lista(Composite parent, String[] entradas) {
		etiqueta = new Label(parent, SWT.NONE);
		etiqueta.setBackground(parent.getBackground());
		combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setItems(entradas);
		setSeleccion(0);
	}

	public void setPropiedades(int x, int y, int anchoEtiqueta, int anchoCaja) {
		etiqueta.setBounds(x, y + 2, anchoEtiqueta, 17);
		etiqueta.setVisible(anchoEtiqueta > 0);
		combo.setBounds(x + anchoEtiqueta, y, anchoCaja, 20);
	}

	public void setEtiqueta(String texto) {
		etiqueta.setText(texto);
	}

	public String getText() {
		return combo.getText();
	}

	/**
	 * An index outside the entries leaves the selection as it was.
	 */
	public void setSeleccion(int indice) {
		combo.select(indice);
	}

	public void setEditable(boolean editable) {
		combo.setEnabled(editable);
	}
}
