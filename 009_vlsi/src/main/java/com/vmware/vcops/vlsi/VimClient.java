package com.vmware.vcops.vlsi;

import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vim.AuthorizationManager;
import com.vmware.vim.binding.vim.CustomFieldsManager;
import com.vmware.vim.binding.vim.ExtensionManager;
import com.vmware.vim.binding.vim.InternalServiceInstanceContent;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vim.binding.vim.LocalizationManager;
import com.vmware.vim.binding.vim.PerformanceManager;
import com.vmware.vim.binding.vim.SearchIndex;
import com.vmware.vim.binding.vim.ServiceDirectory;
import com.vmware.vim.binding.vim.ServiceInstance;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vim.event.EventManager;
import com.vmware.vim.binding.vim.view.ViewManager;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vim.vmomi.client.http.HttpProtocolBinding;
import com.vmware.vim.vmomi.core.types.VmodlType;
import com.vmware.vim.vmomi.core.types.VmodlTypeMap;

import java.lang.reflect.Array;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

/**
 * Wraps one vmomi client connection and its service instance content. Manager stubs are created on
 * first use and cached for the life of the object.
 */
public class VimClient {
	private static final Logger log = Logger.getLogger(VimClient.class);

	// client of the connection, also used for closing http connections
	private final Client client;
	private final ServiceInstanceContent serviceInstanceContent;
	private final InternalServiceInstanceContent internalServiceInstanceContent;
	private final ServiceInstance serviceInstance;

	/**
	 * @param client
	 * @param si
	 * @param serviceInstanceContent
	 * @param internalServiceInstanceContent
	 */
	public VimClient(
		final Client client,
		final ServiceInstance si,
		final ServiceInstanceContent serviceInstanceContent,
		final InternalServiceInstanceContent internalServiceInstanceContent
		)
	{
		super();
		this.client = client;
		this.serviceInstance = si;
		this.serviceInstanceContent = serviceInstanceContent;
		this.internalServiceInstanceContent = internalServiceInstanceContent;
	}

	/**
	 * @return the client
	 */
	public Client getClient() {
		return client;
	}

	/**
	 * @return the serviceInstanceContent
	 */
	public ServiceInstanceContent getServiceInstanceContent() {
		return serviceInstanceContent;
	}

	public InternalServiceInstanceContent getInternalServiceInstanceContent() {
		return internalServiceInstanceContent;
	}

	/**
	 * @return the serviceInstance
	 */
	public ServiceInstance getServiceInstance() {
		return serviceInstance;
	}

	/**
	 * @return the performanceManager
	 */
	public PerformanceManager getPerformanceManager() {
		
		// Double-checked creation. The outer test skips the lock once the stub exists; the inner
		// test stops two racing threads from each creating a stub. The other manager getters
		// follow the same pattern on the shared syncObj.
		if (this.performanceManager == null) {
			synchronized (syncObj) {
                if (this.performanceManager == null) {
                	this.performanceManager = this.client.createStub(
                    		PerformanceManager.class, 
                    		this.serviceInstanceContent.getPerfManager()
                    		);
                }
			}
		}
		
		return this.performanceManager;
	}

	/**
	 * @return the authorizationManager
	 */
	public AuthorizationManager getAuthorizationManager() {	
		if (this.authorizationManager == null) {
			synchronized (syncObj) {
                if (this.authorizationManager == null) {
                	this.authorizationManager = this.client.createStub(
                    		AuthorizationManager.class, 
                    		this.serviceInstanceContent.getAuthorizationManager()
                    		);
                }
			}
		}
		
		return this.authorizationManager;
	}

	/**
	 * @return the licenseManager
	 */
	public LicenseManager getLicenseManager() {
		if (this.licenseManager == null) {
			synchronized (syncObj) {
                if (this.licenseManager == null) {
                	this.licenseManager = this.client.createStub(
                    		LicenseManager.class, 
                    		this.serviceInstanceContent.getLicenseManager()
                    		);
                }
			}
		}
		
		return this.licenseManager;
	}

	/**
	 * @return the propertyCollector
	 */
	public PropertyCollector getPropertyCollector() {
		if (this.propertyCollector == null) {
			synchronized (syncObj) {
                if (this.propertyCollector == null) {
                	this.propertyCollector = this.client.createStub(
                    		PropertyCollector.class, 
                    		this.serviceInstanceContent.getPropertyCollector()
                    		);
                }
			}
		}
		
		return this.propertyCollector;
	}

	/**
	 * @return the eventManager
	 */
	public EventManager getEventManager() {
		if (this.eventManager == null) {
			synchronized (syncObj) {
                if (this.eventManager == null) {
                	this.eventManager = this.client.createStub(
                    		EventManager.class, 
                    		this.serviceInstanceContent.getEventManager()
                    		);
                }
			}
		}
		
		return this.eventManager;
	}

	/**
	 * @return the extensionManager
	 */
	public ExtensionManager getExtensionManager() {
		if (this.extensionManager == null) {
			synchronized (syncObj) {
                if (this.extensionManager == null) {
                	this.extensionManager = this.client.createStub(
                    		ExtensionManager.class, 
                    		this.serviceInstanceContent.getExtensionManager()
                    		);
                }
			}
		}
		
		return this.extensionManager;
	}

	/**
	 * @return the localizationManager
	 */
	public LocalizationManager getLocalizationManager() {
		if (this.localizationManager == null) {
			synchronized (syncObj) {
                if (this.localizationManager == null) {
                	this.localizationManager = this.client.createStub(
                    		LocalizationManager.class, 
                    		this.serviceInstanceContent.getLocalizationManager()
                    		);
                }
			}
		}
		
		return this.localizationManager;
	}

	public AboutInfo getAboutInfo() {
		return this.serviceInstanceContent.getAbout();
	}

	/**
	 * @return the sessionManager
	 */
	public SessionManager getSessionManager() {
		if (this.sessionManager == null) {
			synchronized (syncObj) {
                if (this.sessionManager == null) {
                	this.sessionManager = this.client.createStub(
                    		SessionManager.class, 
                    		this.serviceInstanceContent.getSessionManager()
                    		);
                }
			}
		}
		
		return this.sessionManager;
	}


	/**
	 * @return the customFieldsManager
	 */
	public CustomFieldsManager getCustomFieldsManager() {
		if (this.customFieldsManager == null) {
			synchronized (syncObj) {
                if (this.customFieldsManager == null) {
                	this.customFieldsManager = this.client.createStub(
                    		CustomFieldsManager.class, 
                    		this.serviceInstanceContent.getCustomFieldsManager()
                    		);
                }
			}
		}
		
		return this.customFieldsManager;
	}
	
	/**
	 * @return the viewManager
	 */
	public ViewManager getViewManager() {
		if (this.viewManager == null) {
			synchronized (syncObj) {
                if (this.viewManager == null) {
                	this.viewManager = this.client.createStub(
                    		ViewManager.class, 
                    		this.serviceInstanceContent.getViewManager()
                    		);
                }
			}
		}
		
		return this.viewManager;
	}
	
	/**
	 * @return the searchIndex
	 */
	public SearchIndex getSearchIndex() {
		if (this.searchIndex == null) {
			synchronized (syncObj) {
                if (this.searchIndex == null) {
                	this.searchIndex = this.client.createStub(
                    		SearchIndex.class, 
                    		this.serviceInstanceContent.getSearchIndex()
                    		);
                }
			}
		}
		
		return this.searchIndex;
	}
	
	
	/**
	 * @return the ServiceDirectory, created from the internal service instance content
	 */
	public ServiceDirectory getServiceDirectory() {
	    if (this.serviceDirectory == null) {
            synchronized (syncObj) {
                if (this.serviceDirectory == null) {
                    this.serviceDirectory = this.client.createStub(
                        ServiceDirectory.class, 
                        this.internalServiceInstanceContent.getServiceDirectory()
                        );
                }
            }
        }
		
		return this.serviceDirectory;
    }

	
	/**
	 * Get a particular managed object by its reference
	 * @param mor
	 * @return ManagedObject, or null if the reference is null or its class cannot be resolved
	 * 
	 * The managed object class is resolved dynamically from the vmodl type map.
	 * 
	 */
	
	public ManagedObject getManagedObject(
			final ManagedObjectReference mor
			)
	{
		if (mor == null) {
			return null;
		}
		final String type = mor.getType(); 
		
		final Class moClass = getMoClass(type);
		
		if (moClass == null) {
			log.error(String.format("Unable to dynamically load the class %s", type));
			return null;
		}

		// Unlike the manager getters, a new stub is created on every call.
		return this.client.createStub(moClass, mor);
	}

	/**
	 * Get a particular managed object class by its type
	 * @param type
	 * @return the class of the type
	 */
	private Class<?> getMoClass(
			final String type
			)
	{
		if (type == null) {
			return null;
		}
		final VmodlTypeMap typeMap = VmodlTypeMap.Factory.getTypeMap();
		final VmodlType vmodlType = typeMap.getVmodlType(type);
		return vmodlType.getTypeClass();
	}

	/**
	 * Get the managed objects for all their references, all of the type of the first one.
	 * @param mors
	 * @return the managed objects
	 */
		
	public ManagedObject[] getManagedObjects(
			final ManagedObjectReference[] mors 
			)
	{
		return getManagedObjects(mors, false);	
	}
	/**
	 * Get the managed objects for all their references.
	 * @param mors
	 * @param mixedType true if the references may be of different types
	 * @return the managed objects
	 * 
	 * The managed object classes are resolved dynamically from the vmodl type map.
	 * 
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ManagedObject[] getManagedObjects(
			final ManagedObjectReference[] mors,
			boolean mixedType
			)
	{
		
		if (mors == null || mors.length == 0) {
			return new ManagedObject[0];
		}
		
		// Fallback when the first reference's class cannot be resolved: an untyped ManagedObject
		// array.
		Object mos = new ManagedObject[mors.length];
		try {
			Class moClass = null; 
			// for a single type, build an array of that type
			if (!mixedType) {
				moClass = getMoClass(mors[0].getType());
				if (moClass != null) {
				// Arrays are covariant, so this typed array passes the cast at the return, and
				// callers may cast it to the concrete array type.
				mos = Array.newInstance(moClass, mors.length);
				}
			}
			// In single-type mode every reference is assumed to share the first one's type. A stub
			// of another type makes Array.set throw; the catch logs it, and the remaining slots
			// stay null.
			for (int i = 0; i < mors.length; i++) {
				if (mixedType) {
					moClass = getMoClass(mors[i].getType());
					if (moClass == null) {
						log.warn(String.format("Unable to dynamically load the class %s", mors[i].getType()));
						// Unresolvable entries leave a null slot, so the result always has the
						// same length as mors and indexes still line up.
						continue;
					}
				}
				Array.set(mos, i, this.client.createStub(moClass, mors[i]));
			}
				

		}
		catch (Exception e) {
			log.error("Cannot create ManagedObject due to ", e);
		}
		
		return (ManagedObject[]) mos;
	}
	
	/*
	 * Utility method to implement Getters and Setters for all
	 * timeout configurable connection params 
	 */
	private int getTimeout( String param) {
		
		// Assumes the binding is HTTP and backed by DefaultHttpClient; otherwise these casts throw
		// ClassCastException.
		HttpProtocolBinding binding = (HttpProtocolBinding) this.client.getBinding();
		DefaultHttpClient httpClient = (DefaultHttpClient) binding.getImpl();
				
		Object timeout = httpClient.getParams().getParameter(param);
		
		if (timeout != null) {
			log.debug("current timeout for "+param+"is "+timeout.toString()+" ms ");
			// The stored value must be an Integer, as setTimeout stores it. -1 means unset, which
			// differs from 0; HttpClient treats 0 as no timeout.
			return ((Integer) timeout).intValue();
		}
		
		return -1;
	}
	
	private void setTimeout( String param, int timeout) {
		
		HttpProtocolBinding binding = (HttpProtocolBinding) this.client.getBinding();
		DefaultHttpClient httpClient = (DefaultHttpClient) binding.getImpl();
			
		// Changes the underlying HttpClient itself, so every later request through this client
		// uses the new value.
		httpClient.getParams().setParameter(param, timeout);
		log.debug("Set "+param+" to "+timeout+" ms ");
	}
	
	
	/**
	 * Get the read timeout associated with the service instance
	 * @return the read timeout in milliseconds, or -1 if not set
	 */
	public int getReadTimeout() {
		// HttpClient socket timeout, the longest wait for data on an open connection.
		return getTimeout( "http.socket.timeout" ); 
	}
	
	/**
	 * Set the read timeout in milliseconds
	 * @param timeout - in milliseconds
	 */
	public void setReadTimeout( int timeout) {
		setTimeout( "http.socket.timeout",timeout );
	}
	
	/**
	 * Set connection timeout
	 * @param timeout - in milliseconds
	 */
	public void setConnectionTimeout( int timeout) {
		// HttpClient connect timeout, the longest wait to establish a connection.
		setTimeout( "http.connection.timeout", timeout );
	}
	
	public int getConnectionTimeout() {		
		return  getTimeout( "http.connection.timeout");
	}
	
	/**
	 * return HTTPClient associated with this VimClient
	 * @return the http client
	 */
	public DefaultHttpClient getHttpClient() {

		HttpProtocolBinding binding = (HttpProtocolBinding) this.client.getBinding();
		DefaultHttpClient httpClient = (DefaultHttpClient) binding.getImpl();
		
		return httpClient;
	}
	
	/*
	 * Connection configuration parameters such as time out and proxy
	 */
	public HttpConfiguration getHttpConfiguration() {

		final HttpProtocolBinding binding = (HttpProtocolBinding) this.client.getBinding();
		return binding.getConfiguration();
	}
	
	/*
	 * Lazily created managers
	 */
	
	private PerformanceManager performanceManager = null;
	private AuthorizationManager authorizationManager = null;
	private LicenseManager licenseManager = null;
	private PropertyCollector propertyCollector = null;
	private EventManager eventManager = null;
	private ExtensionManager extensionManager = null;
	private LocalizationManager localizationManager = null;
	private SessionManager sessionManager = null;
	private CustomFieldsManager customFieldsManager = null;
	private ViewManager viewManager = null;
	private SearchIndex searchIndex = null;
	private ServiceDirectory serviceDirectory = null;
	
	/**
	 * A single lock guards the creation of every cached manager.
	 */
	private Object syncObj = new Object(); 

	/*
	 * Cached vCenter SSL certificate thumbprint
	 */
	private String vCenterCertificateThumbprint = null;

	/**
	 * Only stored here; nothing else in this class reads it.
	 */
	public void setvCenterThumbprint(String vCenterCertificateThumbprint) {
		this.vCenterCertificateThumbprint = vCenterCertificateThumbprint;
	}
	public String getvCenterThumbprint() {
		return 	this.vCenterCertificateThumbprint;
	}
	
	
}
