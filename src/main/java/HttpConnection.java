import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

/**
 * Asks the licence server at RegisterScreen's url with an HTTP GET, on a thread of its own so the
 * screen stays responsive, and hands the answer back to the screen.
 */
public final class HttpConnection implements Runnable {

    private RegisterScreen screen;
    private String query;

    public HttpConnection(RegisterScreen screen) {
        this.screen = screen;
    }

    public final void send(String query, RegisterScreen screen) {
        this.query = query;
        this.screen = screen;
        new Thread(this).start();
    }

    public final void run() {
        InputStream input = null;
        try {
            input = Connector.openInputStream(screen.url + query);
            StringBuffer body = new StringBuffer();
            int c;
            while ((c = input.read()) != -1) {
                body.append((char) c);
            }
            screen.onResponse(body.toString());
        } catch (IOException e) {
            screen.onConnectionError();
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException x) {
            }
        }
    }
}
