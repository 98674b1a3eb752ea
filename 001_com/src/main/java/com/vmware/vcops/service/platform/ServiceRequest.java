/*
 * Serializable request addressed to a service by id, with an HTTP method, a URI, a query string
 * and an optional body. The body is held either as an object in a transient field or as JSON text.
 * writeObject converts the object to JSON for serialization. On the receiving side, getBody()
 * rebuilds the object from that text using the class name captured at construction. Apart from the
 * moment inside writeObject, this class's methods keep at most one of body and jsonBody non-null.
 */
package com.vmware.vcops.service.platform;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

public class ServiceRequest implements Serializable
{
    public static enum HTTPMethod { GET, POST, PUT, PATCH, DELETE }

    protected final String serviceId;
    protected final HTTPMethod method;

    protected final String URI;
    protected final String queryString;

    // "dual" body representation: the body object (transient) or its json form
    protected String jsonBody;
    protected transient Object body;
    /**
     * Taken from the body given to the constructor and never updated, so setJsonBody does not
     * change the class that a later getBody() call deserializes into.
     */
    protected final String classOfBody;

    private static final long serialVersionUID = 1L;

    public ServiceRequest(String serviceId, HTTPMethod method, String URI,
            String queryString, Object body) {

        if (serviceId == null || serviceId.isEmpty()) {
            throw new IllegalArgumentException("a service id must be provided");
        }

        if (method == null) {
            throw new IllegalArgumentException("the http method must be provided");
        }

        this.serviceId = serviceId;
        this.method = method;
        this.URI = URI;
        this.queryString = queryString;
        this.body = body;

        if (body != null) {
            this.classOfBody = body.getClass().getName();
        } else {
            this.classOfBody = null;
        }

        this.jsonBody = null;
    }

    public ServiceRequest(String serviceId, HTTPMethod method, String URI,
            String queryString) {

        this(serviceId, method, URI, queryString, null);
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public HTTPMethod getHTTPMethod() {
        return this.method;
    }

    public String getURI() {
        // A null or empty URI reads as the root path.
        if (URI == null || URI.isEmpty()) {
            return "/";
        }

        return URI;
    }

    public String [] getURIPathTokens() {
        if(URI == null || URI.isEmpty()) {
            return null;
        }

        return ServiceUtils.parseURIPath(URI);
    }

    public String getQueryString() {
        return this.queryString;
    }

    public Map<String, String> getQueryParams() {
        // Only null gives null; an empty query string is still handed to the parser.
        if (queryString == null) {
            return null;
        }

        return ServiceUtils.parseQueryString(queryString);
    }
    
    public <T> T getBody(Class<T> classOfT) {
        if (body != null) {
            if (classOfT.isInstance(body)) {
                return classOfT.cast(body);
            } else {
                // A body of another class throws here rather than being converted, even if its
                // JSON would fit the requested class.
                throw new RuntimeException("incorrect class, expected: " + body.getClass().getName()+ ", requested: "+classOfT.getName());
            }
        } else if (jsonBody != null) {
            // Parses on every call and does not cache the result, unlike getBody().
            return JsonUtils.getInstance().fromJson(jsonBody, classOfT);
        }

        return null;
    }

    public Object getBody() {
        if (body != null) {
            return body;
        }

        if (jsonBody != null) {
            try {
                // For a request built without a body, classOfBody is null, so JsonUtils throws
                // "class name missing" and that is rethrown with advice to call getBody(Class).
                body = JsonUtils.getInstance().fromJson(jsonBody, classOfBody);
            }catch (Exception e) {
                throw new RuntimeException("the class of the body is not known and must be provided, call the api getBody(Class<T>) instead", e);
            }

            if (body != null) {
                // Caches the object and drops the text, so only one representation is kept.
                jsonBody = null;
                return body;
            }
        }
        return null;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
        this.body = null;
    }

    public String getJsonBody() {
        if (jsonBody != null) {
            return jsonBody;
        }
        if (body != null) {
            // Serialized on each call and not stored; a String body comes back unchanged.
            return JsonUtils.getInstance().toJson(body);
        }
        return null;
    }

    public String getBodyClassname() {
        return this.classOfBody;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        boolean reset = false;

        // the body is transient, so write it out as json
        if (body != null) {
            jsonBody = JsonUtils.getInstance().toJson(body);
            // The reset flag makes the finally block clear only JSON generated here. JSON set
            // through setJsonBody is written and kept as it is, and generated JSON is cleared
            // again even if writing fails.
            reset = true;
        }
        try{
            out.defaultWriteObject();
        } finally {
            if (reset) {
                jsonBody = null;
            }
        } 
    }

    // to be called "internally" only
    Object getActualBody() {
        return body;
    }

    // to be called "internally" only
    <T> T getActualBody(Class<T> classOfT) {
        if (body == null) {
            return null;
        }
        // Throws ClassCastException for a wrong class and never parses jsonBody.
        return classOfT.cast(body);
    }

    // to be called "internally" only
    String getActualJsonBody() {
        return jsonBody;
    }

    @Override
    public String toString() {
        return "ServiceRequest [serviceId=" + serviceId + ", method=" + method
                + ", URI=" + URI + ", queryString=" + queryString + ", body="
                + body + ", jsonBody=" + jsonBody + ", classOfBody="
                + classOfBody + "]";
    }
}
