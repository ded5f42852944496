package com.atlassian.velocity.allowlist;

import static org.junit.Assert.assertEquals;

import host.PluginHost;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs VelocityServlet through the stand-in host, as the README starts it.
 */
public class VelocityServletTest {

    /**
     * Exact expected output for both renderer paths, including the trailing newline.
     */
    private static final String RENDERED =
            "AllowedClass\nAllowedMethod\nAllowedMethodWithParams\nAllowedPackage\nDisallowed\n";

    private static Server server;

    @BeforeClass
    public static void start() throws Exception {
        server = PluginHost.start(0);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static String get(String query, int status) throws Exception {
        // Port 0 lets the system pick the port, so the real one is read back from the first
        // connector.
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://localhost:" + port + "/plugins/servlet/velocity" + query).openConnection();
        assertEquals(status, connection.getResponseCode());
        // HttpURLConnection throws from getInputStream on statuses of 400 and above, so error
        // bodies are read from getErrorStream, which may return null; that case yields an empty
        // string.
        InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        return body == null ? "" : new String(body.readAllBytes());
    }

    @Test
    public void rendersThroughTemplateRenderer() throws Exception {
        assertEquals(RENDERED, get("?renderer=atr", 200));
    }

    @Test
    public void rendersThroughOwnEngineByDefault() throws Exception {
        assertEquals(RENDERED, get("", 200));
    }

    @Test
    public void unknownRendererAnswersBadRequestWithEmptyBody() throws Exception {
        assertEquals("", get("?renderer=nope", 400));
    }
}
