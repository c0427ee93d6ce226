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
    HttpServer web;
    byte[] body;
    Midlet m;

    @Before public void launch() throws Exception {
        web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        web.createContext("/", x -> {
            boolean ok = body != null && x.getRequestURI().getPath().equals("/static/l.gif");
            x.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
            if (ok) x.getResponseBody().write(body);
            x.close();
        });
        web.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + web.getAddress().getPort());
        System.setProperty("user.home", new File("target/home").getAbsolutePath());
        gif.getParentFile().mkdirs();
        gif.delete();
        Headless.main(new String[] {"--usesystemclassloader", "Midlet"});
        m = (Midlet) MIDletBridge.getCurrentMIDlet();
    }

    @After public void stop() {
        web.stop(0);
    }

    Displayable shown(Class<?> c) throws Exception {
        for (int i = 0; i < 50 && !c.isInstance(m.display.getCurrent()); i++) Thread.sleep(100);
        return m.display.getCurrent();
    }

    @Test public void start() throws Exception {
        assertSame(m.form, shown(Form.class));
    }

    @Test public void download() throws Exception {
        for (byte[] b : new byte[][] {{1, 2, 3}, {4}}) {
            body = b;
            m.commandAction(m.send, m.form);
            assertArrayEquals(b, Files.readAllBytes(gif.toPath()));
            assertEquals("任务完成！", ((StringItem) m.form.get(0)).getText());
        }
    }

    @Test public void failure() throws Exception {
        m.commandAction(m.send, m.form);
        assertFalse(gif.exists());
        assertTrue(shown(Alert.class) instanceof Alert);
    }

    @Test public void exit() {
        m.commandAction(m.exit, m.form);
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }
}
