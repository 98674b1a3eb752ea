package com.vmware.workflow.common;

/**
 * <pre>
 * To be used for objects serialization.
 * It should be implemented by the all classes that implement a
 * serialization-deserialization process.
 * <p>
 * Serialize() : dehydrate the object into a TXClass object
 * Deserialize() : rehydrate the object from a TXClass object
 * </pre>
 *
 * 
 */
public interface InterNodeProcessor {

    /**
     * Return correct class object or null value.
     * 
     * @return -- object that encapsulates data for the rpc server side only
     */
    TXClass serialize();

    /**
     * Restore the object from the given transfer object.
     * 
     */
    void deserialize(TXClass obj);

    /**
     * Main data processor.
     * The server side only.
     * 
     * @return boolean true or false value depending on the result of target
     *         work.
     */
    Boolean process();
}
