/*
 * POSTs a JSON body on its own thread and stores the JSON object response as a string in
 * resultHolder[0]. On any failure it prints the stack trace and leaves the slot as the caller set
 * it.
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

public class PostRawResponseThread extends Thread {

    public final String url;
    public final JSONObject body;
    /**
     * This caller-owned array is the only output, and only index 0 is written.
     */
    public final String[] resultHolder;

    public PostRawResponseThread(String url, JSONObject body, String[] resultHolder) {
        super();
        this.url = url;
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
                    // Lines are trimmed and joined with no separator. This keeps the JSON
                    // structure but drops line breaks and edge spaces inside any string value that
                    // spans lines.
                    response.append(responseLine.trim());
                }
                // A response that is not a JSON object, such as an array or a bare value, makes
                // getAsJsonObject throw, so nothing is stored.
                JsonObject resultObj = JsonParser.parseString(response.toString()).getAsJsonObject();
                // The stored text is Gson's compact re-serialization, not the raw response bytes.
                resultHolder[0] = resultObj.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
