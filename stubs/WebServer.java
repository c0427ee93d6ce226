// Stand-in for m.baidu.com: serves FOLDER on localhost:PORT as the JVM's HTTP proxy.
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WebServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            File file = new File(args[1], exchange.getRequestURI().getPath());
            boolean found = file.isFile();
            exchange.sendResponseHeaders(found ? 200 : 404, found ? file.length() : -1);
            if (found) Files.copy(file.toPath(), exchange.getResponseBody());
            exchange.close();
        });
        server.start();
    }
}
