package com.vmware.vcops.adminui;

import com.vmware.vcops.adminui.util.web.CasaAuthenticatingRestTemplate;
import com.vmware.vcops.adminui.util.web.HttpLoggingInterceptor;
import com.vmware.vcops.adminui.util.web.MaintenanceUserInterceptor;
import com.vmware.vcops.adminui.util.web.SslClientHttpRequestFactory;
import com.vmware.vcops.adminui.util.web.VRealUnsupportedHeaderInterceptor;
import com.vmware.vcops.ui.util.WebConstants;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.util.SystemPropertyUtils;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * AdminUIConfig contains configuration data needed for the Spring Application. web.xml starts it;
 * it finds the admin UI's beans by component scan.
 */
@Configuration
@EnableWebMvc
@ComponentScan("com.vmware.vcops.adminui")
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
     * The admin UI's settings (casaBaseUrl, onlineDataNodeCacheTTL, webHome) from web.properties
     * shipped with the code. A system property of the same name wins, and ${NAME} stands for a
     * system property or environment variable. Sets WebConstants.WEB_HOME from webHome, or to the
     * web application's folder when webHome is empty.
     *
     * @return the bean appProperties
     */
    @Bean
    public Properties appProperties(ServletContext servletContext) throws IOException {
        Properties settings = PropertiesLoaderUtils.loadProperties(new ClassPathResource(WebConstants.WEB_PROPFILENAME));
        for (String name : settings.stringPropertyNames()) {
            settings.setProperty(name, SystemPropertyUtils.resolvePlaceholders(System.getProperty(name, settings.getProperty(name)), true));
        }
        String webHome = settings.getProperty("webHome", "");
        WebConstants.WEB_HOME = webHome.isEmpty() ? servletContext.getRealPath("/") : webHome;
        return settings;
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
