/* Stand-in for the vSphere vmomi client (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.client.http;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP link of a client to its endpoint. A call goes as one POST whose body is the Java
 * serialization of {type, value, method, args}; the answer is {result, fault}. The session
 * travels in the vmware_soap_session cookie kept by the HttpClient.
 */
@SuppressWarnings("deprecation")
public class HttpProtocolBinding {
    private final URI endpointUri;
    private final HttpConfiguration configuration;
    private final DefaultHttpClient httpClient;

    public HttpProtocolBinding(URI endpointUri, HttpConfiguration configuration, DefaultHttpClient httpClient) {
        this.endpointUri = endpointUri;
        this.configuration = configuration;
        this.httpClient = httpClient;
    }

    public URI getEndpointUri() {
        return endpointUri;
    }

    public HttpConfiguration getConfiguration() {
        return configuration;
    }

    /** @return the HttpClient the calls go through */
    public Object getImpl() {
        return httpClient;
    }

    /**
     * Sends one call.
     * @return the result; a fault the server raised is thrown
     */
    public Object invoke(ManagedObjectReference ref, String method, Object[] args) throws Throwable {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(body);
        out.writeObject(new Object[] { ref.getType(), ref.getValue(), method, args });
        out.close();
        HttpPost post = new HttpPost(endpointUri);
        post.setEntity(new ByteArrayEntity(body.toByteArray()));
        HttpResponse response = httpClient.execute(post);
        byte[] answer = EntityUtils.toByteArray(response.getEntity());
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            throw new IOException("Call " + method + " failed: " + response.getStatusLine());
        }
        Object[] reply = (Object[]) new ObjectInputStream(new java.io.ByteArrayInputStream(answer)).readObject();
        if (reply[1] != null) {
            throw (Throwable) reply[1];
        }
        return reply[0];
    }
}
