/*
 * Builds one participant tab in a CTabFolder: four text fields (sender, consignee, destination,
 * product), a seven-column item table, and links that hand Modificar, Eliminar, Agregar and the
 * TIF/DTA search to an Items helper and a Buscador. The constructor runs init first, so grilla
 * exists before Items is built around it with the totales table. load fills the fields from a
 * ContainerItem's attributes and passes the same item on to Items; create checks the four fields
 * in order and asks Items for the item list to finish a ParticipacionType.
 */
package bti.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import bti.schema.DocumentoType;
import bti.schema.ObjectFactory;

import ferroviario.gui.form.actions.VersionAction;

import gui.componentes.Campo;

import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class Participante {

	private CTabFolder parent;
	private String 	   id;
	private Color  	   guiColor;
	private Image      winLogo;
	
	private Table  grilla;

	private Campo  remitente;
    private Campo  consignatario;
    private Campo  destino;
    private Campo  producto;
    
    /**
     * Passed unchanged to the Items helper.
     */
    private Hashtable  totales;
  
    public Items items;
    
    private Font  fuente;
    
    /**
     * Static, so one value serves every instance; it is read when the Tránsito column is built, so
     * a change affects only tabs created afterwards.
     */
    protected static int lastColumnWidth = 76;
	private String[] sms;

	public Participante(CTabFolder parent, String id, Color guiColor, Image winLogo, Hashtable totales, Font fuente, String[] sms){
		super();
		this.parent    = parent;
		this.id        = id;
		this.guiColor  = guiColor;
		this.winLogo   = winLogo;
		this.totales   = totales;
		this.fuente    = fuente;
		this.sms	   = sms;
		init();
		// Must follow init, because Items receives the grilla that init creates.
		items = new Items(grilla, this.id, this.guiColor, this.winLogo, this.totales);
	}
	
	public void init(){
		int tpCti = SWT.NONE;
		
		// The first tab in the folder gets no close button; later tabs get SWT.CLOSE.
		if (parent.getItemCount()>=1){
			tpCti = SWT.CLOSE;
		}

   	    Composite composite = new Composite(parent,SWT.NONE);
   	    composite.setBackground(guiColor);
    	   
   	    CTabItem item = new CTabItem(parent,tpCti);
   	    // The count is read after the new tab is added, so the first tab is titled "Participante
   	    // BTI :: 1".
   	    item.setText("Participante BTI :: "+parent.getItemCount());
   	    item.setControl(composite);
   	    parent.setSelection(item);
   	    // Lets code that holds the tab get back this Participante through the "participante" key.
   	    item.setData("participante", this);
   	    
    	remitente = new Campo(composite);
    	remitente.setPropiedades(25,15,80,280);
    	remitente.setEtiqueta("Remitente");
    	// Each of the four fields accepts at most 255 characters.
    	remitente.setTextLimit(255);
    	
    	consignatario = new Campo(composite);
    	consignatario.setPropiedades(25,40,80,280);
    	consignatario.setEtiqueta("Consignatario");
    	consignatario.setTextLimit(255);
    	
    	destino = new Campo(composite);
    	destino.setPropiedades(425,15,60,280);
    	destino.setEtiqueta("Destino");
    	destino.setTextLimit(255);    	    	
    	
    	producto = new Campo(composite);
    	producto.setPropiedades(425,40,60,280);
    	producto.setEtiqueta("Producto");
    	producto.setTextLimit(255);    	
    
    	/*Links*/
    	/*Modificar*/
	    Link link = new Link (composite, SWT.NONE);
	    link.setBounds(10, 75, 45, 15);
	    link.setBackground(guiColor);
	    link.setText ("<a>Modificar</a>");
	    link.addListener(SWT.Selection, new Listener() {
	      public void handleEvent(Event event) {
	    	// items is read when the link is clicked, by which time the constructor has assigned
	    	// it.
	    	items.modificar();  
	      }
	    });
	    /*Eliminar*/
	    link = new Link (composite, SWT.NONE);
	    link.setBounds(61, 75, 38, 15);
	    link.setBackground(guiColor);
	    link.setText("<a>Eliminar</a>");
	    link.addListener(SWT.Selection, new Listener() {
	      public void handleEvent(Event event) {
	    	items.eliminar();
	      }
	    });
	    /*Agregar*/
	    link = new Link (composite, SWT.NONE);
	    link.setBounds(105, 77, 41, 15);
	    link.setBackground(guiColor);
	    link.setFont(fuente);
	    link.setText("<a>Agregar</a>");
	    link.addListener(SWT.Selection, new Listener() {
	      public void handleEvent(Event event) {
	      	items.agregar();
	      }
	    });	    
	    
	    /*BuscarTIF*/
	    link = new Link (composite, SWT.NONE);
	    link.setBounds(713, 77, 120, 15);
	    link.setBackground(guiColor);
	    link.setFont(fuente);
	    link.setText("<a>Buscar TIF/DTA</a>");
	    link.addListener(SWT.Selection, new Listener() {
	      public void handleEvent(Event event) {
	   		// A new Buscador is created on each click and receives this tab's table and Items
	   		// helper.
	   		new Buscador(composite, winLogo, guiColor, fuente, sms, grilla, items);   	
	      }
	    });
	    
	    /* Grilla para los Items */
    	grilla = new Table(composite, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
        // The seven column widths add up to 781 px, inside this 785 px table.
        grilla.setBounds(10, 100, 785, 330);
        grilla.setHeaderVisible(true);
        grilla.setLinesVisible(true);
        //Listener
        grilla.addSelectionListener(new SelectionListener(){
        	
        	TableItem selected = null;
        	
        	@Override
			public void widgetDefaultSelected(SelectionEvent e) {	
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each selection unchecks every row and checks the clicked one.
				selected = (TableItem)e.item;
				for (int i=0;i<grilla.getItemCount();i++){
					grilla.getItem(i).setChecked(false);
				}
				selected.setChecked(true);
			}
    		
        });       
       
       	TableColumn tc;

        tc = new TableColumn (grilla, SWT.LEFT);
        tc.setText("N\u00b0 Vag\u00f3n");
        tc.setWidth(95);
        
        tc = new TableColumn (grilla, SWT.LEFT);
        tc.setText("Cantidad Bultos");
        tc.setWidth(100);
        
        tc = new TableColumn (grilla, SWT.LEFT);
        tc.setText("Peso Neto");
        tc.setWidth(95);
        
        tc = new TableColumn (grilla, SWT.LEFT);
        tc.setText("Peso Bruto");
        tc.setWidth(95);
        
        tc = new TableColumn (grilla, SWT.LEFT);
        tc.setText("N\u00famero TIF/DTA");
        tc.setWidth(100);
        
        tc = new TableColumn (grilla, SWT.LEFT);
        tc.setText("Observaciones");
        tc.setWidth(220);
        
        tc = new TableColumn (grilla, SWT.LEFT);
        tc.setText("Tr\u00e1nsito");
        tc.setWidth(lastColumnWidth);
	}

	public void load(ContainerItem participante){
		try { 
			// A null container is ignored and leaves the tab unchanged.
			if (participante != null){
				Properties prop = participante.getAttributes();
				// Only keys present in the attributes overwrite a field; missing keys keep the
				// current text.
				if (prop.containsKey("remitente")){
					remitente.setText(prop.getProperty("remitente"));
				}
				if (prop.containsKey("consignatario")){
					consignatario.setText(prop.getProperty("consignatario"));
				}
				if (prop.containsKey("destino")){
					destino.setText(prop.getProperty("destino"));
				}
				if (prop.containsKey("producto")){
					producto.setText(prop.getProperty("producto"));
				}
				// Items reads its rows from the same container.
				items.load(participante);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null on the first blank field or on an exception. The stored value is trimmed.
	 */
	public DocumentoType.ParticipacionesType.ParticipacionType create(){
        DocumentoType.ParticipacionesType.ParticipacionType participante = null;
        MessageBox msnBox;
        
        String loop = "in";
        
		try {
			ObjectFactory objFactory = new ObjectFactory();
			// Runs once: each break leaves the loop early with loop still "in", which the check
			// after the loop turns into a null result.
			do{
				msnBox = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
				msnBox.setText(VersionAction.getNmSistema());

				participante = objFactory.createDocumentoTypeParticipacionesTypeParticipacionType();
		        
		        // Fields are checked in order Remitente, Consignatario, Destino, Producto, and
		        // only the first blank one is reported.
		        if(remitente.getText().trim().equals("")){
		        	msnBox.setMessage("Debe ingresar Remitente");
		        	msnBox.open();
		        	break;
		        }else{
		        	participante.setRemitente(remitente.getText().trim());
		        }
		        
		        if(consignatario.getText().trim().equals("")){
		        	msnBox.setMessage("Debe ingresar Consignatario");
		        	msnBox.open();
		        	break;
		        }else{
		        	participante.setConsignatario(consignatario.getText().trim());
		        }
		        
		        if(destino.getText().trim().equals("")){
		        	msnBox.setMessage("Debe ingresar Destino");
		        	msnBox.open();
		        	break;
		        }else{
		        	participante.setDestino(destino.getText().trim());
		        } 
		        
		        if(producto.getText().trim().equals("")){
		        	msnBox.setMessage("Debe ingresar Producto");
		        	msnBox.open();
		        	break;
		        }else{
		        	participante.setProducto(producto.getText().trim());
		        }
		        
		        // Whatever items.create returns is set on the result, and the pass then counts as
		        // complete.
		        participante.setItems(items.create());
		        loop = "out";
			}while(loop.equals("in"));
			
			if(loop.equals("out")){
				return participante;
			}
			
		} catch (Exception e) {
			// Exceptions are printed and also shown to the user, and then the method returns null.
			e.printStackTrace();
			msnBox = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
			msnBox.setText(VersionAction.getNmSistema());
			msnBox.setMessage("Error en el ingreso de datos (bti.componentes.Participante)");
			msnBox.open();
		}
		
		return null;
	}
	
}
