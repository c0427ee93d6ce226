/*
 * Tests a MIDlet in a headless emulator, with a local HttpServer set as the JVM's HTTP proxy so
 * that plain HTTP requests from this JVM reach it. Before each test, launch starts a fresh server
 * and MIDlet and deletes the expected file. The server answers only /static/l.gif, and only once
 * body is set; anything else gets 404. The tests check that the form appears, that a download
 * saves the bytes and shows the success text, that a failed request shows an Alert and leaves no
 * file, and that exit replaces the current MIDlet.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import javax.microedition.lcdui.*;
import org.junit.*;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class MidletTest {
    File gif = new File("target/home/.microemulator/filesystem/e:/1.gif");
    /**
     * While body is null every request gets 404, which is what failure relies on.
     */
    byte[] body;
    long size;
    Midlet m;

    @Before public void launch() throws Exception {
        // Port 0 lets the OS pick a free port, which is then read back for the proxy setting.
        HttpServer web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        web.createContext("/", x -> {
            synchronized (this) {} // download() holds it while it presses 下载
            boolean ok = body != null && x.getRequestURI().getPath().equals("/static/l.gif");
            // A length of -1 sends no body; a length of 0 makes HttpServer send a chunked body
            // with no Content-Length.
            x.sendResponseHeaders(ok ? 200 : 404, ok ? size : -1);
            if (ok) x.getResponseBody().write(body);
            x.close();
        });
        web.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + web.getAddress().getPort());
        System.setProperty("user.home", "target/home");
        gif.getParentFile().mkdirs();
        gif.delete();
        Headless.main(new String[] {"--usesystemclassloader", "Midlet"});
        m = (Midlet) MIDletBridge.getCurrentMIDlet();
    }

    @Test(timeout = 9000) public void start() throws Exception {
        while (m.display.getCurrent() != m.form) Thread.sleep(50);
    }

    @Test(timeout = 9000) public void download() throws Exception {
        // The loop runs twice: size 3 with body {1,2,3}, then size 0 with body {1,2,0}; size -3
        // ends it.
        for (size = 3; size >= 0; size -= 3) { // size 0: no Content-Length
            body = new byte[] {1, 2, (byte) size};
            Item old = m.form.get(0);
            synchronized (this) { // the server waits for 下载 to return
                m.commandAction(m.send, m.form);
            }
            while (m.form.get(0) == old) Thread.sleep(50);
            assertArrayEquals(body, Files.readAllBytes(gif.toPath()));
            assertEquals("任务完成！", ((StringItem) m.form.get(0)).getText());
        }
    }

    @Test(timeout = 9000) public void failure() throws Exception {
        m.commandAction(m.send, m.form);
        while (!(m.display.getCurrent() instanceof Alert)) Thread.sleep(50);
        assertFalse(gif.exists());
    }

    @Test public void exit() {
        m.commandAction(m.exit, m.form);
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }
}
