/*
 * Supplies adapter descriptions for push adapters whose subclasses provide only a key and a home
 * folder. onDescribe reads describe.xml from ADAPTER_HOME/<home folder>/conf through loadDescribe.
 * The static generateDefaultDescribe instead builds a minimal description in code: one adapter
 * instance resource kind, the names copied per language from SystemAttributeNamesCache, and
 * English names for the adapter and that kind.
 */
package com.galvarex.alive.common.adapters;

import com.galvarex.alive.common.SystemAttributeNamesCache;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.NameDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenAPIAdapter extends PushAdapter {
    private static final String describeFileName = "conf" + File.separator + "describe.xml";
    
    private static final Logger logger = LogManager.getLogger(OpenAPIAdapter.class);
    
    public OpenAPIAdapter() {
       super();
    }
    
    public OpenAPIAdapter(String adapterInstanceName, Integer adapterInstanceId) {
       super(adapterInstanceName, adapterInstanceId);
    }

    public AdapterDescribe onDescribe() {
        return loadDescribe();
    }

    public static AdapterDescribe generateDefaultDescribe(final String adapterKindKey) {
        // For key "Http Post" the resource kind key is "Http Post Adapter Instance".
        final String resourceKindKey = adapterKindKey + " Adapter Instance";
        ResourceKindDescribe resourceKindDescribe = new ResourceKindDescribe();
        resourceKindDescribe.setKey(resourceKindKey);
        // 7: adapter instance resource kind type
        resourceKindDescribe.setType(7);
        // Name key 2 matches the NameDescribe with id 2 added below, which names this resource
        // kind.
        resourceKindDescribe.setNameKey(2);

        // 3: push adapter type
        AdapterDescribe adapterDescribe = new AdapterDescribe(adapterKindKey, Integer.valueOf(1), new ArrayList<ResourceKindDescribe>(), 3);
        adapterDescribe.setVersion(1);
        adapterDescribe.getResourceKinds().add(resourceKindDescribe);

        SystemAttributeNamesCache sysAttrNamesCache = SystemAttributeNamesCache.getInstance();
        List<MultiLanguageDescriptionsDescribe> namesMap = adapterDescribe.getNamesMap();
        MultiLanguageDescriptionsDescribe langDescribe;
        MultiLanguageDescriptionsDescribe engLangDescribe = null;
        // Each language in the cache gets its own new describe entry; the one whose language is
        // "en", in any case, is kept to receive the two names added below.
        for(MultiLanguageDescriptionsDescribe sysLangDescribe : sysAttrNamesCache.sysAttrNames) {
            langDescribe = new MultiLanguageDescriptionsDescribe(sysLangDescribe.getLang(), sysLangDescribe.getNames());
            namesMap.add(langDescribe);
            if(sysLangDescribe.getLang().equalsIgnoreCase("en")) {
                engLangDescribe = langDescribe;
            }
        }

        // Without an English entry in the cache, one is created so the adapter and resource kind
        // names still have a place.
        if(engLangDescribe == null) {
            engLangDescribe = new MultiLanguageDescriptionsDescribe("en");
            namesMap.add(engLangDescribe);
        }

        List<NameDescribe> nameDescribeList = new ArrayList<NameDescribe>();
        nameDescribeList.add(new NameDescribe(adapterKindKey, adapterKindKey, Integer.valueOf(1)));
        nameDescribeList.add(new NameDescribe(resourceKindKey, resourceKindKey, Integer.valueOf(2)));
        engLangDescribe.addNames(nameDescribeList);
        return adapterDescribe;
    }

    public AdapterDescribe loadDescribe() {
        String adapterHome = System.getProperty("ADAPTER_HOME");
        if(adapterHome == null) {
            logger.error("ADAPTER_HOMEisn't set");
            return null;
        }
        // With ADAPTER_HOME set to /opt/a and home folder http_post, this is
        // /opt/a/http_post/conf/describe.xml on a system whose separator is /.
        String auxFolder = adapterHome + File.separator + getAdapterHomeFolder() + File.separator + describeFileName;
        AdapterDescribe describe = null;
        try {
            describe = AdapterDescribe.make(auxFolder);
            // A different key only logs a warning; the loaded description is still returned.
            if(!describe.getKey().equals(getAdapterKey())) {
                logger.warn("Adapter kind key differs from default(" + getAdapterKey() + ") key");
            }
            // Type is set to 3 whatever the file says, the same value generateDefaultDescribe
            // uses.
            describe.setType(3);
        } catch (Exception e) {
             logger.error("Exception when trying to load " + getAdapterKey() + " Adapter", e);
        }
        return describe;
    }
    public abstract String getAdapterKey();
    public abstract String getAdapterHomeFolder();
}
