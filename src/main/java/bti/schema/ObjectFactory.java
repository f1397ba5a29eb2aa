/*
 * Serves as the JAXB context for the bti.schema document tree and as the factory for its content
 * objects. Two static tables describe the schema to the runtime base class. One maps each content
 * interface to the name of its implementation class; the other maps the root element "Documento"
 * in the empty namespace to the Documento interface. Both tables are wrapped in the shared
 * grammarInfo that the constructor passes to the base class. The typed create methods build
 * implementation objects directly, without going through those tables.
 */
package bti.schema;

import bti.schema.impl.DocumentoImpl;
import bti.schema.impl.DocumentoTypeImpl;
import bti.schema.impl.JAXBVersion;
import bti.schema.impl.runtime.DefaultJAXBContextImpl;
import bti.schema.impl.runtime.GrammarInfo;
import bti.schema.impl.runtime.GrammarInfoImpl;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

public class ObjectFactory
    extends DefaultJAXBContextImpl
{

    /**
     * Keyed by interface Class, with the implementation's fully qualified name as the value;
     * nested implementation names use dots, as written here.
     */
    private static HashMap defaultImplementations = new HashMap(16, 0.75F);
    private static HashMap rootTagMap = new HashMap();
    /**
     * Static field initializers run in textual order before the static block. So this
     * GrammarInfoImpl receives the two map objects while they are still empty, and the block below
     * fills them afterwards.
     */
    public static final GrammarInfo grammarInfo = new GrammarInfoImpl(rootTagMap, defaultImplementations, bti.schema.ObjectFactory.class);
    public static final Class version = JAXBVersion.class;

    static  {
        defaultImplementations.put(bti.schema.DocumentoType.ParticipacionesType.ParticipacionType.ItemsType.class, "bti.schema.impl.DocumentoTypeImpl.ParticipacionesTypeImpl.ParticipacionTypeImpl.ItemsTypeImpl");
        defaultImplementations.put(bti.schema.DocumentoType.ParticipacionesType.ParticipacionType.class, "bti.schema.impl.DocumentoTypeImpl.ParticipacionesTypeImpl.ParticipacionTypeImpl");
        defaultImplementations.put(bti.schema.DocumentoType.LocomotorasType.class, "bti.schema.impl.DocumentoTypeImpl.LocomotorasTypeImpl");
        defaultImplementations.put(bti.schema.DocumentoType.ParticipacionesType.ParticipacionType.ItemsType.ItemType.class, "bti.schema.impl.DocumentoTypeImpl.ParticipacionesTypeImpl.ParticipacionTypeImpl.ItemsTypeImpl.ItemTypeImpl");
        defaultImplementations.put(bti.schema.DocumentoType.ParticipacionesType.class, "bti.schema.impl.DocumentoTypeImpl.ParticipacionesTypeImpl");
        defaultImplementations.put(bti.schema.DocumentoType.class, "bti.schema.impl.DocumentoTypeImpl");
        defaultImplementations.put(bti.schema.DocumentoType.LocacionesType.class, "bti.schema.impl.DocumentoTypeImpl.LocacionesTypeImpl");
        defaultImplementations.put(bti.schema.Documento.class, "bti.schema.impl.DocumentoImpl");
        defaultImplementations.put(bti.schema.DocumentoType.LocomotorasType.LocomotoraType.class, "bti.schema.impl.DocumentoTypeImpl.LocomotorasTypeImpl.LocomotoraTypeImpl");
        defaultImplementations.put(bti.schema.DocumentoType.LocacionesType.LocacionType.class, "bti.schema.impl.DocumentoTypeImpl.LocacionesTypeImpl.LocacionTypeImpl");
        // Only this element name maps to a root class, so Documento is the one top-level element
        // the table lists.
        rootTagMap.put(new QName("", "Documento"), bti.schema.Documento.class);
    }

    /**
     * Every instance shares the same static grammarInfo.
     */
    public ObjectFactory() {
        super(grammarInfo);
    }

    /**
     * Delegates to the base context, which resolves the interface through the registered grammar.
     */
    public Object newInstance(Class javaContentInterface)
        throws JAXBException
    {
        return super.newInstance(javaContentInterface);
    }

    /**
     * Property reads and writes go straight to the base class; nothing is added or filtered here.
     */
    public Object getProperty(String name)
        throws PropertyException
    {
        return super.getProperty(name);
    }

    public void setProperty(String name, Object value)
        throws PropertyException
    {
        super.setProperty(name, value);
    }

    /**
     * Each create method returns a new implementation instance of the matching nested type.
     * Callers then fill it and attach it to its parent object.
     */
    public bti.schema.DocumentoType.ParticipacionesType.ParticipacionType.ItemsType createDocumentoTypeParticipacionesTypeParticipacionTypeItemsType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.ParticipacionesTypeImpl.ParticipacionTypeImpl.ItemsTypeImpl();
    }

    public bti.schema.DocumentoType.ParticipacionesType.ParticipacionType createDocumentoTypeParticipacionesTypeParticipacionType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.ParticipacionesTypeImpl.ParticipacionTypeImpl();
    }

    public bti.schema.DocumentoType.LocomotorasType createDocumentoTypeLocomotorasType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.LocomotorasTypeImpl();
    }

    public bti.schema.DocumentoType.ParticipacionesType.ParticipacionType.ItemsType.ItemType createDocumentoTypeParticipacionesTypeParticipacionTypeItemsTypeItemType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.ParticipacionesTypeImpl.ParticipacionTypeImpl.ItemsTypeImpl.ItemTypeImpl();
    }

    public bti.schema.DocumentoType.ParticipacionesType createDocumentoTypeParticipacionesType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.ParticipacionesTypeImpl();
    }

    public bti.schema.DocumentoType createDocumentoType()
        throws JAXBException
    {
        return new DocumentoTypeImpl();
    }

    public bti.schema.DocumentoType.LocacionesType createDocumentoTypeLocacionesType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.LocacionesTypeImpl();
    }

    /**
     * Builds the root content object, the one tied to the "Documento" element in rootTagMap.
     */
    public bti.schema.Documento createDocumento()
        throws JAXBException
    {
        return new DocumentoImpl();
    }

    public bti.schema.DocumentoType.LocomotorasType.LocomotoraType createDocumentoTypeLocomotorasTypeLocomotoraType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.LocomotorasTypeImpl.LocomotoraTypeImpl();
    }

    public bti.schema.DocumentoType.LocacionesType.LocacionType createDocumentoTypeLocacionesTypeLocacionType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.LocacionesTypeImpl.LocacionTypeImpl();
    }

}
