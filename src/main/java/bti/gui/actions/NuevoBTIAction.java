/*
 * Opens a BTI form in a new closable tab of the folder given by setParent, which has to be set
 * before run; the other setters only feed the form. run hides the main background, builds a
 * scrolled composite and then decides whether to create: when the first tab's title ends in "TIF"
 * it asks first and clears all tabs on Yes. On creation the tab hosts a fixed-size composite
 * holding the BTIForm, and any exception is just printed.
 */
package bti.gui.actions;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import ferroviario.gui.form.BTIForm;
import ferroviario.gui.form.PrincipalForm;
import ferroviario.gui.form.actions.VersionAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

public class NuevoBTIAction extends Action{

	//atributos
	ApplicationWindow window;
	private CTabFolder parent;
	private String[] sms;
	private boolean crear;
	/**
	 * Mode handed unchanged to BTIForm; it stays "NUE" unless setId is called.
	 */
	private String id = "NUE";
	private documentWrapper docIn;
	private String archivo;
	
	//constructor
	public NuevoBTIAction(ApplicationWindow w){
		this.window = w;
		
		setText("BTI");
	}

	public void setParent(CTabFolder parent) {
		this.parent = parent;
	}

	public void setSms(String[] sms) {
		this.sms = sms;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDocIn(documentWrapper docIn) {
		this.docIn = docIn;
	}

	public void setArchivo(String archivo) {
		this.archivo = archivo;
	}
	
    public void run(){
		try{
			// Every BTI, new or opened ("MOD", "ACL"), hides the main background and repaints the
			// folder, so its form shows even as the first tab.
			PrincipalForm.getFondo().setVisible(false);
			parent.setBackground(window.getShell().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			
			ScrolledComposite sComposite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
			sComposite.setBackground(new Color(parent.getDisplay(), 255, 255, 255));
			
			if(parent.getItemCount() > 0){
				CTabItem cti = parent.getItem(0);
				// Takes the last three characters of the first tab's title; only that tab decides
				// whether a TIF is open.
				String validador = cti.getText().substring(cti.getText().length() - 3, cti.getText().length());
				if(validador.equals("TIF")){
					MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
					msnBox.setText(VersionAction.getNmSistema());
					msnBox.setMessage("¿Está seguro de crear un Nuevo BTI y Cerrar el actual TIF?");
					// Only a Yes closes every open tab and allows creation. Any other
					// answer leaves the TIF tabs untouched, creates nothing and drops the unused
					// scrolled composite.
					if(msnBox.open() == SWT.YES){
						int ic = parent.getItemCount();
						// Disposes from the highest index down so the indexes still to visit stay
						// valid as items go away.
						for(int i = ic - 1; i >= 0; i--){
							parent.getItem(i).dispose();
						}
						crear = true;
					}else{
						sComposite.dispose();
						crear = false;
					}
				}else{
					crear = true;
				}
			}else{
				crear = true;
			}
			
			if(crear){
				CTabItem tb = new CTabItem(parent, SWT.CLOSE);
				tb.setControl(sComposite);
				// Counts after the new item exists, so with two tabs open the title reads "Nuevo
				// BTI :: 3".
				tb.setText("Nuevo BTI :: " + parent.getItemCount());
				parent.setSelection(tb);
				
				Composite composite = new Composite(sComposite, SWT.NONE);
				// Fixed 820x825 size; the scrolled composite shows its bars when its view is
				// smaller than this.
				composite.setSize(820, 825);
				composite.setBackground(new Color(parent.getDisplay(), 255, 255, 255));
				
				new BTIForm(composite, id, sms, docIn, archivo, parent);
				
				sComposite.setContent(composite);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    }
}
