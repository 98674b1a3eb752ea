package com.vmware.vcops.adminui;

import com.vmware.vcops.adminui.util.web.CasaAuthenticatingRestTemplate;
import com.vmware.vcops.adminui.util.web.HttpLoggingInterceptor;
import com.vmware.vcops.adminui.util.web.MaintenanceUserInterceptor;
import com.vmware.vcops.adminui.util.web.SslClientHttpRequestFactory;
import com.vmware.vcops.adminui.util.web.VRealUnsupportedHeaderInterceptor;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.http.client.ClientHttpRequestInterceptor;

/**
 * AdminUIConfig contains configuration data needed for the Spring Application
 */
@Configuration
public class AdminUIConfig {

    private Integer connectTimeoutMillis = 500;

    @Autowired
    MaintenanceUserInterceptor maintenanceUserInterceptor;
    @Autowired
    SslClientHttpRequestFactory sslClientHttpRequestFactory;
    @Autowired
    VRealUnsupportedHeaderInterceptor vRealUnsupportedHeaderInterceptor;
    @Autowired
    HttpLoggingInterceptor httpLoggingInterceptor;

    /**
     * Returns the bean for a {@link org.springframework.web.client.RestTemplate} that uses casa authentication
     *
     * @return the bean for a {@link org.springframework.web.client.RestTemplate} that uses casa authentication
     */
    @Bean
    public CasaAuthenticatingRestTemplate casaAuthenticatingRestTemplate() {
        // The injected factory is changed in place, so this 500 ms connect timeout applies to
        // every holder of this same factory instance, not only this template.
        sslClientHttpRequestFactory.setConnectTimeout(connectTimeoutMillis);
        CasaAuthenticatingRestTemplate restTemplate = new CasaAuthenticatingRestTemplate(sslClientHttpRequestFactory);
        // RestTemplate runs interceptors in list order. Logging is added last so it sees the
        // request after the maintenance-user and header interceptors have changed it.
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(maintenanceUserInterceptor);
        interceptors.add(vRealUnsupportedHeaderInterceptor);
        interceptors.add(httpLoggingInterceptor);

        restTemplate.setInterceptors(interceptors);
        return restTemplate;
    }

    /**
     * Create initial wizard setup data model
     *
     * @return the bean for the initial InitialSetupWizardDto
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public InitialSetupWizardDto initialSetupWizardDto() {
        // Prototype scope means each injection or lookup calls loadFromFile again and gets its own
        // instance, so wizard state is never shared between callers.
        return InitialSetupWizardDto.loadFromFile();
    }

}
