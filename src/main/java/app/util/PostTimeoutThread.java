/*
 * POSTs a JSON body on its own thread with one timeout, in milliseconds, used for both connecting
 * and reading. It stores the JSON object response as a compact string in resultHolder[0]. A
 * timeout or any other failure only prints the stack trace and leaves the slot untouched.
 */
package app.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PostTimeoutThread extends Thread {

    public final String url;
    /**
     * The value is in milliseconds, and zero means no timeout for HttpURLConnection. A negative
     * value makes the setters throw, which is caught, so no request is sent.
     */
    public final int timeout;
    public final JSONObject body;
    public final String[] resultHolder;

    public PostTimeoutThread(String url, int timeout, JSONObject body, String[] resultHolder) {
        super();
        this.url = url;
        this.timeout = timeout;
        this.body = body;
        this.resultHolder = resultHolder;
    }

    @Override
    public void run() {
        try {
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; utf-8");
            connection.setRequestProperty("Accept", "application/json");
            // Both limits use the same value, so the worst-case wait is about two timeouts: one to
            // connect and one for each blocking read.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            try(OutputStream os = connection.getOutputStream()) {
                byte[] input = body.toString().getBytes("utf-8");
                os.write(input, 0, input.length);

            }
            try(BufferedReader br = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "utf-8"))) {
                StringBuilder response = new StringBuilder();
                String responseLine;
                while ((responseLine = br.readLine()) != null) {
                    // Response lines are trimmed and joined with no separator, which removes line
                    // breaks between JSON tokens.
                    response.append(responseLine.trim());
                }
                JsonObject resultObj = JsonParser.parseString(response.toString()).getAsJsonObject();
                // Only a JSON object response reaches this line, and any other shape throws before
                // it.
                resultHolder[0] = resultObj.toString();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
