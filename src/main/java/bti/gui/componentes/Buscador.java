/*
 * Opens a modal window for finding TIF/DTA documents through the SOAP client and copying the
 * chosen ones into the master table handed in by the caller. The constructor stores its inputs and
 * init builds the window: the criteria group from buscador, then the checkable result table from
 * visor. Buscar validates the criteria and calls buscar, which fills the result table and the
 * registros map keyed by service id. Agregar then runs load, which looks each checked row up in
 * registros and appends it to the master table, updating totals through items.
 */
package bti.gui.componentes;

import ferroviario.gui.form.actions.VersionAction;

import gui.componentes.BarraEstado;
import gui.componentes.Campo;
import gui.componentes.Lista;
import gui.util.Util;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import properties.util.PropertiesUtil;

import sms.soap.Start;

public class Buscador{

	//atributos
	private Composite parent;
	private Image winLogo;
	private Color guiColor;
	private Font fuente;
	private Table grilla;
	/**
	 * Width of the Id column, also passed to Util.setLastColumnGrillaWidth after each fill.
	 */
	private static int lastColumnWidth = 145;
	private String[] sms;
	private Table grillaMaster;
	/**
	 * Service id to full result record; rebuilt only when a search returns rows, and read by load
	 * through the Id column.
	 */
	private Hashtable registros;
	private Items items;
	/**
	 * The search window itself; message boxes in buscar and load use it as their parent, while
	 * buscar keeps its progress window in a local of the same name.
	 */
	private Shell shell;
	private Button cargar;
	
	//constructor
	public Buscador(Composite parent, Image winLogo, Color guiColor, Font fuente, String[] sms, Table grillaMaster, Items items){
		this.parent = parent;
		this.winLogo = winLogo;
		this.guiColor = guiColor;
		this.fuente = fuente;
		this.sms = sms;
		this.grillaMaster = grillaMaster;
		this.items = items;
		
		init();
	}
	
	private void init(){
		shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(600, 500);
		shell.setBackground(guiColor);
		shell.setImage(winLogo);
		shell.setText("Buscar TIF/DTA");
		Util.centraVentana(shell);
		
		Link link = new Link(shell, SWT.NONE);
		link.setBounds(554, 1, 40, 13);
		link.setBackground(guiColor);
		link.setText("<a>Cerrar</a>");
		link.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		//fin link
		
		cargar = new Button(shell, SWT.NONE);
		// Agregar starts disabled and is enabled only after a search fills the table; it is
		// created before buscador runs because the Buscar listener enables it.
		cargar.setBounds(10, 113, 60, 20);
		cargar.setText("Agregar");
		cargar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				load();
			}
		});
		
		link = new Link(shell, SWT.NONE);
		link.setBounds(80, 120, 90, 13);
		link.setBackground(guiColor);
		link.setText("(<a>Seleccionar todo</a>)");
		link.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
                // Checks every row currently in the result table; before any search the loop does
                // nothing.
                for(int i = 0; i < grilla.getItemCount(); i++){
                    grilla.getItem(i).setChecked(true);
                }
			}
		});
		//fin link
		
		link = new Link(shell, SWT.NONE);
		link.setBounds(175, 120, 150, 13);
		link.setBackground(guiColor);
		link.setText("(<a>Deseleccionar todo</a>)");
		link.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
                for(int i = 0; i < grilla.getItemCount(); i++){
                    grilla.getItem(i).setChecked(false);
                }
			}
		});
		//fin link
		
		buscador(shell);
		// visor creates the result table that the select and deselect links work on, so it runs
		// before the window opens.
		visor(shell);
		
		shell.open();
	}
	
	private void buscador(Composite cmp){
		final Group grp = new Group(cmp, SWT.NONE);
		grp.setBounds(10, 10, 575, 100);
		grp.setBackground(guiColor);
		
		final Button[] ops = new Button[3];
		ops[0] = new Button(grp, SWT.RADIO);
		ops[0].setText("N° TIF/DTA");
		ops[0].setBounds(10, 20, 80, 20);
		
		final Campo nrAceptacion = new Campo(grp);
		nrAceptacion.setPropiedades(95, 23, 0, 250);
		
		ops[1] = new Button(grp, SWT.RADIO);
		ops[1].setText("Fechas");
		ops[1].setBounds(10, 50, 80, 20);
		
		final Campo fcDesde = new Campo(grp);
		fcDesde.setPropiedades(95, 53, 0, 70);
		fcDesde.setText(Util.getActualDate("dd-MM-yyyy"));
		
		// One calendar image for both buttons, released when the group is disposed.
		final Image calendario = new Image(parent.getDisplay(), "src/img/calendar3.jpg");
		grp.addListener(SWT.Dispose, new Listener(){
			public void handleEvent(Event event) {
				calendario.dispose();
			}
		});
		
		final Button calD = new Button(grp, SWT.NONE);
		calD.setBounds(166, 51, 20, 20);
		calD.setImage(calendario);
		calD.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				Util.getCalendario(grp, fcDesde, 10);
			}
		});
		
		final Campo fcHasta = new Campo(grp);
		fcHasta.setPropiedades(190, 53, 0, 70);
		fcHasta.setText(Util.getActualDate("dd-MM-yyyy"));

		final Button calH = new Button(grp, SWT.NONE);
		calH.setBounds(261, 51, 20, 20);
		calH.setImage(calendario);
		calH.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event evt) {
				Util.getCalendario(grp, fcHasta, 10);
			}
		});
		
		Label label = new Label(grp, SWT.NONE);
		label.setBounds(284, 53, 65, 15);
		label.setText("(máx. 7 días)");
		label.setBackground(guiColor);
		
		// Type and version choices come from XML property files under the application path; their
		// selected text is passed straight to the search.
		final Lista tipo = new Lista(grp, PropertiesUtil.getListaCodigo(PropertiesUtil.getJAXBObj(Util.getPATH() + "/src/ferroviario/gui/properties/tipo-documento.xml")));
		tipo.setPropiedades(365, 23, 45, 80);
		tipo.setEtiqueta("Tipo");
		
		final Lista version = new Lista(grp, PropertiesUtil.getListaCodigo(PropertiesUtil.getJAXBObj(Util.getPATH() + "/src/ferroviario/gui/properties/tipo-version.xml")));
		version.setPropiedades(365, 53, 45, 80);
		version.setEtiqueta("Versión");
		
		final Button buscar = new Button(grp, SWT.NONE);
		buscar.setBounds(508, 69, 60, 25);
		buscar.setFont(fuente);
		buscar.setText("Buscar");
		buscar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event evt) {
				
				// Buscar stays disabled until a radio is picked, so the else branch means the date
				// option; number searches pass null dates and date searches a null number, which
				// is how buscar tells them apart.
				if(ops[0].getSelection()){
					if(!nrAceptacion.getText().trim().equals("")){
						if(buscar(nrAceptacion.getText(), null, null, tipo.getText(), version.getText())){cargar.setEnabled(true);}
					}else{
						MessageBox msnBox = new MessageBox(grp.getShell(), SWT.ICON_WARNING | SWT.YES);
						msnBox.setText(VersionAction.getNmSistema());
						msnBox.setMessage("Debe ingresar N° TIF/DTA");
						msnBox.open();
					}
				}else{
					// Checks run in order, both dates present, Desde format, Hasta format, then
					// the range of at most 7 days, and the first one failing shows its own warning
					// with no search.
					if(!fcDesde.getText().trim().equals("") && !fcHasta.getText().trim().equals("")){
						if(Util.isFechaValida(fcDesde.getText(), "dd-MM-yyyy")){
							if(Util.isFechaValida(fcHasta.getText(), "dd-MM-yyyy")){
								if(Util.isRangoFcValid(7, fcDesde.getText(), fcHasta.getText())){
									if(buscar(null, fcDesde.getText(), fcHasta.getText(), tipo.getText(), version.getText())){cargar.setEnabled(true);}
								}else{
									MessageBox msnBox = new MessageBox(grp.getShell(), SWT.ICON_WARNING | SWT.YES);
									msnBox.setText(VersionAction.getNmSistema());
									msnBox.setMessage("El rango de Fechas es inválido. Debe ser máximo 7 días");
									msnBox.open();
								}
							}else{
								MessageBox msnBox = new MessageBox(grp.getShell(), SWT.ICON_WARNING | SWT.YES);
								msnBox.setText(VersionAction.getNmSistema());
								msnBox.setMessage("El formato de la fecha Hasta es inválido");
								msnBox.open();
							}
						}else{
							MessageBox msnBox = new MessageBox(grp.getShell(), SWT.ICON_WARNING | SWT.YES);
							msnBox.setText(VersionAction.getNmSistema());
							msnBox.setMessage("El formato de la fecha Desde es inválido");
							msnBox.open();
						}
					}else{
						MessageBox msnBox = new MessageBox(grp.getShell(), SWT.ICON_WARNING | SWT.YES);
						msnBox.setText(VersionAction.getNmSistema());
						msnBox.setMessage("Debe ingresar ambas Fechas");
						msnBox.open();
					}
				}
			}
		});
		
		//estados iniciales componentes
		nrAceptacion.setEditable(false);
		// Everything stays locked until one of the two search options is chosen.
		fcDesde.setEditable(false);
		calD.setEnabled(false);
		fcHasta.setEditable(false);
		calH.setEnabled(false);
		tipo.setEditable(false);
		version.setEditable(false);
		cargar.setEnabled(false);
		buscar.setEnabled(false);
		//--- fin estados ---
		
		//eventos para las opciones y sus respectivos componentes
		ops[0].addListener(SWT.Selection, new Listener(){
			// Number search: only the number field, type and version can be edited; the date
			// fields and calendar buttons lock.
			public void handleEvent(Event event) {
				nrAceptacion.setEditable(true);
				fcDesde.setEditable(false);
				calD.setEnabled(false);
				fcHasta.setEditable(false);
				calH.setEnabled(false);
				tipo.setEditable(true);
				version.setEditable(true);
				buscar.setEnabled(true);
			}
		});
		
		ops[1].addListener(SWT.Selection, new Listener(){
			// Date search: the reverse, leaving the number field read-only while type and version
			// stay editable.
			public void handleEvent(Event event) {
				nrAceptacion.setEditable(false);
				fcDesde.setEditable(true);
				calD.setEnabled(true);
				fcHasta.setEditable(true);
				calH.setEnabled(true);
				tipo.setEditable(true);
				version.setEditable(true);
				buscar.setEnabled(true);
			}
		});
		//--- fin eventos ---
	}
	
	/**
	 * Four columns, the last holding the service id that load reads back as its key into
	 * registros; SWT.CHECK gives each row the box load tests.
	 */
	private void visor(Composite cmp){
		//table Grilla
		grilla = new Table(cmp, SWT.BORDER | SWT.CHECK);
		grilla.setBounds(10, 135, 575, 323);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
		grilla.setBackground(new Color(cmp.getDisplay(), 255, 255, 215));
		
		//TableColumn
		TableColumn tc = new TableColumn(grilla, SWT.LEFT);
		tc.setText("N° TIF/DTA");
		tc.setWidth(143);
		tc = new TableColumn(grilla, SWT.LEFT);
		tc.setText("Estado");
		tc.setWidth(143);
		tc = new TableColumn(grilla, SWT.LEFT);
		tc.setText("Fecha");
		tc.setWidth(140);
		tc = new TableColumn(grilla, SWT.LEFT);
		tc.setText("Id");
		tc.setWidth(lastColumnWidth);
	}
	
	private boolean buscar(String nroAcp, String fcDesde, String fcHasta, String tpDoc, String version){
		Vector retValue;
		Start start = new Start();
		// Hands the sms array to the client before either query runs.
		start.main(this.sms);
		
		// A small progress window is shown around the blocking query and closed as soon as it
		// returns.
		Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		barraEstado(shell);
		shell.open();
		
		if(nroAcp != null){
			retValue = start.getTIFxNro(nroAcp, tpDoc, version);
		}else{
			retValue = start.getTIFxFecha(fcDesde, fcHasta, tpDoc, version);
		}
		
		shell.close();
		
		// Element 0 of the reply is a status marker, "error" meaning failure; the rows follow from
		// index 1, so a reply of size 3 yields two rows and size 1 means no records.
		if(!retValue.get(0).equals("error")){
			if(retValue.size() > 1){
				// The table is cleared only here, so an empty or failed search leaves earlier
				// results and registros as they were.
				Util.cleanGrilla(grilla);
				registros = new Hashtable();
				for(int i = 1; i < retValue.size(); i++){
					Hashtable ht = (Hashtable) retValue.get(i);
					registros.put(ht.get("idServ"), ht);
					TableItem tbi = new TableItem(grilla, SWT.NONE);
					// Rows whose codEstado is "ACP" are drawn dark blue, all others green.
					if(ht.get("codEstado").equals("ACP")){
						tbi.setForeground(new Color(grilla.getShell().getDisplay(), 0, 0, 180));
					}else{
						tbi.setForeground(new Color(grilla.getShell().getDisplay(), 0, 130, 0));
					}
					tbi.setText(0, (String)ht.get("nroAcp"));
					tbi.setText(1, (String)ht.get("estado"));
					tbi.setText(2, (String)ht.get("fecha"));
					tbi.setText(3, (String)ht.get("idServ"));
				}
				
				Util.setLastColumnGrillaWidth(grilla, lastColumnWidth);
				// True tells the Buscar listener to enable Agregar.
				return true;
			}else{
				MessageBox msnBox = new MessageBox(this.shell, SWT.ICON_WARNING | SWT.YES);
				msnBox.setText(VersionAction.getNmSistema());
				msnBox.setMessage("No existen registros para los datos ingresados");
				msnBox.open();
			}
		}else{
			MessageBox msnBox = new MessageBox(this.shell, SWT.ICON_ERROR | SWT.YES);
			msnBox.setText(VersionAction.getNmSistema());
			msnBox.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
			msnBox.open();
		}
		return false;
	}
	
	private boolean load(){

		int cont = 0;
		
		if(grilla.getItemCount() > 0){
			for (int i = 0; i < grilla.getItemCount(); i++) {
				TableItem tbi = grilla.getItem(i);
				if (tbi.getChecked()) {
					// The last column holds idServ, the key under which buscar stored this row's
					// record.
					Hashtable reg = (Hashtable)registros.get(tbi.getText(grilla.getColumnCount() - 1));
					// Duplicates are judged by document number against column 4 of the master
					// table.
					if (!existeRegistroGrillaMaster((String)reg.get("nroAcp"))) {
						TableItem tbiMaster = new TableItem(grillaMaster, SWT.NONE);
						tbiMaster.setText(0,(String)reg.get("nroVagon"));
						tbiMaster.setText(1,(String)reg.get("cantBultos"));
						tbiMaster.setText(2,(String)reg.get("pesoNeto"));
						tbiMaster.setText(3,(String)reg.get("pesoBruto"));
						tbiMaster.setText(4,(String)reg.get("nroAcp"));
						// Column 5 of the master row is left empty here.
						tbiMaster.setText(6,(String)reg.get("transito"));

						// One totals update per added row.
						items.setTotales("AGR", -1);
						cont++;
					} else {
						MessageBox msnBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
						msnBox.setText(VersionAction.getNmSistema());
						msnBox.setMessage("El TIF/DTA " + reg.get("nroAcp") + " ya existe en el Participante");
						msnBox.open();
						// Stops at the first duplicate; rows added before it in this pass stay in
						// the master table and their totals are already counted.
						return false;
					}
				}
			}
			// cont counts rows actually added; zero means nothing was checked, since a checked
			// duplicate returns earlier. An empty result table returns false with no message.
			if(cont > 0){
				Util.setLastColumnGrillaWidth(grillaMaster, Participante.lastColumnWidth);
				return true;
			}else{
				MessageBox msnBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.YES);
				msnBox.setText(VersionAction.getNmSistema());
				msnBox.setMessage("Debe seleccionar al menos un documento");
				msnBox.open();
			}
		}
		return false;
	}
	
	/**
	 * Linear scan of the master table comparing column 4, the document number, with nroTIF; true
	 * on the first match.
	 */
	private boolean existeRegistroGrillaMaster(String nroTIF){
		for(int i = 0; i < grillaMaster.getItemCount(); i++){
			if(grillaMaster.getItem(i).getText(4).equals(nroTIF)){
				return true;
			}
		}
		return false;
	}
	
	private void barraEstado(Composite shell){
		// Sized before centering, because the position below is computed from these bounds.
		shell.setSize(340, 70);
	    
	    Monitor primary = shell.getDisplay().getPrimaryMonitor ();
	    Rectangle bounds = primary.getBounds ();
	    Rectangle rect = shell.getBounds ();
	     
	    // Centers on the primary monitor: a 1920x1080 monitor at 0,0 gives x = (1920 - 340) / 2 =
	    // 790 and y = (1080 - 70) / 2 = 505.
	    int x = bounds.x + (bounds.width - rect.width) / 2;
	    int y = bounds.y + (bounds.height - rect.height) / 2;
	     
	    shell.setLocation (x, y);
	    shell.getShell().setText("Recuperando...");
	    shell.getShell().setImage(winLogo);
	    
	    BarraEstado be = new BarraEstado(shell, 100);
	    be.getPb().setSelection(1400);
	}
}
