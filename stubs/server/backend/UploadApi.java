// Stand-in backend (see Backend): the picture server's uploads of posts and replies, /upload2.
package backend;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

/**
 * /upload2 stores a picture sent as base64 (by the logged-in caller) and answers the URL that
 * serves it back, under /UpLoadPic/files/. The files are kept in the data's "files" object
 * (name -> base64), so they live as long as the rest of the state.
 */
class UploadApi {
    private final Backend backend;

    UploadApi(Backend backend) {
        this.backend = backend;
        backend.register("upload2", this::upload);
        backend.serveBytes("/UpLoadPic/files/", name -> {
            JsonObject files = backend.object("files");
            return files.has(name) ? Base64.getDecoder().decode(files.get(name).getAsString()) : null;
        });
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
        JsonObject files = backend.object("files");
        String name = (files.size() + 1) + ".jpg";
        files.addProperty(name, Base64.getEncoder().encodeToString(bytes));
        return backend.url() + "/UpLoadPic/files/" + name;
    }
}
