// Working replacement for the app's backend (not served): one group of paths; BackendServer registers every class of package backend that implements this.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public interface BackendHandler {

    /** Paths this class answers, e.g. "/app/login"; the host of the request is not looked at. */
    String[] paths();

    Reply handle(Request request, BackendStore store) throws Exception;

    /** One request: method, path, query and form parameters, headers (any case) and body (as text and as sent). */
    final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final String body;
        public final byte[] bytes;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers, String body, byte[] bytes) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
            this.bytes = bytes;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name);
        }
    }

    /** A JSON reply in the app's envelope {"status","msg","result"}. */
    final class Reply {
        public final int httpCode;
        public final String body;
        final String type;
        final byte[] bytes;

        private Reply(int httpCode, String body) {
            this(httpCode, body, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        private Reply(int httpCode, String body, String type, byte[] bytes) {
            this.httpCode = httpCode;
            this.body = body;
            this.type = type;
            this.bytes = bytes;
        }

        public static Reply envelope(int status, String msg, Object result) {
            JSONObject json = new JSONObject(true);
            json.put("status", status);
            json.put("msg", msg);
            json.put("result", result);
            return new Reply(200, JSON.toJSONString(json));
        }

        public static Reply ok(Object result) {
            return envelope(0, "", result);
        }

        public static Reply fail(int status, String msg) {
            return envelope(status, msg, null);
        }

        /** A reply whose body is the text as it is, for paths answered outside the envelope. */
        public static Reply text(String body) {
            return new Reply(200, body);
        }

        /** A file as it is stored, e.g. a picture. */
        public static Reply file(String type, byte[] bytes) {
            return new Reply(200, "", type, bytes);
        }

        public static Reply notFound(String path) {
            return new Reply(404, "no handler for " + path);
        }
    }
}
