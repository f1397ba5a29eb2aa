/*
 * Places a smooth progress bar, sized from the parent's client area at construction, horizontally
 * across it and centered vertically.
 */
package gui.componentes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * A progress bar across the parent, counting up to maximo.
 */
public class BarraEstado {

	private ProgressBar pb;

	public BarraEstado(Composite parent, int maximo) {
		Rectangle area = parent.getClientArea();
		pb = new ProgressBar(parent, SWT.SMOOTH);
		pb.setMaximum(maximo);
		// 10-pixel side margins. For example, a 400x100 client area gives bounds (10, 40, 380,
		// 20).
		pb.setBounds(10, (area.height - 20) / 2, area.width - 20, 20);
	}

	public ProgressBar getPb() {
		return pb;
	}
}
