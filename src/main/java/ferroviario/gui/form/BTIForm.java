/*
 * Builds one BTI form on a tab's composite, fills it from a parsed document when one is given, and
 * writes it back as XML on Guardar. The constructor makes the tab-owned image and bold font first,
 * then init lays out every widget, and only then does load fill them, because load writes into
 * those widgets and into the participant tab init creates. crearDocumento asks the parts in a
 * fixed order and stops at the first refusal. guardar opens the save dialog only once a whole
 * Documento exists, and escribir marshals it to the chosen path. The totales table is handed to
 * every participant and to Root.
 */
package ferroviario.gui.form;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bti.gui.componentes.Locaciones;
import bti.gui.componentes.Locomotoras;
import bti.gui.componentes.Participante;
import bti.gui.componentes.Root;
import bti.schema.Documento;
import bti.schema.DocumentoType;
import bti.schema.ObjectFactory;

import ferroviario.gui.form.actions.VersionAction;

import gui.componentes.Campo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.bind.Marshaller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * The BTI form on the 820x825 composite of one tab: the reference number, the header (Root), the
 * locomotives, the origin and destination, a tab per participant and the totals they share. A
 * given document is loaded into every part; Guardar builds the Documento from the parts and
 * writes it as XML.
 */
public class BTIForm {

	/**
	 * The tab's content area: every widget of the form is placed on it, and its shell is the
	 * parent of the save dialog and the error box.
	 */
	private Composite composite;
	private String id;
	/**
	 * Passed unchanged to every Participante the form creates.
	 */
	private String[] sms;
	/**
	 * The path the document was read from, or null for a new BTI; guardar uses it only to preset
	 * the save dialog's folder and file name.
	 */
	private String archivo;

	private Color guiColor;
	private Image winLogo;
	private Font fuente;

	private Campo nroBti;
	private Root root;
	private Locomotoras locomotoras;
	private Locaciones locaciones;
	private CTabFolder participantes;
	/**
	 * Keys totalVagones, totalBultos, totalPesoN and totalPesoB map to the read-only Campo fields
	 * made in init. The same table goes to each Participante and to root.create, so all of them
	 * see the same four fields.
	 */
	private Hashtable totales = new Hashtable();

	public BTIForm(Composite composite, String id, String[] sms, documentWrapper docIn, String archivo, CTabFolder parent) {
		this.composite = composite;
		this.id = id;
		this.sms = sms;
		this.archivo = archivo;
		// A system color belongs to the display and needs no disposing, unlike the image and the
		// font made next.
		this.guiColor = composite.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		// The relative file name is looked up from the working folder the program runs in.
		this.winLogo = new Image(composite.getDisplay(), "src/img/logo_ventana_smdt_16px.gif");
		// Only the first FontData is used: the bold font keeps the composite font's name and
		// height.
		FontData fd = composite.getFont().getFontData()[0];
		this.fuente = new Font(composite.getDisplay(), fd.getName(), fd.getHeight(), SWT.BOLD);
		// Both are the tab's own; closing the tab releases them.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				winLogo.dispose();
				fuente.dispose();
			}
		});
		// init must run before load, because load expects participant tab 0 to exist already.
		init();
		if (docIn != null) {
			load(docIn);
		}
	}

	private void init() {
		nroBti = new Campo(composite);
		// The label spans x 25 to 155 and the box x 155 to 355, both at y 12.
		nroBti.setPropiedades(25, 12, 130, 200);
		nroBti.setEtiqueta("Nro. Referencia BTI");
		nroBti.setTextLimit(30);

		Composite cabecera = new Composite(composite, SWT.NONE);
		// A header band from y 40 to 245 holds Root, Locomotoras and Locaciones.
		cabecera.setBounds(0, 40, 820, 205);
		cabecera.setBackground(guiColor);
		root = new Root(cabecera, id);
		locomotoras = new Locomotoras(cabecera, id, winLogo, fuente, guiColor);
		locaciones = new Locaciones(cabecera, id, winLogo);

		Link link = new Link(composite, SWT.NONE);
		link.setBounds(10, 252, 180, 15);
		link.setBackground(guiColor);
		link.setFont(fuente);
		link.setText("<a>Agregar Participante</a>");
		link.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				nuevoParticipante();
			}
		});

		participantes = new CTabFolder(composite, SWT.BORDER);
		// The participants occupy y 272 to 742, the totals sit below them at y 755, and Guardar is
		// at y 790.
		participantes.setBounds(10, 272, 800, 470);
		// A closed participant takes its rows out of the shared totals.
		participantes.addCTabFolder2Listener(new CTabFolder2Adapter() {
			public void close(CTabFolderEvent event) {
				((Participante) event.item.getData("participante")).items.eliminarTodo();
			}
		});
		// One participant tab always exists from the start, so load can fill tab 0 without
		// creating one.
		nuevoParticipante();

		// Each total's box starts where its label ends and is 80 pixels wide. For example, Total
		// Vagones has its label at 10 to 105 and its box at 105 to 185, and the next total starts
		// at 195.
		totales.put("totalVagones", total(10, 95, "Total Vagones"));
		totales.put("totalBultos", total(195, 85, "Total Bultos"));
		totales.put("totalPesoN", total(370, 110, "Total Peso Neto"));
		totales.put("totalPesoB", total(570, 115, "Total Peso Bruto"));

		Button guardar = new Button(composite, SWT.NONE);
		guardar.setBounds(710, 790, 100, 25);
		guardar.setText("Guardar");
		guardar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				guardar();
			}
		});
	}

	/**
	 * The field starts at "0" and is not editable, so the user cannot type into it and only code
	 * changes its value.
	 */
	private Campo total(int x, int anchoEtiqueta, String etiqueta) {
		Campo campo = new Campo(composite);
		campo.setPropiedades(x, 755, anchoEtiqueta, 80);
		campo.setEtiqueta(etiqueta);
		campo.setText("0");
		campo.setEditable(false);
		return campo;
	}

	private Participante nuevoParticipante() {
		return new Participante(participantes, id, guiColor, winLogo, totales, fuente, sms);
	}

	/**
	 * Fills every part from docIn; each item of Participaciones gets a participant tab, the first
	 * one the tab made at once.
	 */
	private void load(documentWrapper docIn) {
		// nroBti goes to Root as well, so the reference number is filled from the document there.
		root.load(docIn, nroBti);
		locomotoras.load(docIn);
		locaciones.load(docIn);
		// Without a Participaciones container, the first tab is left empty.
		if (docIn.existContainer("Participaciones")) {
			Enumeration enm = docIn.getContainer("Participaciones").getItems();
			// Reuses the tab made in init for the first item rather than adding an empty extra
			// tab.
			Participante participante = (Participante) participantes.getItem(0).getData("participante");
			while (enm.hasMoreElements()) {
				if (participante == null) {
					participante = nuevoParticipante();
				}
				participante.load((ContainerItem) enm.nextElement());
				// Cleared so every later item opens a new tab. With three Participacion items, tab
				// 0 is filled and then tabs 1 and 2 are created.
				participante = null;
			}
		}
	}

	/**
	 * The Documento built by the parts' create() in order, or null at the first part that refuses
	 * its data (the part has said why).
	 */
	private Documento crearDocumento() throws Exception {
		ObjectFactory objFactory = new ObjectFactory();
		Documento docOut = objFactory.createDocumento();
		// Root gets the typed reference number and the totals, and returns false to refuse.
		if (!root.create(docOut, nroBti.getText(), totales)) {
			return null;
		}
		DocumentoType.LocomotorasType locos = locomotoras.create();
		if (locos == null) {
			return null;
		}
		// Each part is set only after it succeeds, so a refusal stops the build before any later
		// part is asked.
		docOut.setLocomotoras(locos);
		DocumentoType.LocacionesType locs = locaciones.create();
		if (locs == null) {
			return null;
		}
		docOut.setLocaciones(locs);
		DocumentoType.ParticipacionesType participaciones = objFactory.createDocumentoTypeParticipacionesType();
		// Every tab is taken in order. A participation that is missing or has no items rejects the
		// whole document. If no tabs remain, Participaciones is set empty.
		for (int i = 0; i < participantes.getItemCount(); i++) {
			DocumentoType.ParticipacionesType.ParticipacionType participacion = ((Participante) participantes.getItem(i).getData("participante")).create();
			if (participacion == null || participacion.getItems() == null) {
				return null;
			}
			participaciones.getParticipacion().add(participacion);
		}
		docOut.setParticipaciones(participaciones);
		return docOut;
	}

	private void escribir(Documento docOut, String ruta) throws Exception {
		// try-with-resources closes the file even when marshalling throws; the exception then
		// reaches guardar.
		try (OutputStream out = new FileOutputStream(ruta)) {
			Marshaller marshaller = new ObjectFactory().createMarshaller();
			// Writes indented XML.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(docOut, out);
		}
	}

	private void guardar() {
		try {
			Documento docOut = crearDocumento();
			// A refusal ends the save quietly: no dialog and no error box.
			if (docOut == null) {
				return;
			}
			FileDialog dialogo = new FileDialog(composite.getShell(), SWT.SAVE);
			dialogo.setText(VersionAction.getNmSistema());
			dialogo.setFilterExtensions(new String[] {"*.xml"});
			// With overwrite set, the dialog asks for confirmation before an existing file is
			// replaced.
			dialogo.setOverwrite(true);
			// A document opened from a file proposes that same folder and name; a new one gets the
			// dialog's defaults.
			if (archivo != null) {
				dialogo.setFilterPath(new File(archivo).getParent());
				dialogo.setFileName(new File(archivo).getName());
			}
			String ruta = dialogo.open();
			// open returns null when the user cancels, and then nothing is written.
			if (ruta != null) {
				escribir(docOut, ruta);
			}
		} catch (Exception e) {
			// Any failure while building, marshalling or writing lands here, and the box shows the
			// exception's message.
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(composite.getShell(), SWT.ICON_ERROR | SWT.YES);
			msnBox.setText(VersionAction.getNmSistema());
			msnBox.setMessage("Error al guardar el BTI: " + e.getMessage());
			msnBox.open();
		}
	}
}
