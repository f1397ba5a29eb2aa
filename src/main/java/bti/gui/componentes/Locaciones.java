/*
 * Builds the origin and destination section of a form: two columns of three text fields, each
 * column with a Buscar button that opens a modal country dialog and then a location dialog whose
 * choice is written into that column's station field. load copies entries from the document's
 * "Locaciones" container into the fields by their tipo, ORG or DST. create reads the six fields
 * back into a JAXB LocacionesType. The constructor runs init, so every field exists before load or
 * create is called.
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

import locaciones.componentes.Locacion;
import locaciones.componentes.Pais;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import properties.util.PropertiesUtil;

public class Locaciones {
		
		/**
		 * Container for every widget here; its display owns the dialogs, and its shell parents the
		 * error boxes raised by create.
		 */
		private Composite parent; 
		private String id;  
		
		/**
		 * Created in init, filled by load and read by create; the three Origen fields map to tipo
		 * ORG and the three Destino fields to DST.
		 */
		private Campo jefeEstOrigen;
		private Campo jefeEstDestino;
		private Campo carrEstOrigen;
		private Campo carrEstDestino;
		private Campo estOrigen;
		private Campo estDestino;
		
		/**
		 * Icon set on both the country and the location dialog shells.
		 */
		private Image winLogo;
				
		public Locaciones(Composite parent, String id,Image winLogo) {
			this.parent  = parent;
			this.id      = id;
			this.winLogo = winLogo;
			// Building the widgets here means the Campo fields are never null when load or create
			// run.
			init();
			}
		
		
		public void init () {

			
			Label label = new Label( parent, SWT.CENTER );
		    label.setBounds( 252, 100 , 100, 15 );
		    label.setText( "Origen");
		    label.setBackground(parent.getDisplay().getSystemColor( SWT.COLOR_WHITE ));
			
			estOrigen = new Campo( parent);
			estOrigen.setPropiedades(132,120,70,160);
			estOrigen.setEtiqueta("Estación");
			estOrigen.setTextLimit(30);
						
			Button buscar = new Button( parent, SWT.NONE );
			buscar.setBounds( 363, 118, 40, 20 );
			buscar.setText("Buscar");
			
			// The listener captures estOrigen, so the location picked in the chained dialogs lands
			// in the origin station field.
			buscar.addListener(SWT.Selection, new Listener() {			
				public void handleEvent(Event event) {															
					getPaises(estOrigen);				
				}
			});
			
			jefeEstOrigen = new Campo(parent);
			jefeEstOrigen.setPropiedades(132,145,70,200);
			jefeEstOrigen.setEtiqueta("Jefe Estación");
			jefeEstOrigen.setTextLimit(30);
			
			carrEstOrigen = new Campo(parent);
			carrEstOrigen.setPropiedades(132,170,70,200);
			carrEstOrigen.setEtiqueta("Carrocero");
			carrEstOrigen.setTextLimit(30);
			
			label = new Label( parent, SWT.CENTER );
		    label.setBounds( 458, 100 , 100, 15 );
		    label.setText( "Destino");
		    label.setBackground(parent.getDisplay().getSystemColor( SWT.COLOR_WHITE ));
			
			// Unlike the origin fields, the destination fields get no setEtiqueta call.
			estDestino = new Campo( parent);
			estDestino.setPropiedades(407,120,00,160);			
			estDestino.setTextLimit(30);
			
			buscar = new Button( parent, SWT.NONE );
			buscar.setBounds( 568, 118, 40, 20 );
			buscar.setText("Buscar");
			
			buscar.addListener(SWT.Selection, new Listener() {			
				public void handleEvent(Event event) {															
					getPaises(estDestino);				
				}
			});
			jefeEstDestino = new Campo(parent);
			jefeEstDestino.setPropiedades(407,145,00,200);
			jefeEstDestino.setTextLimit(30);
			
			carrEstDestino = new Campo(parent);
			carrEstDestino.setPropiedades(407,170,00,200);
			carrEstDestino.setTextLimit(30);
			}
	
		/**
		 * Opens an application-modal country picker and returns as soon as it is shown, since
		 * Shell.open does not block. Aceptar hands the chosen country's code and this shell to
		 * getLocaciones, and Cerrar closes only this shell.
		 */
		private void getPaises(final Campo campoCod) {
			final Shell shell = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL );
			shell.setSize(275,155);
			shell.setText("Países");
			shell.setImage(winLogo);
			shell.setBackground( new Color( parent.getDisplay(), 255, 255,  255) );
		
			Util.centraVentana(shell);		

			final Pais paises = new Pais( shell);
			// Preselects the list entry that PropertiesUtil.getIdCodigo returns for "CL", read
			// from paises.xml under Util.getPATH().
			paises.getLista().setSeleccion(PropertiesUtil.getIdCodigo(PropertiesUtil.getJAXBObj(Util.getPATH() + "/src/locaciones/properties/paises.xml"), "CL"));
		
			Button seleccionar = new Button( shell, SWT.NONE );
			seleccionar.setSize(80,25);
			seleccionar.setLocation(53,90);
			seleccionar.setText("Aceptar");
			seleccionar.addListener(SWT.Selection, new Listener() {			
				public void handleEvent(Event event) {
					// The country code is looked up when the button is clicked, from the list's
					// current text, not when the dialog opens.
					getLocaciones(campoCod,paises.getCodigo(paises.getDocJAXB(), paises.getLista().getText()),shell);	
				}
			});
		
		
			Button cerrar = new Button( shell, SWT.NONE );
			cerrar.setSize(80,25);
			cerrar.setLocation(138,90);
			cerrar.setText("Cerrar");
			cerrar.addListener(SWT.Selection, new Listener() {			
				public void handleEvent(Event event) {
					shell.close();
				}
			});
		
			shell.open();
			}
		
	/**
	 * Opens a second modal dialog listing the locations for cdPais. Aceptar copies the selected
	 * text into campoCod and closes both dialogs.
	 */
	private void getLocaciones(final Campo campoCod,final String cdPais,final Shell compPaises ) {
		final Shell shell = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL );
		shell.setSize(275,155);
		shell.setText("Locaciones");
		shell.setImage(winLogo);
		shell.setBackground( new Color( parent.getDisplay(), 255, 255, 255) );
		
		Util.centraVentana(shell);	 
				
		final Locacion locaciones = new Locacion(shell,cdPais);
		
		Button seleccionar = new Button( shell, SWT.NONE );
		seleccionar.setSize(80,25);
		seleccionar.setLocation(53,90);
		seleccionar.setText("Aceptar");
		seleccionar.addListener(SWT.Selection, new Listener() {			
			public void handleEvent(Event event) {
				campoCod.setText(locaciones.getLista().getText());		
				// Also closes the country dialog, so one click returns the user to the form;
				// without it the country picker would stay open behind.
				compPaises.close();
				shell.close();
			}
		});
		
		Button cerrar = new Button( shell, SWT.NONE );
		cerrar.setSize(80,25);
		cerrar.setLocation(138,90);
		cerrar.setText("Cerrar");
		cerrar.addListener(SWT.Selection, new Listener() {			
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		
		shell.open();
		}

		
		/**
		 * Entries whose tipo is ORG fill the origin fields and entries whose tipo is DST fill the
		 * destination fields; any other tipo is ignored. A field changes only if its key is
		 * present, and a later entry of the same tipo overwrites an earlier one. With no container
		 * nothing changes.
		 */
		public void load( documentWrapper doc ) {

			try {
				if ( doc.existContainer( "Locaciones") ) {

					AttrContainer		atc  = doc.getContainer( "Locaciones");
					ContainerItem		ci   = null;
					Properties			prop = null;
					Enumeration			enm  = atc.getItems();

					while( enm.hasMoreElements() ) {

						ci   = (ContainerItem) enm.nextElement();
						prop = ci.getAttributes();
					
						// Example: an item with tipo=DST and estacion=X sets only estDestino to X.
						// An item without tipo makes prop.get return null, and the
						// NullPointerException ends the loop in the catch below.
						if ( prop.get("tipo").equals("ORG") ) {
							if (prop.containsKey("estacion")) estOrigen.setText( prop.getProperty("estacion") );
							if (prop.containsKey("jefe-estacion")) jefeEstOrigen.setText( prop.getProperty("jefe-estacion") );
							if (prop.containsKey("carrocero")) carrEstOrigen.setText( prop.getProperty("carrocero") );
						} else if ( prop.get("tipo").equals("DST") ) {
							if (prop.containsKey("estacion")) estDestino.setText( prop.getProperty("estacion") );
							if (prop.containsKey("jefe-estacion")) jefeEstDestino.setText( prop.getProperty("jefe-estacion") );
							if (prop.containsKey("carrocero")) carrEstDestino.setText( prop.getProperty("carrocero") );
							}
					}

				}
			}catch(Exception e) {
				// Any failure is printed and swallowed, and fields already set by earlier items
				// keep their new text.
				e.printStackTrace();
			}

		}
		
		
		/**
		 * Returns the two entries built from the trimmed field text, or null after showing an
		 * error box for the first blank field or for any exception.
		 */
		public DocumentoType.LocacionesType create() {
			// Sentinel that records whether every check passed; only "out" lets the list be
			// returned.
			String loop = "in";
			
			try {
				
				ObjectFactory objFactory = new ObjectFactory();
				DocumentoType.LocacionesType locaciones = objFactory.createDocumentoTypeLocacionesType();
				
				
				// Runs once; a missing field breaks out and leaves loop as "in"
				do {
				
					// One box is reused, so only the first blank field in check order is reported.
					MessageBox   msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					msnBox.setText(VersionAction.getNmSistema());
				
					DocumentoType.LocacionesType.LocacionType locacion = objFactory.createDocumentoTypeLocacionesTypeLocacionType();
					
				
					locacion.setTipo("ORG");
				
					// Checks run in a fixed order: origin station, chief and carrocero, then the
					// same three for the destination.
					if ( estOrigen.getText().trim().equals("") ) {
						msnBox.setMessage("Debe ingresar Estación Origen");
						msnBox.open();
						break;
					} else {
						locacion.setEstacion(estOrigen.getText().trim());
					}
				
					if ( jefeEstOrigen.getText().trim().equals("") ) {
						msnBox.setMessage("Debe ingresar Jefe Estación Origen");
						msnBox.open();
						break;
					} else {
						locacion.setJefeEstacion(jefeEstOrigen.getText().trim());
					}
				
					if ( carrEstOrigen.getText().trim().equals("") ) {
						msnBox.setMessage("Debe ingresar Carrocero Origen");
						msnBox.open();
						break;
					} else {
						locacion.setCarrocero(carrEstOrigen.getText().trim());
					}
				
					locaciones.getLocacion().add(locacion);
				
					// A fresh object is needed for DST so that the ORG entry already in the list
					// is not overwritten.
					locacion  = objFactory.createDocumentoTypeLocacionesTypeLocacionType();
					locacion.setTipo("DST");
				
					if ( estDestino.getText().trim().equals("") ) {
						msnBox.setMessage("Debe ingresar Estación Destino");
						msnBox.open();
						break;
					} else {
						locacion.setEstacion(estDestino.getText().trim());
					}
					
					if ( jefeEstDestino.getText().trim().equals("") ) {
						msnBox.setMessage("Debe ingresar Jefe Estación Destino");
						msnBox.open();
						break;
					} else {
						locacion.setJefeEstacion(jefeEstDestino.getText().trim());
					}
					
					if ( carrEstDestino.getText().trim().equals("") ) {
						msnBox.setMessage("Debe ingresar Carrocero Destino");
						msnBox.open();
						break;
					} else {
						locacion.setCarrocero(carrEstDestino.getText().trim());
					}
				
					locaciones.getLocacion().add(locacion);	
							
						// Set only after both entries are in the list, which also ends the
						// do-while.
						loop = "out";
				
					}while (loop.equals("in"));				
					
					// Reached with loop set to "out" only when all six fields are non-blank; any
					// blank field returns null below. The ORG entry added earlier is then
					// discarded with the list.
					if (loop.equals("out")) {
						return locaciones;
						}					
										
			} catch( Exception e ) {
				e.printStackTrace();
				// Any exception, such as from the factory or a field read, shows this generic
				// error instead of a field-specific message.
				MessageBox   msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				msnBox.setText(VersionAction.getNmSistema());
				msnBox.setMessage("Error en el ingreso de datos (bti.componentes.Locaciones)");
				msnBox.open();
			}
			


			// Reached after a blank field or an exception; callers must handle null.
			return null;
			
		}
	
}
