/*
 * Keeps an SWT table of wagon items for one participant in step with a set of shared total fields.
 * Each row holds seven columns in a fixed order: wagon number, package count, net weight, gross
 * weight, TIF/DTA number, remarks and transit. agregar and modificar open a modal form built by
 * getForm, check the input and write a row; eliminar and eliminarTodo remove rows. Every row
 * change goes through setTotales, which adjusts the totals held in the totales map. modificar
 * takes a snapshot with calculaTotal before the edit so that setTotales can apply the difference.
 * load fills rows from a parsed "Items" container, and create turns the rows into JAXB ItemsType
 * objects.
 */
package bti.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import bti.schema.DocumentoType;
import bti.schema.ObjectFactory;

import ferroviario.gui.form.actions.VersionAction;

import gui.componentes.Campo;
import gui.componentes.Lista;
import gui.util.Util;

import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import properties.util.PropertiesUtil;

public class Items {
	private String         id;
	private Color          guiColor;
	private Image          winLogo;
	private Table          grilla;
	/**
	 * Maps "totalVagones", "totalBultos", "totalPesoN" and "totalPesoB" to Campo widgets whose
	 * text setTotales parses and rewrites; the map is passed in, so those widgets live outside
	 * this class.
	 */
	private Hashtable      totales;
	/**
	 * getForm replaces these widget references each time it builds a form, so they always point at
	 * the form opened most recently.
	 */
	private Campo          nroVagon;
	private Campo          cantBultos;
	private Campo          pesoNeto;
	private Campo          pesoBruto;
	private Campo          nroTIF;
	private Campo          observaciones;
	private Lista          transito;
	/**
	 * Snapshot of the grid's row count, package sum, net sum and gross sum, filled by calculaTotal
	 * before an edit and read by setTotales("MOD") as the pre-edit values.
	 */
	private int            tv = 0;
	private int            tb = 0;
	private double         pn = 0;
	private double         pb = 0;
	/**
	 * While true, the three numeric verify listeners accept any text, so setForm can copy stored
	 * row values into the fields without keystroke filtering.
	 */
	private boolean        cargandoForm = false;
	
	/**
	 * Stores references only; no widgets are created until agregar or modificar opens a form.
	 */
	public Items(Table grilla,
			     String id,
				 Color guiColor, 
				 Image winLogo, 
				 Hashtable totales){
		this.grilla    = grilla;
		this.id        = id;
		this.guiColor  = guiColor;
		this.winLogo   = winLogo;
		this.totales   = totales;
	}
	
	/**
	 * Opens an empty form whose Agregar button appends a trimmed row and adds it to the totals; a
	 * failed check shows a warning and leaves the form open for correction.
	 */
	public void agregar(){
		final Shell form = getForm();
		form.setText("Agregar item");
		Button action = new Button(form,SWT.NONE);
		// With the 320-pixel form width this puts the button at x 77 and getForm's Cancelar at x
		// 163, both 80 wide with a 6-pixel gap, 65 pixels above the bottom edge.
		action.setBounds((form.getBounds().width-166)/2,form.getBounds().height - 65,80,25);
		action.setText("Agregar");
		action.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event event) {
				if (!nroVagon.getText().trim().equals("") && !pesoBruto.getText().trim().equals("")){
					// The verify listener lets '.' through on every keystroke, so more than one
					// dot, or a dot alone, is only caught here.
					if (Util.contCaracteres(pesoNeto.getText().trim(),'.') <= 1 && !pesoNeto.getText().trim().equals(".")){
						if (Util.contCaracteres(pesoBruto.getText().trim(),'.') <= 1 && !pesoBruto.getText().trim().equals(".")){
							TableItem tbi = new TableItem(grilla,SWT.NULL);
							tbi.setText(0,nroVagon.getText().trim());
							tbi.setText(1,cantBultos.getText().trim());
							tbi.setText(2,pesoNeto.getText().trim());
							tbi.setText(3,pesoBruto.getText().trim());
							tbi.setText(4,nroTIF.getText().trim());
							tbi.setText(5,observaciones.getText().trim());
							tbi.setText(6,transito.getText().trim());
							// Must follow the row creation, because "AGR" reads the table's last
							// item.
							setTotales("AGR",-1);
							Util.setLastColumnGrillaWidth(grilla,Participante.lastColumnWidth);
							form.close();
							// The row count may have crossed the 21-row threshold, so the last
							// column width is recomputed.
							Items.this.setGrillaWidth();
						}else{
							MessageBox msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
							msnBox.setText(VersionAction.getNmSistema());
							msnBox.setMessage("Formato inválido para Peso Bruto");
							msnBox.open();
						}	
					}else{
						MessageBox msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
						msnBox.setText(VersionAction.getNmSistema());
						msnBox.setMessage("Formato inválido para Peso Neto");
						msnBox.open();
					}
				}else{
					MessageBox msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
					msnBox.setText(VersionAction.getNmSistema());
					msnBox.setMessage("Debe ingresar, al menos, Nro. Vagón y Peso Bruto");
					msnBox.open();
				}	
			}
		});
		form.open();
	}
	
	/**
	 * Edits the first selected row in place after a confirmation; with no selection it only shows
	 * an information box.
	 */
	public void modificar(){
		if (grilla.getSelection().length > 0){
			final Shell form = getForm();
			form.setText("Modificar item");
			// Must run before setForm and the edit so that the snapshot holds the pre-edit sums
			// that setTotales("MOD") subtracts.
			calculaTotal();
			setForm(grilla.getSelection()[0]);
			Button action = new Button(form,SWT.NONE);
			action.setBounds((form.getBounds().width-166)/2,form.getBounds().height - 65,80,25);
			action.setText("Modificar");
			action.addListener(SWT.Selection,new Listener() {
				public void handleEvent(Event event) {
					boolean	 closeForm = true;
					
					MessageBox msnBox = new MessageBox(form,SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					msnBox.setText(VersionAction.getNmSistema());
					msnBox.setMessage("¿Está seguro de Modificar el item?");
					// Answering No leaves closeForm true, so the form closes without touching the
					// row.
					if (msnBox.open() == SWT.YES){
						if (!nroVagon.getText().trim().equals("") && !pesoBruto.getText().trim().equals("")){
							if (Util.contCaracteres(pesoNeto.getText().trim(),'.') <= 1 && !pesoNeto.getText().trim().equals(".")){
								if (Util.contCaracteres(pesoBruto.getText().trim(),'.') <= 1 && !pesoBruto.getText().trim().equals(".")){
									TableItem tbi = grilla.getSelection()[0];
									tbi.setText(0,nroVagon.getText());
									tbi.setText(1,cantBultos.getText());
									tbi.setText(2,pesoNeto.getText());
									tbi.setText(3,pesoBruto.getText());
									tbi.setText(4,nroTIF.getText());
									tbi.setText(5,observaciones.getText());
									tbi.setText(6,transito.getText());
									setTotales("MOD",-1);
								}else{
									msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
									msnBox.setText(VersionAction.getNmSistema());
									msnBox.setMessage("Formato inválido para Peso Bruto");
									msnBox.open();
									// Keeps the form open so the entered values can be corrected.
									closeForm = false;
								}	
							}else{
								msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
								msnBox.setText(VersionAction.getNmSistema());
								msnBox.setMessage("Formato inválido para Peso Neto");
								msnBox.open();
								closeForm = false;
							}
						}else{
							msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
							msnBox.setText(VersionAction.getNmSistema());
							msnBox.setMessage("Debe ingresar, al menos, Nro. Vagón y Peso Bruto");
							msnBox.open();
							closeForm = false;
						}
					}
					if (closeForm){
						form.close();
					}
				}
			});
			form.open();
		}else{
			MessageBox msnBox = new MessageBox(grilla.getShell(),SWT.ICON_INFORMATION | SWT.YES);
			msnBox.setText(VersionAction.getNmSistema());
			msnBox.setMessage("Debe seleccionar un item");
			msnBox.open();
		}
	}
	
	/**
	 * Removes every selected row after confirmation, subtracting each one from the totals before
	 * it is disposed.
	 */
	public void eliminar(){
		if (grilla.getSelection().length > 0){
			MessageBox msnBox = new MessageBox(grilla.getShell(),SWT.ICON_WARNING | SWT.YES | SWT.NO);
			msnBox.setText(VersionAction.getNmSistema());
			msnBox.setMessage("¿Está seguro de Eliminar el(los) item(s) seleccionado(s)?");
			if (msnBox.open() == SWT.YES){
				int selection = grilla.getSelectionCount();
				// Walking the selection from its last index down means disposing entry i never
				// shifts the indices still to be visited; setTotales reads getSelection()[i], so
				// it must run before dispose.
				for (int i=selection-1;i>=0;i--){
					setTotales("ELM",i);
					grilla.getSelection()[i].dispose();
					Util.setLastColumnGrillaWidth(grilla,Participante.lastColumnWidth);
				}
				setGrillaWidth();
			}
		}else{
			MessageBox msnBox = new MessageBox(grilla.getShell(),SWT.ICON_INFORMATION | SWT.YES);
			msnBox.setText(VersionAction.getNmSistema());
			msnBox.setMessage("Debe seleccionar, al menos, un item");
			msnBox.open();
		}
	}
	
	/**
	 * Clears the grid without asking for confirmation.
	 */
	public void eliminarTodo(){
		if (grilla.getItemCount() > 0){
			// Each row is made the only selection, so setTotales("ELM", 0) subtracts exactly that
			// row before it is disposed.
			for (int i=grilla.getItemCount()-1;i>=0;i--){
				grilla.setSelection(i);
				setTotales("ELM",0);
				grilla.getItem(i).dispose();
				Util.setLastColumnGrillaWidth(grilla,Participante.lastColumnWidth);
			}
		}
	}
	
	/**
	 * Builds a new application-modal 320x310 shell with the seven input fields, the empty-wagon
	 * checkbox and a Cancelar button; callers add their own action button and then open it.
	 */
	private Shell getForm(){
		final Shell form = new Shell(grilla.getDisplay(),SWT.CLOSE | SWT.APPLICATION_MODAL );
		form.setSize(320,310);
		Util.centraVentana(form);
		form.setImage(winLogo);
		form.setBackground(guiColor);
		
		nroVagon = new Campo(form);
		nroVagon.setPropiedades(10,20,90,200);
		nroVagon.setEtiqueta("Nro. Vagón");

		cantBultos = new Campo(form);
		cantBultos.setPropiedades(10,45,90,200);
		cantBultos.setEtiqueta("Cantidad Bultos");
		cantBultos.getCaja().addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent vEvent) {
				// Rejects by default. Backspace, digits and an empty replacement (a deletion) are
				// accepted. Pasted or programmatic text of several characters is rejected unless
				// cargandoForm is set.
				vEvent.doit = false;
				if (cargandoForm || vEvent.character == SWT.BS){
					vEvent.doit = true;
				}else{
					if (Character.isDigit(vEvent.character)){
						vEvent.doit = true;
					}else if (vEvent.text.equals("0") || vEvent.text.equals("")){
						vEvent.doit = true;
					}
				}
			}
		});
		
		pesoNeto = new Campo(form);
		pesoNeto.setPropiedades(10,70,90,200);
		pesoNeto.setEtiqueta("Peso Neto");
		pesoNeto.getCaja().addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent vEvent) {
				vEvent.doit = false;
				if (cargandoForm || vEvent.character == SWT.BS){
					vEvent.doit = true;
				}else{
					if (Character.isDigit(vEvent.character)){
						vEvent.doit = true;
					}else if (vEvent.character == '.' || vEvent.text.equals("0") || vEvent.text.equals("")){
						vEvent.doit = true;
					}
				}
			}
		});
		
		pesoBruto = new Campo(form);
		pesoBruto.setPropiedades(10,95,90,200);
		pesoBruto.setEtiqueta("Peso Bruto");
		pesoBruto.getCaja().addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent vEvent) {
				vEvent.doit = false;
				if (cargandoForm || vEvent.character == SWT.BS){
					vEvent.doit = true;
				}else{
					if (Character.isDigit(vEvent.character)){
						vEvent.doit = true;
					}else if (vEvent.character == '.' || vEvent.text.equals("0") || vEvent.text.equals("")){
						vEvent.doit = true;
					}
				}
			}
		});
		
		nroTIF = new Campo(form);
		nroTIF.setPropiedades(10,120,90,200);
		nroTIF.setEtiqueta("Número TIF/DTA");

		observaciones = new Campo(form);
		observaciones.setPropiedades(10,145,90,200);
		observaciones.setEtiqueta("Observaciones");
		
		// The transit choices are read from transito.xml under Util.getPATH(); setForm resolves a
		// stored row text against the same file.
		transito = new Lista(form,PropertiesUtil.getListaCodigo(PropertiesUtil.getJAXBObj(Util.getPATH() + "/src/ferroviario/gui/properties/transito.xml")));
		transito.setPropiedades(10,170,90,200);
		transito.setEtiqueta("Tránsito");
		
		final Button vagonVacio = new Button(form,SWT.CHECK);
		vagonVacio.setText("Vagón vacío");
		vagonVacio.setBounds(225,195,80,20);
		vagonVacio.setBackground(guiColor);
		// Ticking or unticking both go through setVagonVacio, which clears fields in either case.
		vagonVacio.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event event) {
				if (vagonVacio.getSelection()){
					setVagonVacio(true);
				}else{
					setVagonVacio(false);
				}
			}
		});
		
		Button action = new Button(form,SWT.NONE);
		action.setBounds((form.getBounds().width-166)/2 + 86,form.getBounds().height - 65,80,25);
		action.setText("Cancelar");
		action.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event event) {
				form.close();
			}
		});
		
		return form;
	}
	
	/**
	 * Copies a row's seven columns into the current form, so getForm must have run first to create
	 * the widgets it writes to.
	 */
	private void setForm(TableItem tbi){
		cargandoForm = true;
		nroVagon.setText(tbi.getText(0));
		cantBultos.setText(tbi.getText(1));
		pesoNeto.setText(tbi.getText(2));
		pesoBruto.setText(tbi.getText(3));
		nroTIF.setText(tbi.getText(4));
		observaciones.setText(tbi.getText(5));
		// Column 6 stores the transit text, so it is turned back into a list id through the same
		// transito.xml before being selected.
		transito.setSeleccion(PropertiesUtil.getIdCodigo(PropertiesUtil.getJAXBObj(Util.getPATH() + "/src/ferroviario/gui/properties/transito.xml"),tbi.getText(6).trim()));
		cargandoForm = false;
	}
	
	// "AGR" adds the last row to the totals, "MOD" recomputes them against the
	// values captured by calculaTotal(), anything else subtracts the selected row at elm
	protected void setTotales(String tpOp,
			                  int    elm){
		// An English default locale makes DecimalFormat use '.' as the decimal separator, matching
		// the '.' the weight fields accept and Double.parseDouble expects; Locale.setDefault
		// changes the default for the whole JVM.
		Locale.setDefault(Locale.ENGLISH);
		// The pattern has no required integer digit, so 120.5 formats as "120.500" but zero
		// formats as ".000", which the checks at the end replace with "0".
		DecimalFormat df = new DecimalFormat("############.000");
		
		// Example: totals of 2 wagons, 10 packages, 100.000 net and 150.000 gross, plus a row with
		// 5, 20 and 25, give 3, 15, "120.000" and "175.000". An empty package or net cell, or an
		// empty total field, leaves that total unchanged; the wagon and gross totals are parsed
		// without an emptiness check, so they need numeric text.
		if (tpOp.equals("AGR")){
			TableItem tbi = grilla.getItem(grilla.getItemCount() - 1);
			((Campo)totales.get("totalVagones")).setText(String.valueOf(Integer.parseInt(((Campo)totales.get("totalVagones")).getText())+1));
			if (!((Campo)totales.get("totalBultos")).getText().equals("") && !tbi.getText(1).equals("")){
				((Campo)totales.get("totalBultos")).setText(String.valueOf(Integer.parseInt(((Campo)totales.get("totalBultos")).getText()) + Integer.parseInt(tbi.getText(1))));
			}
			if (!((Campo)totales.get("totalPesoN")).getText().equals("") && !tbi.getText(2).equals("")){
				((Campo)totales.get("totalPesoN")).setText(df.format(Double.parseDouble(((Campo)totales.get("totalPesoN")).getText()) + Double.parseDouble(tbi.getText(2))));
			}
			((Campo)totales.get("totalPesoB")).setText(df.format(Double.parseDouble(((Campo)totales.get("totalPesoB")).getText()) + Double.parseDouble(tbi.getText(3))));
		}else if (tpOp.equals("MOD")){
			// These locals shadow the snapshot fields; this.tv, this.tb, this.pn and this.pb below
			// still mean the values from calculaTotal.
			int tv = 0;
			int tb = 0;
			double pn = 0;
			double pb = 0;
			for (int i=0;i<grilla.getItemCount();i++){
				TableItem tbi = grilla.getItem(i);
				tv++;
				if (!tbi.getText(1).equals("")){
					tb += Integer.parseInt(tbi.getText(1));
				}
				if (!tbi.getText(2).equals("")){
					pn += Double.parseDouble(tbi.getText(2));
				}
				pb += Double.parseDouble(tbi.getText(3));
			}
			((Campo)totales.get("totalVagones")).setText(String.valueOf(Integer.parseInt(((Campo)totales.get("totalVagones")).getText()) - this.tv + tv));
			if (!((Campo)totales.get("totalBultos")).getText().equals("")){
				((Campo)totales.get("totalBultos")).setText(String.valueOf(Integer.parseInt(((Campo)totales.get("totalBultos")).getText()) - this.tb + tb));
			}
			if (!((Campo)totales.get("totalPesoN")).getText().equals("")){
				((Campo)totales.get("totalPesoN")).setText(df.format(Double.parseDouble(((Campo)totales.get("totalPesoN")).getText()) - this.pn + pn));
			}
			((Campo)totales.get("totalPesoB")).setText(df.format(Double.parseDouble(((Campo)totales.get("totalPesoB")).getText()) - this.pb + pb));
		}else{
			// Any other tpOp subtracts the row at index elm of the current selection, following
			// the same empty-value rules as "AGR".
			TableItem tbi = grilla.getSelection()[elm];
			((Campo)totales.get("totalVagones")).setText(String.valueOf(Integer.parseInt(((Campo)totales.get("totalVagones")).getText())-1));
			if (!((Campo)totales.get("totalBultos")).getText().equals("") && !tbi.getText(1).equals("")){
				((Campo)totales.get("totalBultos")).setText(String.valueOf(Integer.parseInt(((Campo)totales.get("totalBultos")).getText()) - Integer.parseInt(tbi.getText(1))));
			}
			if (!((Campo)totales.get("totalPesoN")).getText().equals("") && !tbi.getText(2).equals("")){
				((Campo)totales.get("totalPesoN")).setText(df.format(Double.parseDouble(((Campo)totales.get("totalPesoN")).getText()) - Double.parseDouble(tbi.getText(2))));
			}
			((Campo)totales.get("totalPesoB")).setText(df.format(Double.parseDouble(((Campo)totales.get("totalPesoB")).getText()) - Double.parseDouble(tbi.getText(3))));
		}
		if (((Campo)totales.get("totalPesoN")).getText().equals(".000")){
			((Campo)totales.get("totalPesoN")).setText("0");
		}
		if (((Campo)totales.get("totalPesoB")).getText().equals(".000")){
			((Campo)totales.get("totalPesoB")).setText("0");
		}
	}
	
	/**
	 * Fills the snapshot fields from the current rows. tb is an int, so adding a parsed double
	 * through += narrows it: a package cell of "5" adds 5.0, which is stored as 5.
	 */
	private void calculaTotal(){
		tv = 0;
		tb = 0;
		pn = 0;
		pb = 0;
		for (int i=0;i<grilla.getItemCount();i++){
			TableItem tbi = grilla.getItem(i);
			tv++;
			if (!tbi.getText(1).equals("")){
				tb += Double.parseDouble(tbi.getText(1));
			}
			if (!tbi.getText(2).equals("")){
				pn += Double.parseDouble(tbi.getText(2));
			}
			pb += Double.parseDouble(tbi.getText(3));
		}
	}
	
	/**
	 * Both branches clear Cantidad Bultos, Peso Neto and TIF and reset Tránsito to index 0; only
	 * editability differs, so unticking also wipes those fields. Nro. Vagón, Peso Bruto and
	 * Observaciones are left as they are.
	 */
	private void setVagonVacio(boolean isVagonVacio){
		if (isVagonVacio){
			cantBultos.setText("");
			cantBultos.setEditable(false);
			pesoNeto.setText("");
			pesoNeto.setEditable(false);
			nroTIF.setText("");
			nroTIF.setEditable(false);
			transito.setSeleccion(0);
			transito.setEditable(false);
		}else{
			cantBultos.setText("");
			cantBultos.setEditable(true);
			pesoNeto.setText("");
			pesoNeto.setEditable(true);
			nroTIF.setText("");
			nroTIF.setEditable(true);
			transito.setSeleccion(0);
			transito.setEditable(true);
		}
	}
	
	/**
	 * Appends one row per child of the participant's "Items" container, mapping nro-vagon,
	 * cantidad-bultos, peso-neto, peso-bruto, numero-tif, observaciones and transito to columns 0
	 * to 6. nro-vagon and peso-bruto are set unconditionally, the rest only when present. Any
	 * exception is printed and swallowed, and rows added before it stay in the grid.
	 */
	public void load(ContainerItem participante){
		try{
			if (participante.existContainer("Items")){
				AttrContainer atc = participante.getContainer("Items");
				Enumeration enm = atc.getItems();
				while (enm.hasMoreElements()){
					ContainerItem ci  = (ContainerItem)enm.nextElement();
					Properties prop  = ci.getAttributes();
					TableItem  item = new TableItem(grilla,SWT.NULL);
					item.setText(0,prop.getProperty("nro-vagon"));
					if (prop.containsKey("cantidad-bultos")){
						item.setText(1,prop.getProperty("cantidad-bultos"));
					}
					if (prop.containsKey("peso-neto")){
						item.setText(2,prop.getProperty("peso-neto"));
					}
					item.setText(3,prop.getProperty("peso-bruto"));
					if (prop.containsKey("numero-tif")){
						item.setText(4,prop.getProperty("numero-tif"));
					}
					if (prop.containsKey("observaciones")){
						item.setText(5,prop.getProperty("observaciones"));
					}
					if (prop.containsKey("transito")){
						item.setText(6,prop.getProperty("transito"));
					}
					// Called for each row right after it is created, because "AGR" reads the last
					// item.
					setTotales("AGR",-1);
				}
				setGrillaWidth();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts the rows, in table order, into JAXB ItemType objects inside one ItemsType. It
	 * returns null after an error box when the grid is empty, when a row lacks Nro. Vagón or Peso
	 * Bruto (the message gives the 1-based row number and the loop stops there), or when any
	 * exception occurs.
	 */
	public DocumentoType.ParticipacionesType.ParticipacionType.ItemsType create(){
		// Stays "out" only when every row was converted; "in" marks a failure and makes the method
		// return null, discarding the items already built.
		String loop = "out";
		try{
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.ParticipacionesType.ParticipacionType.ItemsType items  = objFactory.createDocumentoTypeParticipacionesTypeParticipacionTypeItemsType();
			MessageBox msnBox = new MessageBox(grilla.getShell(),SWT.ICON_ERROR | SWT.YES);
			msnBox.setText(VersionAction.getNmSistema());
			if (grilla.getItemCount() > 0){
				for (int i=0;i<grilla.getItemCount();i++){
					TableItem tbi = grilla.getItem(i);
					DocumentoType.ParticipacionesType.ParticipacionType.ItemsType.ItemType item = objFactory.createDocumentoTypeParticipacionesTypeParticipacionTypeItemsTypeItemType();
					if (!tbi.getText(0).trim().equals("")){
						item.setNroVagon(tbi.getText(0));
						if (!tbi.getText(1).trim().equals("")){
							item.setCantidadBultos(tbi.getText(1));
						}
						if (!tbi.getText(2).trim().equals("")){
							item.setPesoNeto(tbi.getText(2));
						}
						// A row is added only when its gross weight is present; each optional
						// column is set only when its trimmed text is non-empty.
						if (!tbi.getText(3).trim().equals("")){
							item.setPesoBruto(tbi.getText(3));
							if (!tbi.getText(4).trim().equals("")){
								item.setNumeroTif(tbi.getText(4));
							}
							if (!tbi.getText(5).trim().equals("")){
								item.setObservaciones(tbi.getText(5));
							}
							if (!tbi.getText(6).trim().equals("")){
								item.setTransito(tbi.getText(6));
							}
							items.getItem().add(item);
						}else{
							msnBox.setMessage("Debe ingresar Peso Bruto en item " + (i+1));
							msnBox.open();
							loop = "in";
							break;
						}
					}else{
						msnBox.setMessage("Debe ingresar Nro. Vagón en item " + (i+1));
						msnBox.open();
						loop = "in";
						break;
					}
				}
			}else{
				msnBox.setMessage("Debe ingresar Items");
				msnBox.open();
				loop = "in";
			}
			if (loop.equals("out")){
				return items;
			}else{
				return null;
			}
		}catch (Exception e){
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(grilla.getShell(),SWT.ICON_ERROR | SWT.YES);
			msnBox.setText(VersionAction.getNmSistema());
			msnBox.setMessage("Error en el ingreso de datos (bti.componentes.Items)");
			msnBox.open();
			return null;
		}
	}
	
	/**
	 * Above 21 rows the last column is made 17 pixels narrower than Participante.lastColumnWidth;
	 * at 21 rows or fewer it gets the full width. Callers run this after adding or removing rows.
	 */
	private void setGrillaWidth(){
		if (grilla.getItemCount() > 21){
			TableColumn tc = grilla.getColumn(grilla.getColumnCount() - 1);
			tc.setWidth(Participante.lastColumnWidth - 17);
		}else{
			TableColumn tc = grilla.getColumn(grilla.getColumnCount() - 1);
			tc.setWidth(Participante.lastColumnWidth);
		}
	}
}
