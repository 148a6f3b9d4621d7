// Stand-in for the licence server that RegisterScreen asks (check_code.php), which cannot be
// reached here. It listens on 127.0.0.1 and, as a licence stand-in, always refuses: every code
// gets "RE0", the wrong-code answer. Start it with: java stubs/LicenceServer.java
// Kakuro.jad beside it points the game's Register-URL at it.

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class LicenceServer {

    public static final int PORT = 8086;

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/ts/check_code.php", exchange -> {
            System.out.println("Asked: " + exchange.getRequestURI());
            byte[] body = "RE0".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Licence stand-in listening on 127.0.0.1:" + PORT);
    }
}
