package gui.componentes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A label followed by a one-line text box. setPropiedades places both; a label width of 0 leaves
 * the label out.
 */
public class Campo {

	private Label etiqueta;
	private Text caja;

	public Campo(Composite parent) {
		etiqueta = new Label(parent, SWT.NONE);
		etiqueta.setBackground(parent.getBackground());
		caja = new Text(parent, SWT.BORDER | SWT.SINGLE);
	}

	/**
	 * The label takes anchoEtiqueta pixels from x, and the box starts where the label ends.
	 */
	public void setPropiedades(int x, int y, int anchoEtiqueta, int anchoCaja) {
		etiqueta.setBounds(x, y + 2, anchoEtiqueta, 17);
		etiqueta.setVisible(anchoEtiqueta > 0);
		caja.setBounds(x + anchoEtiqueta, y, anchoCaja, 20);
	}

	public void setEtiqueta(String texto) {
		etiqueta.setText(texto);
	}

	public void setTextLimit(int limite) {
		caja.setTextLimit(limite);
	}

	public void setText(String texto) {
		caja.setText(texto);
	}

	public String getText() {
		return caja.getText();
	}

	public Text getCaja() {
		return caja;
	}

	public void setEditable(boolean editable) {
		caja.setEditable(editable);
	}
}
