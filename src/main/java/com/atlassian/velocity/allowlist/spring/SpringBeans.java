/*
 * Spring configuration that imports the host's TemplateRenderer OSGi service and publishes it as a
 * bean so that it can be injected.
 */
package com.atlassian.velocity.allowlist.spring;

import com.atlassian.plugins.osgi.javaconfig.OsgiServices;
import com.atlassian.templaterenderer.TemplateRenderer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SpringBeans {

    @Bean
    public TemplateRenderer templateRenderer() {
        return OsgiServices.importOsgiService(TemplateRenderer.class);
    }
}
