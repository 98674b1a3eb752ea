package com.galvarex.alive.common.util;

import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Class to allow running methods on threads
 */
public class MethodRunner extends Thread {
    private static final Logger logger = LogManager.getLogger(MethodRunner.class);
    
    /**
     * Set by createRunnerObject and used as is by run(), so that call must happen before the
     * thread starts.
     */
    Method method = null;
    Object object = null;
    Object[] objectArgs = null;

    /**
     * Constructor
     */
    public MethodRunner() {
        super();
    }

    /**
     * Constructor
     *
     * @param name
     */
    public MethodRunner(String name) {
        super(name);
    }

    /**
     * Constructor
     *
     * @param group
     * @param name
     */
    public MethodRunner(ThreadGroup group, String name) {
        super(group, name);
    }

    /**
     * Create a new Thread to run a specific method
     *
     * @param parentObject
     * @param methodName
     * @param arguments
     * @throws SecurityException
     * @throws NoSuchMethodException
     */
    public MethodRunner(Object parentObject, String methodName, Object[] arguments) throws SecurityException, NoSuchMethodException {
        createRunnerObject(parentObject, methodName, arguments);
    }

    /**
     * Set the Thread to run a specific method
     * @param parentObject
     * @param methodName
     * @param arguments
     * @throws SecurityException
     * @throws NoSuchMethodException
     */
    public void createRunnerObject(Object parentObject, String methodName, Object[] arguments) throws SecurityException, NoSuchMethodException {
        // Parameter types come from each argument's runtime class, and getMethod needs an exact
        // match among public methods. A target declared with int, an interface or a superclass
        // parameter is not found, and a null element throws NullPointerException. Null arguments
        // look up a no-argument method.
        @SuppressWarnings("rawtypes")
        Class[] argClasses = null;
        if (arguments != null) {
            argClasses = new Class[arguments.length];
            for (int i = 0; i < arguments.length; i++) {
                argClasses[i] = arguments[i].getClass();
            }
        }
        if (parentObject == null) {
            throw new IllegalArgumentException("Parent object must not be null");
        } else if (parentObject instanceof Class<?>){
            object = null;               // Object is null if it's a static method of a class
            method = ((Class<?>)parentObject).getMethod(methodName, argClasses);
        } else {
            object = parentObject;
            method = parentObject.getClass().getMethod(methodName, argClasses);
        }
        objectArgs = arguments;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    public void run() {
        try {
            // Exceptions thrown by the target arrive wrapped in InvocationTargetException and are
            // only logged. The thread then ends normally, and the caller gets no result.
            method.invoke(object, objectArgs);
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            String errMessage = "Exception during " + method.getName() + " method invokation from MethodRunner." ;
            logger.error(errMessage + ExceptionUtils.getMessage(e), e);
        }
        
    }
}
