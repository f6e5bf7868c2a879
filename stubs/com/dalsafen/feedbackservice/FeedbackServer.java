// Stand-in for the vendor's feedback SOAP service: answers UploadFeedback on 127.0.0.1 and stores each upload.
package com.dalsafen.feedbackservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

/** Run: java -cp CLASSES com.dalsafen.feedbackservice.FeedbackServer DIR [PORT]; then start the app with -Dksoap2.url=URL. */
public class FeedbackServer {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final File dir;

    public FeedbackServer(File dir, int port) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element env = f.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element call = firstChild((Element) env.getElementsByTagNameNS(ENV, "Body").item(0));
            if (call == null || !"UploadFeedback".equals(call.getLocalName()))
                throw new IllegalArgumentException("Unknown operation");
            String input = call.getElementsByTagNameNS("*", "input").item(0).getTextContent();
            String filename = call.getElementsByTagNameNS("*", "filename").item(0).getTextContent();
            Files.write(new File(dir, filename).toPath(), input.getBytes(StandardCharsets.UTF_8));
            body = "<UploadFeedbackResponse xmlns=\"" + Objects.toString(call.getNamespaceURI(), "")
                    + "\"><UploadFeedbackResult>OK</UploadFeedbackResult></UploadFeedbackResponse>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + String.valueOf(e).replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Element firstChild(Element parent) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        return null;
    }

    public static void main(String[] args) throws IOException {
        FeedbackServer server = new FeedbackServer(new File(args.length > 0 ? args[0] : "feedback"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.getUrl());
    }
}
