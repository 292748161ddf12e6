/* Stand-in for the host platform's bank connection: an HTTP POST to the bank parameters ip and port, in the request charset. */
package kd.ebg.egf.common.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import kd.ebg.egf.common.context.RequestContextUtils;

public class BankConnection {

    public static String send(String request) {
        String charset = RequestContextUtils.getCharset();
        try {
            URL url = new URL("http://" + RequestContextUtils.getBankParameterValue("ip") + ":"
                    + RequestContextUtils.getBankParameterValue("port") + "/");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBytes(charset));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), charset);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
