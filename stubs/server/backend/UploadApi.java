// Stand-in backend (see Backend): the picture server's uploads of posts and replies, /upload2.
package backend;

import java.util.Base64;
import java.util.Map;

/**
 * /upload2 keeps a picture sent as base64 by the logged-in caller among the backend's files and
 * answers the URL that serves it back, under /UpLoadPic/pic/.
 */
class UploadApi {
    private final Backend backend;
    private int uploads;

    UploadApi(Backend backend) {
        this.backend = backend;
        backend.register("upload2", this::upload);
    }

    private String upload(Map<String, String> params) {
        if (backend.users.caller(params) == null) return "-请先登录";
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(params.getOrDefault("base64", ""));
        } catch (IllegalArgumentException e) {
            return "-图片格式错误";
        }
        if (bytes.length == 0) return "-图片为空";
        String name = "pic_" + (++uploads) + ".jpg";
        backend.files.put(name, bytes);
        return backend.url() + "/UpLoadPic/pic/" + name;
    }
}
