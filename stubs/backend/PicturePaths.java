// Working replacement for the app's backend (not served): the picture upload of media_upload, which keeps each picture under the hash of its bytes and serves it back at its display address.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PicturePaths implements BackendHandler {
    public static final String UPLOAD = "/upload";
    /** Followed by hash/WIDTHxHEIGHTc.jpg. */
    public static final String DISPLAY = "/display/gallery/";

    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    @Override
    public String[] paths() {
        return new String[]{UPLOAD, DISPLAY};
    }

    @Override
    public Reply handle(Request request, BackendStore store) throws Exception {
        if (request.path.startsWith(DISPLAY)) {
            byte[] picture = pictures.get(request.path.substring(DISPLAY.length()).split("/")[0]);
            return picture == null ? Reply.notFound(request.path) : Reply.file("image/jpeg", picture);
        }
        byte[] file = part(request, "file");
        BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        if (image == null) {
            return Reply.fail(1, "不是图片");
        }
        String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
        pictures.put(hash, file);
        JSONObject picture = new JSONObject(true);
        picture.put("hash", hash);
        picture.put("host", request.header("Host"));
        picture.put("width", image.getWidth());
        picture.put("height", image.getHeight());
        JSONObject answer = new JSONObject();
        answer.put("image", picture.toJSONString());
        return Reply.text(answer.toJSONString());
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    private static byte[] part(Request request, String name) {
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String body = new String(request.bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + type.substring(at + 9)))) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).contains("name=\"" + name + "\"")) {
                return part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
