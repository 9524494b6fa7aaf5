// Stand-in for the network management system's protection retrieval service, which is not here.
// java stubs/ProtectionSwitchService.java PG1=TRAIL1 ...: each argument is a group's switched-to trail;
// an unknown TNP gets HTTP 500 and a SOAP Fault.
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.regex.*;

/**
 * Looks up the first TNP value in each request body, after unescaping &lt;, &gt; and &amp;, in a
 * map fixed at startup; a body with no TNP value also gets the Fault.
 */
public class ProtectionSwitchService {

    public static void main(String[] args) throws Exception {
        Map<String, String> trails = new HashMap<String, String>();
        for (String arg : args) {
            trails.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        Pattern tnp = Pattern.compile("type>TNP</[\\w:]*type>\\s*<[\\w:]*value>([^<]*)<");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9997), 0);
        server.createContext("/TrailNetworkProtectionRetrieval", exchange -> {
            Matcher m = tnp.matcher(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            String trail = m.find() ? trails.get(m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")) : null;
            String body = trail == null ? "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>unknown TNP</faultstring></soapenv:Fault>"
                    : "<trail>" + trail.replace("&", "&amp;").replace("<", "&lt;") + "</trail>";
            byte[] bytes = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                    + body + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
            exchange.sendResponseHeaders(trail == null ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("listening on 127.0.0.1:9997");
    }
}
