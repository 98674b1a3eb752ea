package com.galvarex.alive.common.communication.task;

import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.io.input.ClassLoaderObjectInputStream;

public class TaskFunction<T> extends Task {

	private static final long serialVersionUID = -6158644424027265448L;

	// Function to call on the target node
    private String funcName;           

    // Serialized object containing all function arguments
    private byte[] byteArray;
    
    /**
     * Create the task with the enclosed function to send to remote node
     * @param collectorId the collectorId if it exists
     * @param function the function to execute
     * @param userContextParam the context to execute as
     * @param arguments the arguments to provide to the function
     * @throws IOException thrown if the arguments could not be serialized
     */
    public TaskFunction(final int collectorId, final String function, final UserContext userContextParam, final Object[] arguments) throws IOException {
        super(collectorId);
        funcName = function;
        userContext = userContextParam;
        
        try {
            byteArray = serializeObject(arguments);
        } catch (final IOException exception) {
            throw new IOException("Failed to serialize arguments", exception);
        }
    }
    
    /**
     * Creating the response data
     * @param task Task of the original request
     * @param functionResult Result of the function
     * @throws IOException thrown if the result could not be serialized
     */
    public TaskFunction(final TaskFunction<T> task, final GenericResult<T> functionResult) throws IOException {
        super(task);
        
        funcName = task.funcName;
        try {
            byteArray = serializeObject(functionResult);
        } catch (final IOException ex) {
            throw new IOException("Failed to serialize function result object", ex);
        }
    }
    
    /**
     * Copy of the task that does not contain the function arguments
     * @param task the task to copy
     */
    public TaskFunction(final TaskFunction<T> task) {
        super(task);
        
        funcName = task.funcName;

        // The serialized arguments are not copied
        byteArray = null;
    }
    
    @Override
    public String getName() {
        return "Task Function";
    }

    @Override
    public void processTask(final ITaskHandler handler) {
        handler.handleTaskFunction(this);
    }
    
    /**
     * @return method name to invoke
     */
    public String getFunctionName() { 
        return funcName; 
    }       
    
    @Override
    public String getDetails() {
        return funcName;
    }


    /**
     * De-serialize function arguments in the byte array.
     *            
     * @return Function arguments
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public Object[] deserializeArguments() throws IOException, ClassNotFoundException {
        if (isResponse()) {
            throw new IllegalStateException("Function cannot be called on a response task"); 
        }
        
        ObjectInputStream ois = null;
        try {
            final ByteArrayInputStream bis = new ByteArrayInputStream(this.byteArray);
            ois = new ClassLoaderObjectInputStream(Thread.currentThread().getContextClassLoader(), bis);
            final Object object = ois.readObject();
            ois.close();
            ois = null;
            return (Object[])object;
        } finally {
            if (ois != null) {
                ois.close();
            }
        }
    }
        
    /**
     * De-serialize result of the function in the byte array.
     * 
     * @return Result of the function
     * @throws IOException 
     * @throws ClassNotFoundException 
     */
    public GenericResult<T> deserializeFunctionResult() throws IOException, ClassNotFoundException {
        if (isResponse()) {
            if (this.byteArray != null) {
                ObjectInputStream ois = null;
                try {
                    final ByteArrayInputStream bis = new ByteArrayInputStream(this.byteArray);
                    ois = new ClassLoaderObjectInputStream(Thread.currentThread().getContextClassLoader(), bis);
                    final Object object = ois.readObject();
                    ois.close();
                    ois = null;
                    return (GenericResult<T>)object;
                } finally {
                    if (ois != null) {
                        ois.close();
                    }
                }
            } else {
                throw new IOException("Target node has failed to serialize result object");
            }
        } else {
            throw new IllegalStateException("Function cannot be called on a request task"); 
        }
    }
    
    /**
     * Serialize an object to a byte array
     * @param object the object to serialize
     * @return The object in a byte array
     * @throws IOException 
     */
    private byte[] serializeObject(final Object object) throws IOException {
        ObjectOutputStream oos = null;
        try {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream (bos);
            oos.writeObject(object);

            final byte[] byteArray = bos.toByteArray();
      
            return byteArray;
        } finally {
            if (oos != null) {
                oos.close();
            }
        }   
    }
}
