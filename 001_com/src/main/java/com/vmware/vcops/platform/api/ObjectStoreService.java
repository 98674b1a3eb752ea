/*
 * Object-typed store API built on KVStoreService.KVStoreEntry: plain get and put, puts that return
 * generated ids, and version-checked updates that can throw VersionMismatchException. Converter
 * defines a two-way string form for objects; JaxbConverter implements it with JAXB XML, creating
 * one Marshaller and one Unmarshaller per instance from the given JAXBContext and reusing them for
 * every call.
 */
package com.vmware.vcops.platform.api;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang.Validate;

/**
 * <p>Stores objects as {@link KVStoreService.KVStoreEntry} entries.
 */
public interface ObjectStoreService<T> {
    KVStoreService.KVStoreEntry<T> getObject(String id);
    List<KVStoreService.KVStoreEntry<T>> getAllObjects(Set<String> ids);
    void putOrUpdateObject(KVStoreService.KVStoreEntry<T> entry);
    /**
     * @return the id of the stored entry
     */
    String putObject(T object);
    /**
     * @return the ids of the objects that were added
     */
    List<String> putAllObjects(List<? extends T> objectList);
    void putOrUpdateAllObjects(List<KVStoreService.KVStoreEntry<T>> entries);
    void checkVersionAndUpdate(KVStoreService.KVStoreEntry<T> entry) throws KVStoreService.VersionMismatchException;
    void checkVersionAndUpdateAll(Collection<KVStoreService.KVStoreEntry<T>> entries) throws KVStoreService.VersionMismatchException;

    interface Converter {
        <T> T fromString(Class<T> clazz, String stringContent);
        <T> String toString(Class<T> clazz, T pojoContent);
    }

    class JaxbConverter implements Converter {
        private final Unmarshaller unmarshaller;
        private final Marshaller marshaller;

        /**
         * A null context fails fast with IllegalArgumentException; a JAXBException from creating
         * either marshaller propagates to the caller.
         */
        public JaxbConverter(JAXBContext jaxbContext) throws JAXBException {
            Validate.notNull(jaxbContext, "JAXBContext cannot be null!");
            this.unmarshaller = jaxbContext.createUnmarshaller();
            this.marshaller = jaxbContext.createMarshaller();
        }

        @Override
        public <T> T fromString(Class<T> clazz, String stringContent) {
            try {
                // DTDs and external entities are not processed
                XMLInputFactory inputFactory = XMLInputFactory.newFactory();
                inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                // Parsing through a StAX reader lets the two properties above take effect before
                // JAXB sees the input.
                XMLStreamReader reader = inputFactory.createXMLStreamReader(new StringReader(stringContent));
                // Unmarshalling against clazz binds the root element to that type even if its
                // element name is not registered in the context, which is why a JAXBElement
                // wrapper comes back.
                JAXBElement<T> e = unmarshaller.unmarshal(reader, clazz);
                return e.getValue();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public <T> String toString(Class<T> clazz, T pojoContent) {
            StringWriter sw = new StringWriter();
            try {
                // pojoContent must be something the JAXBContext can marshal as a root element,
                // otherwise marshal throws JAXBException, rethrown here unchecked.
                marshaller.marshal(pojoContent, sw);
            } catch (JAXBException e) {
                throw new RuntimeException(e);
            }

            return sw.toString();
        }
    }
}
