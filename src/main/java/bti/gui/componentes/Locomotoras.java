/*
 * Manages the locomotive list on a form: a checkable three-column table (id, driver, assistant)
 * with Modificar, Eliminar and Agregar links, modal entry dialogs, loading from a documentWrapper
 * container named "Locomotoras", and building a DocumentoType.LocomotorasType for output. The
 * constructor builds every widget through init, so load, create and the links all work on the one
 * grilla table, whose rows hold all the list data. agregar and modificar read the Campo fields
 * that getForm recreates for each dialog. existe checks column 0 for duplicate ids before a row is
 * added, loaded or renamed. After each change in row count the Auxiliar column width is reset.
 */
package bti.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import bti.schema.DocumentoType;
import bti.schema.ObjectFactory;

import ferroviario.gui.form.actions.VersionAction;

import gui.componentes.Campo;
import gui.util.Util;

import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class Locomotoras {
	
	private Composite parent;
	private String id;
	private Group    composite;
	private Color    guiColor;
	private Image    winLogo;
	private Font 	 fuente;
	
	private Table 	 grilla;
	private TableColumn tc_auxiliar;
	/**
	 * Dialog inputs; each call to getForm replaces all three with fresh Campo objects on the new
	 * form, so the button handlers read the most recently opened dialog.
	 */
	private Campo 	 id_locomotora;
	private Campo 	 maquinista;
	private Campo 	 auxiliar;
	
	/**
	 * Auxiliar column widths: tc_min when the table holds more than 3 rows, tc_max otherwise; for
	 * example 4 rows give 119 px and 3 rows give 136 px.
	 */
	private int tc_min = 119;
	private int tc_max = 136;
	
	/**
	 * Widgets are created right away by init, so parent must already be a live composite.
	 */
	public Locomotoras(Composite parent, String id, Image winLogo, Font fuente, Color guiColor){
		super();
		this.parent    = parent;
		this.id        = id;
		this.winLogo   = winLogo; 
		this.fuente	   = fuente;
		this.guiColor  = guiColor;
		init();
	}
	
	public void init() {
		/* Grillas para las Items con Checkbox */
    	grilla = new Table(parent, SWT.FULL_SELECTION | SWT.CHECK | SWT.BORDER);
        // Fixed position (330,17) and size 400x69 on the parent.
        grilla.setBounds(330, 17, 400, 69);
        grilla.setHeaderVisible(true);
        grilla.setLinesVisible(true);
        //Listener
        grilla.addSelectionListener(new SelectionListener(){
    		// Last row the user selected; it is only read inside this listener.
    		TableItem selected = null;

			public void widgetDefaultSelected(SelectionEvent e) {	
			}

			// Each selection unchecks every row and then checks the clicked one, so ordinary
			// clicks leave just that row checked.
			public void widgetSelected(SelectionEvent e) {
				selected = (TableItem)e.item;
				for (int i=0;i<grilla.getItemCount();i++){
					grilla.getItem(i).setChecked(false);
				}
				selected.setChecked(true);
			}
    		
        });
       
       	TableColumn tc;
        
        tc = new TableColumn (grilla, SWT.LEFT);
        tc.setText("Locomotora (id)");
        tc.setWidth(125);
        
        tc = new TableColumn (grilla, SWT.LEFT);
        tc.setText("Maquinista");
        tc.setWidth(135);
        
        tc_auxiliar = new TableColumn (grilla, SWT.LEFT);
        tc_auxiliar.setText("Auxiliar");
        // Starts at the wide value because the table begins empty.
        tc_auxiliar.setWidth(tc_max);  
        
        //Links
        /*Modificar*/
	    Link link = new Link (parent, SWT.NONE);
	    link.setBounds(740, 25, 45, 15);
	    link.setBackground(guiColor);
	    link.setText ("<a>Modificar</a>");
	    link.addListener(SWT.Selection, new Listener() {
	      public void handleEvent(Event event) {
	    	// Counts checked rows first; editing needs exactly one.
	    	int cont=0;
	    	for (int i=0;i<grilla.getItemCount();i++){
	    		TableItem tbi = grilla.getItem(i);
	    		if (tbi.getChecked()){
	    			cont += 1;
	    		}
	    	}
	    	// With one checked row the second pass finds it and opens the edit dialog on that
	    	// TableItem.
	    	if (cont == 1){
	    		for (int i=0;i<grilla.getItemCount();i++){
		    		TableItem tbi = grilla.getItem(i);
		    		if (tbi.getChecked()){
		    			modificar(tbi);
		    			return;
		    		}
		    	}
	    	} else {
	    		MessageBox msnBox = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
	    		msnBox.setText("Locomotoras");
	    		// Zero checked rows and several checked rows get different warning texts.
	    		if (cont==0){
	    			msnBox.setMessage("Debe seleccionar una Locomotora");
	    		} else {
	    			msnBox.setMessage("Debe seleccionar s\u00f3lo una Locomotora");
	    		}
	    		msnBox.open();
	    	}
	      }
	    });
	    /*Eliminar*/
	    link = new Link (parent, SWT.NONE);
	    link.setBounds(740, 45, 38, 15);
	    link.setBackground(guiColor);
	    link.setText ("<a>Eliminar</a>");
	    link.addListener(SWT.Selection, new Listener() {
	      public void handleEvent(Event event) {
	    	  eliminar();
	      }
	    });
	    /*Agregar*/
	    link = new Link (parent, SWT.NONE);
	    link.setBounds(740, 65, 41, 15);
	    link.setBackground(guiColor);
	    link.setFont(fuente);
	    link.setText ("<a>Agregar</a>");
	    link.addListener(SWT.Selection, new Listener() {
	      public void handleEvent(Event event) {
	    	  agregar();
	      }
	    });
	}
	
	/**
	 * Appends rows from the "Locomotoras" container; rows already in the table stay, and later
	 * rows are checked against them for duplicates.
	 */
	public void load(documentWrapper docIn){
		try {
			// A missing container leaves the table and column width untouched.
			if (docIn.existContainer("Locomotoras")){
				AttrContainer atc = docIn.getContainer("Locomotoras");
				Enumeration enm = atc.getItems();
				while (enm.hasMoreElements()){
					ContainerItem ci = (ContainerItem) enm.nextElement();
					Properties prop = ci.getAttributes();
					// Rows with no id attribute skip the duplicate check; an id matching any row
					// already present, trimmed, takes the else branch.
					if (prop.get("id") == null || !existe("LOAD",(String)prop.get("id"))){
						TableItem item = new TableItem(grilla,SWT.NONE);
						// Null or empty attributes leave that cell blank.
						if (prop.get("id") != null && !prop.get("id").equals("")){
							item.setText(0, (String)prop.get("id"));
						}
						if (prop.get("maquinista") != null && !prop.get("maquinista").equals("")){
							item.setText(1, (String)prop.get("maquinista"));
						}
						if (prop.get("auxiliar") != null && !prop.get("auxiliar").equals("")){
							item.setText(2, (String)prop.get("auxiliar"));
						}
					}	
					else{
						MessageBox msnBox = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
						msnBox.setText(VersionAction.getNmSistema());
						msnBox.setMessage("Locomotora duplicada. No se cargar\u00e1n los datos contenidos en <Locomotoras>");
						msnBox.open();
						// On the first duplicate the table is passed to Util.cleanGrilla and the
						// break stops reading the remaining items.
						Util.cleanGrilla(grilla);
						break;
					}
				}
				// Width is recomputed once, after all items are read.
				if (grilla.getItemCount()>3){
	    			tc_auxiliar.setWidth(tc_min);
	    		} else {
	    			tc_auxiliar.setWidth(tc_max);
	    		}
			}
		} catch (Exception e) {
			// Any exception is only printed; the user sees no message.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the filled LocomotorasType, or null if the table is empty, any cell is blank, or an
	 * exception occurs, each case after showing a message.
	 */
	public DocumentoType.LocomotorasType create(){
		try {
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.LocomotorasType locomotoras = objFactory.createDocumentoTypeLocomotorasType();
			String loop = "in";
			int quiebre=0;
			if (grilla.getItemCount() > 0){
				// The body runs once: loop becomes "out" right after the row pass, and each break
				// leaves only the for loop, so quiebre records whether a row failed.
				do{
					MessageBox msnBox = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
					msnBox.setText("Locomotoras");
					for (int i=0;i<grilla.getItemCount();i++){
						TableItem tbi = grilla.getItem(i);
						DocumentoType.LocomotorasType.LocomotoraType locomotora = objFactory.createDocumentoTypeLocomotorasTypeLocomotoraType();
						// Cells are checked in order id, maquinista, auxiliar; the first blank one
						// is reported and ends the pass.
						if (tbi.getText(0).trim().equals("")){
							msnBox.setMessage("Debe ingresar Locomotora (id) para locomotora "+tbi.getText(0));
							msnBox.open();
							quiebre=1;
							break;
						} else {
							// id and maquinista are stored trimmed.
							locomotora.setId(tbi.getText(0).trim());
							if (tbi.getText(1).trim().equals("")){
								msnBox.setMessage("Debe ingresar Maquinista para locomotora "+tbi.getText(0));
								msnBox.open();
								quiebre=1;
								break;
							} else {
								locomotora.setMaquinista(tbi.getText(1).trim());
								if (tbi.getText(2).trim().equals("")){
									msnBox.setMessage("Debe ingresar Auxiliar para locomotora "+tbi.getText(0));
									msnBox.open();
									quiebre=1;
									break;
								} else {
									// auxiliar is stored as the cell shows it, and the row joins
									// the list only after all three checks pass.
									locomotora.setAuxiliar(tbi.getText(2));
									locomotoras.getLocomotora().add(locomotora);
								}
							}
						}
					}
					loop="out";
				}while(loop.equals("in"));
			} else {
				MessageBox msnBox = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
				msnBox.setText("Locomotoras");
				msnBox.setMessage("Debe ingresar Locomotoras");
				msnBox.open();
				return null;
			}
			// quiebre is 1 after any failed row, and then the method falls through to return null.
			if (quiebre==0){
				return locomotoras;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
			msnBox.setText(VersionAction.getNmSistema()+" (Locomotoras)");
			msnBox.setMessage("Error en el ingreso de datos");
			msnBox.open();
		}
		return null;		
	}
	
	/*Formulario*/
	private Shell getForm(){
	    // Application-modal 300x190 window, centred by Util.centraVentana.
	    final Shell form = new Shell(parent.getDisplay(),SWT.CLOSE | SWT.APPLICATION_MODAL);
	    form.setSize(300,190);
	    Util.centraVentana(form);
	    form.setImage(winLogo);
	    form.setBackground(guiColor);

		// Three labelled fields stacked 25 px apart at y 20, 45 and 70.
		id_locomotora = new Campo(form);
		id_locomotora.setPropiedades(10,20,90,180);
		id_locomotora.setEtiqueta("Locomotora (id)");
		
		maquinista = new Campo(form);
		maquinista.setPropiedades(10,45,90,180);
		maquinista.setEtiqueta("Maquinista");
		
		auxiliar = new Campo(form);
		auxiliar.setPropiedades(10,70,90,180);
		auxiliar.setEtiqueta("Auxiliar");
	    
	    return form;
	}
	
	/**
	 * Requires getForm to have run first, because it writes into the fields that call created.
	 */
	private void setForm(TableItem tbi){
		id_locomotora.setText(tbi.getText(0));
		maquinista.setText(tbi.getText(1));
		auxiliar.setText(tbi.getText(2));
	}
	
	private void agregar(){
	    final Shell form = getForm();
	    form.setText("Agregar Locomotora");

	    Button action = new Button(form, SWT.NONE);
	    // Button y is the form height minus 65, so with the 190 px form it sits at 125.
	    action.setBounds(67,form.getBounds().height - 65,80,25);
	    action.setText("Agregar");
	    action.addListener(SWT.Selection, new Listener() {
	      public void handleEvent(Event event) {

		    MessageBox msnBox;

		    // All three fields must be non-blank after trim; otherwise the dialog stays open with
		    // a warning.
		    if (!id_locomotora.getText().trim().equals("") && !maquinista.getText().trim().equals("") && !auxiliar.getText().trim().equals("")){
		    	// "AGR" compares against every row; the new cells keep the text as typed,
		    	// untrimmed.
		    	if (!existe("AGR",id_locomotora.getText())){
		    		TableItem tbi = new TableItem(grilla,SWT.NONE);
			    	tbi.setText(0, id_locomotora.getText());
			    	tbi.setText(1, maquinista.getText());
			    	tbi.setText(2, auxiliar.getText());
			    	
			        // The form closes before the width update, which counts the row just added.
			        form.close();
			        if (grilla.getItemCount()>3){
			    		tc_auxiliar.setWidth(tc_min);
			    	} else {
			    		tc_auxiliar.setWidth(tc_max);
			    	}
			    	
		    	} else {
		    		msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
				    msnBox.setText("Locomotoras");
				    msnBox.setMessage("La Locomotora ya existe");
		            msnBox.open();
		    	}	
		    } else {
		    	msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
			    msnBox.setText("Locomotoras");
			    msnBox.setMessage("Debe ingresar todos los datos de la Locomotora");
	            msnBox.open();
		    }
	      }
	    });
	    action = new Button(form, SWT.NONE);
	    action.setBounds(153,form.getBounds().height - 65,80,25);
	    action.setText("Cancelar");
	    action.addListener(SWT.Selection, new Listener() {
	      public void handleEvent(Event event) {
	    	form.close();
	      }
	    });
	    
	    form.open();
	}
	
	/**
	 * Edits the given row in place through a modal form prefilled by setForm.
	 */
	private void modificar(final TableItem tbi){
	    final Shell form = getForm();
	    form.setText("Modificar Locomotora");
	    setForm(tbi);
	    
	    Button action = new Button(form, SWT.NONE);
	    action.setSize(80,25);
	    action.setLocation(67,form.getBounds().height - 65);
	    action.setText("Modificar");
	    action.addListener(SWT.Selection, new Listener() {
	      public void handleEvent(Event event) {

		    MessageBox msnBox;

		    if (!id_locomotora.getText().trim().equals("") && !maquinista.getText().trim().equals("") && !auxiliar.getText().trim().equals("")){
		    	
		    	// "MOD" skips checked rows, and the row being edited is the one checked row, so
		    	// keeping its own id is not a duplicate.
		    	if (!existe("MOD",id_locomotora.getText())){
		    		msnBox = new MessageBox(form, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			    	msnBox.setText("Modificar");
			    	msnBox.setMessage("\u00bfEst\u00e1 seguro de Modificar la Locomotora?");
			    	// Answering No leaves the row as it was; the form closes either way.
			    	if (msnBox.open() == SWT.YES){
			    		tbi.setText(0, id_locomotora.getText());
			        	tbi.setText(1, maquinista.getText());
			        	tbi.setText(2, auxiliar.getText());
			    	}
			    	form.close(); 
		    	} else {
		    		msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
				    msnBox.setText("Locomotoras");
				    msnBox.setMessage("La Locomotora modificada ya existe");
		            msnBox.open();
		    	} 
		    } else {
		    	msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
			    msnBox.setText("Locomotoras");
			    msnBox.setMessage("Debe ingresar todos los datos de la Locomotora");
	            msnBox.open();
		    }
	      }
	    });
	    action = new Button(form, SWT.NONE);
	    action.setSize(80,25);
	    action.setLocation(153,form.getBounds().height - 65);
	    action.setText("Cancelar");
	    action.addListener(SWT.Selection, new Listener() {
		      public void handleEvent(Event event) {
		    	form.close();
		      }
		});
	    form.open();
	}
	
	/**
	 * Asks to confirm each checked row separately and disposes the confirmed ones.
	 */
	private void eliminar(){
		int cont=0;
    	if (grilla.getItemCount() > 0){
    		// Walks from the last row down so disposing a row does not shift the indexes still to
    		// be visited.
    		for (int i=grilla.getItemCount()-1;i>=0;i--){
    			TableItem tbi = grilla.getItem(i);
    			if (tbi.getChecked()){
    				// cont counts checked rows even when the user answers No, so the warning
    				// appears only when nothing was checked.
    				cont+=1;
    				MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
    				msnBox.setText("Eliminar Locomotora");
    				msnBox.setMessage("\u00bfEst\u00e1 seguro de Eliminar la Locomotora [ "+tbi.getText(0)+" ]?");
    		    	if (msnBox.open() == SWT.YES){
    		    		tbi.dispose();
    		    		// Width is recomputed after each disposal, e.g. going from 4 rows to 3
    		    		// widens Auxiliar from 119 to 136.
    		    		if (grilla.getItemCount()>3){
    		    			tc_auxiliar.setWidth(tc_min);
    		    		} else {
    		    			tc_auxiliar.setWidth(tc_max);
    		    		}
    		    	}	    			
    			}
    		}
    	}
    	if (cont == 0){
    		MessageBox msnBox = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
    		msnBox.setText("Locomotoras");
    		msnBox.setMessage("Debe seleccionar una Locomotora");
    		msnBox.open();
    	}
	}
	
	/**
	 * True when a row already has this id in column 0. "MOD" ignores checked rows; "AGR" and
	 * "LOAD" compare against every row. Both the given id and the cell text are trimmed.
	 */
	private boolean existe(String tpAction, String id_locomotora){		
		for (int i=0;i<grilla.getItemCount();i++){
			TableItem tmp = grilla.getItem(i);
			if (tpAction.equals("MOD")){
				if (!tmp.getChecked() && id_locomotora.trim().equals(tmp.getText(0).trim())){
					return true;
				}	
			} else {
				if (id_locomotora.trim().equals(tmp.getText(0).trim())){
					return true;
				}
			}
		}		
		return false;
	}
	
}
