/*
 * Keeps one JAXB context per root class in a static map, so the context for a class is created
 * only once. Callers first get the instance for their class with getInstance, then ask it for a
 * new marshaller or unmarshaller on each call.
 */
package com.quatelor.common.persistence;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * One shared JAXBContext per root class; marshallers and unmarshallers are created per call (not thread-safe).
 */
public final class JAXBContextSingleton {

    private static final Map<Class<?>, JAXBContextSingleton> INSTANCES = new HashMap<>();

    private final JAXBContext _context;

    private JAXBContextSingleton(JAXBContext context) {
        _context = context;
    }

    /**
     * Synchronized because the static HashMap is read and filled here. The first call for a class
     * creates and stores the context, and later calls return that same instance. If context
     * creation throws a JAXBException, it propagates and nothing is stored.
     */
    public static synchronized JAXBContextSingleton getInstance(Class<?> rootClass) throws JAXBException {
        JAXBContextSingleton instance = INSTANCES.get(rootClass);
        if (instance == null) {
            instance = new JAXBContextSingleton(JAXBContext.newInstance(rootClass));
            INSTANCES.put(rootClass, instance);
        }
        return instance;
    }

    public Marshaller getMarshaller() throws JAXBException {
        return _context.createMarshaller();
    }

    public Unmarshaller getUnmarshaller() throws JAXBException {
        return _context.createUnmarshaller();
    }
}
