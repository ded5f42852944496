/*
 * Handles a GET request by rendering the classpath template "template.vm" against a fixed map of
 * four fixture objects. The rendering goes through either the injected TemplateRenderer or a
 * VelocityEngine that the servlet creates and owns. The "renderer" query parameter picks the path
 * without regard to case, and the engine is the default when the parameter is absent. An unknown
 * name gets a 400 status with no body. The engine is configured and initialised only in init, so
 * init must run before any request takes the engine path.
 */
package com.atlassian.velocity.allowlist;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.velocity.allowlist.allowed.AllowedPackage;

import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

@UnrestrictedAccess
public class VelocityServlet extends HttpServlet {

    private static final String TEMPLATE_NAME = "template.vm";

    private final TemplateRenderer templateRenderer;
    private final VelocityEngine velocityEngine;
    /**
     * Built once in the constructor and shared by both render paths, so every request sees the
     * same fixture instances. Map.of makes it immutable and rejects null values and duplicate
     * keys.
     */
    private final Map<String, Object> context;

    private enum Renderer {
        ATR, ENGINE
    }

    public VelocityServlet(final TemplateRenderer templateRenderer) {
        this.templateRenderer = templateRenderer;
        this.velocityEngine = new VelocityEngine();
        this.context = Map.of(
                "allowedClass", new AllowedClass(),
                "allowedMethod", new AllowedMethod(),
                "allowedPackage", new AllowedPackage(),
                "disallowed", new Disallowed()
        );
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        try {
            // Registers a loader named "classpath" and binds it to ClasspathResourceLoader in the
            // next line, so getTemplate resolves TEMPLATE_NAME on the classpath.
            velocityEngine.setProperty("resource.loader", "classpath");
            velocityEngine.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
            velocityEngine.init();
        } catch (Exception ex) {
            // Wrapping any setup failure makes the container treat the servlet as failed to
            // initialise instead of serving with an unready engine.
            throw new ServletException(ex);
        }
    }

    private void render(Renderer renderer, HttpServletResponse response) {
        switch (renderer) {
            case ATR: {
                renderWithATR(response);
                return;
            }
            case ENGINE: {
                renderWithEngine(response);
            }
        }
    }

    private void renderWithATR(HttpServletResponse response) {
        try {
            // Hands the same shared map and the response writer to the renderer.
            templateRenderer.render(TEMPLATE_NAME, context, response.getWriter());
        } catch (Exception e) {
            // doGet declares no checked exceptions, so I/O and template failures are rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    private void renderWithEngine(HttpServletResponse response) {
        try {
            Template template = velocityEngine.getTemplate(TEMPLATE_NAME);
            // Exposes the four map keys to the template as variables, for example $allowedClass.
            VelocityContext velocityContext = new VelocityContext(context);
            template.merge(velocityContext, response.getWriter());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) {
        // Used when the request has no "renderer" parameter.
        Renderer renderer = Renderer.ENGINE;
        String rendererName = request.getParameter("renderer");
        if (rendererName != null) {
            try {
                // Upper-casing lets "atr" or "Engine" match the constant names, while a value such
                // as "foo" makes valueOf throw and leads to the 400 branch below.
                renderer = Renderer.valueOf(rendererName.toUpperCase());
            } catch (IllegalArgumentException ex) {
                response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
        }
        render(renderer, response);
    }
}
