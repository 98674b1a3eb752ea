package com.vmware.vcops.service.platform;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The Service request response object.
 * 
 * Follows HTTP-LIKE error codes
 * 
 * HTTP status and message along with a collection of links. 
 */
public class ServiceResponse implements Serializable {

    /**
     * Codes follow HTTP meanings. Only the values listed here have named constants and factory
     * methods.
     */
    public static final int STATUS_OK 						= 200;
    public static final int STATUS_CREATED 					= 201;
    public static final int STATUS_NO_CONTENT 				= 204;
    public static final int STATUS_NOT_MODIFIED 			= 304;
    public static final int STATUS_BAD_REQUEST 				= 400;
    public static final int STATUS_UNAUTHORIZED 			= 401;
    public static final int STATUS_FORBIDDEN 				= 403;
    public static final int STATUS_NOT_FOUND 				= 404;
    public static final int STATUS_METHOD_NOT_ALLOWED		= 405;
    public static final int STATUS_CONFLICT 				= 409;
    public static final int STATUS_SERVER_ERROR 			= 500;
    public static final int STATUS_NOT_IMPLEMENTED 			= 501;

    // cached empty response object
    public static final ServiceResponse SUCCESS_NO_RESULTS = new ServiceResponse( STATUS_OK );

    /**
     * Creates instance of ServiceResponse with status STATUS_OK (200)
     * @param results : Results
     * @return : ServiceResponse
     */
    public static ServiceResponse createOkResponse(Object results) {
        return new ServiceResponse( STATUS_OK, null, results );
    }

    /**
     * Creates instance of ServiceResponse with status STATUS_CREATED (201)
     * @param message : Status message
     * @param results : Results
     * @return : ServiceResponse
     */
    public static ServiceResponse creatCreatedResponse(String message, Object results) {
        return new ServiceResponse( STATUS_CREATED, message, results );
    }

    /**
     * Creates instance of ServiceResponse with status STATUS_NO_CONTENT (204)
     * @param message
     * @return
     */
    public static ServiceResponse createNoContentResponse(String message) {
        return new ServiceResponse( STATUS_NO_CONTENT, message, null );
    }

    /**
     * Creates instance of ServiceResponse with status STATUS_BAD_REQUEST (400)
     * @param message
     * @return
     */
    public static ServiceResponse createBadRequestErrorResponse(String message) {
        return new ServiceResponse( STATUS_BAD_REQUEST, message, null );
    }

    /**
     * Creates instance of ServiceResponse with status STATUS_SERVER_ERROR (500)
     * @param message
     * @param results
     * @return
     */
    public static ServiceResponse createServerErrorResponse(String message, Object results) {
        return new ServiceResponse( STATUS_SERVER_ERROR, message, results );
    }

    /**
     * Creates instance of ServiceResponse with status STATUS_SERVER_ERROR (500)
     * @param message
     * @return
     */
    public static ServiceResponse createServerErrorResponse(String message) {
        return new ServiceResponse( STATUS_SERVER_ERROR, message, null );
    }
    
    public static ServiceResponse createNotFoundErrorResponse(String msg) {
        return new ServiceResponse( STATUS_NOT_FOUND, msg, null );
    }

    /*****************
     * CLASS VARS
     *****************/

    protected final int status;						/* The HTTP status code i.e. 200 for OK */
    protected final String message;					/* The status message */
    /**
     * Stays null until the first addLink(), so toString() prints "links=null" for a response
     * without links.
     */
    protected Collection<Link> links = null;		/* Collection of links */
    protected String jsonResults;	
    /**
     * Transient, so it never travels through Java serialization itself. writeObject() puts it into
     * jsonResults first, and resultsClassname lets getResults() rebuild it.
     */
    protected transient  Object results;			/* The domain specific entity */
    protected final String resultsClassname;

    private static final long serialVersionUID = 1L;
    
    public class Link implements Serializable {

		final public String rel;
		final public String href;
		
		public Link(String rel, String href)
		{
			// Both rel and href must be non-null and non-empty.
			if (rel == null || rel.isEmpty() || href == null || href.isEmpty()) {
				throw new IllegalArgumentException("invalid link - rel: " + rel + ", href: " + href);
			}
			this.rel = rel;
			this.href = href;
		}

		public String toString() {
			return "Link [rel=" + rel + ", href=" + href + "]";
		}
    	
    }


    /*****************
     * CONSTRUCTORS
     *****************/

    public ServiceResponse(int status, String message, Object results) {
        this.status = status;
        this.message = message;
        this.results = results;
        this.jsonResults = null;
        if (results != null) {
            // Records the runtime class, not a declared type, so deserialization recreates the
            // concrete class.
            resultsClassname = results.getClass().getName();
        } else {
            this.resultsClassname = null;
        }
    }
    
    public ServiceResponse(int status) {
    	this(status, null, null);
    }

    public ServiceResponse(int status, String message) {
    	this(status, message, null);
    }

	/*****************
	 * MEMBER FUNCTIONS
	 *****************/
   
    public void addLink(String rel, String href)
    {
    	if (links == null) {
    		links = new ArrayList<Link>();
    	}
    	
    	links.add( new ServiceResponse.Link(rel, href) );
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getJsonResults() {
        // A stored JSON string is preferred. Otherwise the results are serialized on every call
        // without caching.
        if (jsonResults != null) {
            return jsonResults;
        }
        if (results != null) {
            return JsonUtils.getInstance().toJson( this.results );
        }
        return null;
    }

    /**
     * Returns the API results. If no results object is available but a json string is,
     * the string is deserialized into an instance of classOfResults. Returns null if
     * neither is available.
     * 
     * NOTE: this function checks first if results are available
     * and will not deserialize json string if results are available.
     * 
     * @param classOfResults
     *            If the results are only available as a json string, they will be
     *            deserialized into an instance of this class object
     */
    public <T> T getResults(Class<T> classOfResults) {
        if (results != null) {
            // Unchecked cast: a mismatched classOfResults is not detected here. It fails later,
            // where the caller uses the value as T.
            return (T)results;
        } else if ( jsonResults != null && !jsonResults.isEmpty() ) {
            return JsonUtils.getInstance().fromJson( jsonResults, classOfResults );
        } else {
            return null;
        }
    }

    /**
     * checks if the results are serialized as String or as an object
     * if serialized as String, it will parse it as the intended class.
     * Otherwise returns the results object, or null if there is none.
     * 
     * IMPORTANT: class must be accessible by the current classloader
     */
    public Object getResults() 
    {
        if (results != null) {
            return results;
        } 
        else if (jsonResults != null && resultsClassname != null)
        {
            // On success the results are cached and the JSON dropped, so later calls return the
            // same instance without parsing.
            try
            {
                // Uses the class loader of this class. An unknown name throws
                // ClassNotFoundException, which is wrapped below.
                Class<?> classOfResults = Class.forName(resultsClassname);
                if (classOfResults == null) {
                    throw new RuntimeException("invalid class name: " + resultsClassname );
                }
    
                this.results = JsonUtils.getInstance().fromJson( this.jsonResults, classOfResults );
            }
            catch (Exception e) 
            {
                throw new RuntimeException( "failed deserialize from json with error: " + jsonResults + ", classname: " + resultsClassname, e );
            }
    
            if (results != null) {
                this.jsonResults = null;
                return results;
            }
            else {
                throw new RuntimeException( "failed deserialize from json: " + jsonResults + ", classname: " + resultsClassname );
            }
        }
        else {
            return null;
        }
    }


    @Override
    public String toString() {
        return "ServiceResponse [status=" + status + ", message=" + message + ", links=" + links + ", jsonResults=" + jsonResults + ", results=" + results + ", resultsClassname="
                + resultsClassname + "]";
    }

    
    /**
     * this method converts results object into jsonResults (String)
     * for serialization
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        boolean reset = false;
        
        // Converts only when no JSON exists yet. Only a conversion done here is undone after
        // writing.
        if (results != null && jsonResults == null) 
        {
            this.jsonResults = JsonUtils.getInstance().toJson( this.results );
            reset = true; //allows later de-serialization from json
        }

        try {
            out.defaultWriteObject();
        } catch( IOException e ) {
            // probably a serialization issue, pass on
            throw e;
        } finally {
            // Runs even if writing fails, so the in-memory object is left as it was before
            // serialization.
            if (reset) {
            	// drop the temporary json so this object keeps only its results
                this.jsonResults = null;
            }
        }
    }

}
