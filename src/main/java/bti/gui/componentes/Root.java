/*
 * Builds the header block of an SWT form (act number, train number and date) and moves it between
 * a parsed XML document and an outgoing Documento. The constructor calls init to place the three
 * fields on the parent composite. load fills those fields, plus a reference field the caller owns,
 * from document attributes. create validates the fields in a fixed order, writes them into the
 * Documento and reports the first problem in an error dialog.
 */
package bti.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bti.schema.Documento;

import ferroviario.gui.form.actions.VersionAction;

import gui.componentes.Campo;
import gui.util.Util;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

public class Root {
	/**
	 * Composite that receives the three fields; its shell also parents every error dialog that
	 * create shows.
	 */
	private Composite parent;
	/**
	 * Form mode: "MOD" and "ACL" pick the action type in create, and any other value counts as an
	 * insert.
	 */
	private String id;
	
	private Campo actaNro;
	private Campo trenNro;
	private Campo fecha;
	
	public Root(Composite parent, String id) {
		this.parent = parent;
		this.id = id;
		
		init();
	}
	
	/**
	 * Stacks three label-and-text fields 25 pixels apart (y = 20, 45, 70) at the same x and size.
	 * The date field starts with today's date in dd-MM-yyyy, so a new form passes the date check
	 * without any typing.
	 */
	public void init() {		
		this.actaNro = new Campo(parent);
		this.actaNro.setPropiedades(25, 20, 45, 200);
		this.actaNro.setEtiqueta("Acta N°");
		this.actaNro.setTextLimit(30);
		
		this.trenNro = new Campo(parent);
		this.trenNro.setPropiedades(25, 45, 45, 200);
		this.trenNro.setEtiqueta("Tren N°");
		this.trenNro.setTextLimit(30);
				
		this.fecha = new Campo(parent);
		this.fecha.setPropiedades(25, 70, 45, 200);
		this.fecha.setEtiqueta("Fecha");
		this.fecha.setTextLimit(10);
		this.fecha.setText(Util.getActualDate("dd-MM-yyyy"));
	}
	
	/**
	 * Only attributes that are present overwrite a field, so absent ones keep their current text,
	 * including the prefilled date. For the reference number, "numero-aceptacion" takes precedence
	 * over "numero-referencia". Any exception is printed and the rest of the fields are skipped.
	 */
	public void load(documentWrapper docIn, Campo nroBti) {
		try {
			if(docIn.existAttribute("numero-aceptacion"))
				nroBti.setText(docIn.getAttribute("numero-aceptacion").trim());
			else if(docIn.existAttribute("numero-referencia"))
				nroBti.setText(docIn.getAttribute("numero-referencia").trim());
			
			if(docIn.existAttribute("acta"))
				this.actaNro.setText(docIn.getAttribute("acta").trim());
			
			if(docIn.existAttribute("tren"))
				this.trenNro.setText(docIn.getAttribute("tren").trim());
			
			if(docIn.existAttribute("fecha"))
				this.fecha.setText(docIn.getAttribute("fecha").trim());
			} catch(Exception e){
				e.printStackTrace();
			}
	}
	
	@SuppressWarnings("rawtypes")
	public boolean create(Documento docOut, String nroBti, Hashtable totales) {
		boolean created = false;
		String loop = "in";
		try {
			do {
				MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				msnBox.setText(VersionAction.getNmSistema());
				
				// Maps id to a one-letter action: "MOD" gives "M", "ACL" gives "A", anything else
				// gives "I".
				String tpAccion = "I";
				if(id.equals("MOD"))
					tpAccion = "M";
				else if(id.equals("ACL"))
					tpAccion = "A";
									
				docOut.setTipoAccion(tpAccion);
							
				// Numero referencia BTI
				if(nroBti.trim().equals("")) {
					msnBox.setMessage("Debe ingresar Nro. Referencia BTI");
					msnBox.open();
					break;
				}
				docOut.setNumeroReferencia(nroBti.trim());
				
				// Acta
				if(this.actaNro.getText().trim().equals("")) {
					msnBox.setMessage("Debe ingresar Acta N°");
					msnBox.open();
					break;
				}
				docOut.setActa(this.actaNro.getText().trim());
				
				// Tren
				if(this.trenNro.getText().trim().equals("")) {
					msnBox.setMessage("Debe ingresar Tren N°");
					msnBox.open();
					break;
				}
				docOut.setTren(this.trenNro.getText().trim());
				
				// Fecha
				if(this.fecha.getText().equals("")) {
					msnBox.setMessage("Debe ingresar Fecha");
					msnBox.open();
					break;
				}
				
				if(!Util.isFechaValida(this.fecha.getText(), "dd-MM-yyyy")) {
					msnBox.setMessage("El formato de la Fecha es inválido, debe ser [dd-MM-aaaa]");
					msnBox.open();
					break;
				}
				
				docOut.setFecha(this.fecha.getText().trim());
				
				// Totales
				if(totales.isEmpty()) {
					msnBox.setMessage("Debe ingresar Totales");
					msnBox.open();
					break;
				}
				
				// Vehicle and gross-weight totals are copied even when blank, while parcel and
				// net-weight totals are copied only when they have text. Each value is cast to
				// Campo; any other type throws and ends in the generic error dialog.
				if(totales.get("totalVagones") != null)
					docOut.setTotalVagones(((Campo)totales.get("totalVagones")).getText().trim());
				
				if((totales.get("totalBultos") != null) && !(((Campo)totales.get("totalBultos")).getText().trim().equals("")))
					docOut.setTotalBultos(((Campo)totales.get("totalBultos")).getText().trim());
				
				if((totales.get("totalPesoN") != null) && !(((Campo)totales.get("totalPesoN")).getText().trim().equals("")))
					docOut.setTotalPesoNeto(((Campo)totales.get("totalPesoN")).getText().trim());
				
				if(totales.get("totalPesoB") != null)
					docOut.setTotalPesoBruto(((Campo)totales.get("totalPesoB")).getText().trim());
				
				created = true; loop = "out";
			} while(loop.equals("in"));
		} catch(Exception e){
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			msnBox.setText(VersionAction.getNmSistema());
			msnBox.setMessage("Error en el ingreso de datos (bti.componentes.Root)");
			msnBox.open();
		}
		
		return created;
	}
}
