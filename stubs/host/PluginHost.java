/*
 * Registers a classpath-backed Velocity renderer, builds the plug-in's Spring context, and
 * autowires only the first servlet element in atlassian-plugin.xml, then serves it with Jetty
 * under /plugins/servlet plus its trimmed url-pattern.
 */
package host;

import com.atlassian.plugins.osgi.javaconfig.OsgiServices;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.velocity.allowlist.spring.SpringBeans;

import javax.servlet.Servlet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.w3c.dom.Element;

/**
 * Stand-in for the host application: registers a classpath Velocity TemplateRenderer, builds the
 * plug-in's Spring context, creates the servlet that atlassian-plugin.xml names and serves it
 * with Jetty at /plugins/servlet plus its url-pattern.
 */
public final class PluginHost {

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("port", 8080)).join();
    }

    /** Starts the host on the given port (0 for a free one). */
    public static Server start(int port) throws Exception {
        VelocityEngine engine = new VelocityEngine();
        engine.setProperty("resource.loader", "classpath");
        engine.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
        engine.init();
        OsgiServices.register(TemplateRenderer.class, (name, context, writer) ->
                engine.getTemplate(name).merge(new VelocityContext(context), writer));

        Element servlet = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(PluginHost.class.getResourceAsStream("/atlassian-plugin.xml"))
                .getElementsByTagName("servlet").item(0);
        String urlPattern = servlet.getElementsByTagName("url-pattern").item(0).getTextContent();
        AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext(SpringBeans.class);
        Object instance = spring.getAutowireCapableBeanFactory()
                .createBean(Class.forName(servlet.getAttribute("class")));

        Server server = new Server(port);
        ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(new ServletHolder((Servlet) instance), "/plugins/servlet" + urlPattern.trim());
        server.setHandler(handler);
        server.start();
        return server;
    }
}
