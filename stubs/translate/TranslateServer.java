/*
 * Stand-in for the remote translation service that StartTranslator.translateText posts to, which
 * can't be reached here. No served package translates, so it transliterates letter by letter:
 * Latin to Persian letters for from=en_GB&to=fa_IR, Persian to Latin letters for
 * from=fa_IR&to=en_GB, other characters kept. It answers as the app reads the service:
 * 200 {"err":null,"result":"..."}, 400 for empty text or another language pair, 401 with no
 * authorization header.
 * Run alone on 127.0.0.1: java stubs/translate/TranslateServer.java PORT
 */
package translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TranslateServer {

    public static final String PATH = "/b1/api/v3/translate/";

    private static final Map<Integer, String> TO_PERSIAN = letters(
            "aا bب cک dد eه fف gگ hح iی jج kک lل mم nن oو pپ qق rر sس tت uو vو wو xخ yی zز");
    private static final Map<Integer, String> TO_LATIN = letters(
            "اa آa بb پp تt ثs جj چch حh خkh دd ذz رr زz ژzh سs شsh صs ضz طt ظz عa غgh فf قq"
                    + " کk كk گg لl مm نn وv هh یy يy ءa ئy ؤv ةh");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("translation stand-in on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /** Starts the service on 127.0.0.1; port 0 takes a free port. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, TranslateServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            form.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        String text = form.getOrDefault("text", "");
        String languages = form.get("from") + ">" + form.get("to");
        Map<Integer, String> letters = languages.equals("en_GB>fa_IR") ? TO_PERSIAN
                : languages.equals("fa_IR>en_GB") ? TO_LATIN : null;
        if (exchange.getRequestHeaders().getFirst("authorization") == null) {
            reply(exchange, 401, "{\"err\":\"authorization missing\",\"result\":null}");
        } else if (text.isEmpty()) {
            reply(exchange, 400, "{\"err\":\"text is empty\",\"result\":null}");
        } else if (letters == null) {
            reply(exchange, 400, "{\"err\":\"unsupported languages " + languages + "\",\"result\":null}");
        } else {
            StringBuilder result = new StringBuilder();
            text.toLowerCase().codePoints().forEach(c -> result.append(letters.getOrDefault(c, Character.toString(c))));
            String escaped = result.toString().replace("\\", "\\\\").replace("'", "&#39;")
                    .replace("\"", "&quot;").replace("\n", "\\n");
            reply(exchange, 200, "{\"err\":null,\"result\":\"" + escaped + "\"}");
        }
    }

    /** Each space-separated entry is one letter followed by what it becomes. */
    private static Map<Integer, String> letters(String entries) {
        Map<Integer, String> letters = new HashMap<>();
        for (String entry : entries.split(" ")) {
            letters.put(entry.codePointAt(0), entry.substring(Character.charCount(entry.codePointAt(0))));
        }
        return letters;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
