/*
 * POSTs a JSON body on its own thread and reduces the reply to one boolean in resultFlag[0]. On a
 * network, parse or missing-field failure it only prints the stack trace, so the flag keeps
 * whatever value the caller set beforehand.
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

public class PostResultFlagThread extends Thread {

    public final String url;
    public final JSONObject body;
    /**
     * Only index 0 of this caller-owned array is written.
     */
    public final boolean[] resultFlag;

    public PostResultFlagThread(String url, JSONObject body, boolean[] resultFlag) {
        super();
        this.url = url;
        this.body = body;
        this.resultFlag = resultFlag;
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
                // The body is encoded as UTF-8 to match the charset named in the Content-Type
                // header.
                byte[] input = body.toString().getBytes("utf-8");
                os.write(input, 0, input.length);

            }
            try(BufferedReader br = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "utf-8"))) {
                StringBuilder response = new StringBuilder();
                String responseLine;
                while ((responseLine = br.readLine()) != null) {
                    // Response lines are trimmed and joined with no separator before the text is
                    // parsed as JSON.
                    response.append(responseLine.trim());
                }
                JsonObject resultObj = JsonParser.parseString(response.toString()).getAsJsonObject();
                // The check is exact and case-sensitive, so "SUCCESS" gives false. A missing
                // resultCode makes get return null, and the call on it throws, so the flag is left
                // unchanged.
                resultFlag[0] = resultObj.get("resultCode").getAsString().equals("success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
