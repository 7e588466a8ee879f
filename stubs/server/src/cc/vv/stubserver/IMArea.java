// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What the chat screens ask the app's server (messages themselves go through the IM): each person's
 * custom emoticons. The IM's own server is the in-process IM stand-in (stubs/java/com/hyphenate).
 */
public final class IMArea implements Area {

    private final State state;
    /** Every person's emoticons, oldest first (CustomPhizObj rows). */
    private final List<JsonObject> emoticons = new ArrayList<>();

    public IMArea(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.auth("GET", "/api/im/emoticon/all", this::allEmoticons);
        r.auth("POST", "/api/im/emoticon/add", this::addEmoticon);
        r.auth("POST", "/api/im/emoticon/remove", this::removeEmoticons);
    }

    /** ?userId: that person's emoticons, oldest first (only the caller's own are answered). */
    private Object allEmoticons(Req req) throws ApiError {
        String userId = req.str("userId");
        if (userId != null && !userId.isEmpty() && !userId.equals(req.userId())) {
            throw new ApiError(ApiError.FORBIDDEN, "只能查看自己的表情");
        }
        JsonArray list = new JsonArray();
        for (JsonObject e : emoticons) {
            if (req.userId().equals(e.get("userId").getAsString())) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * CustomPhizAddRequestObj (JSON): emoticonUrl (needed), emoticonWide, emoticonHigh, emoticonName,
     * emoticonSize, emoticonType, thumbnailUrl. The same picture is kept once per person. Answers the
     * stored emoticon.
     */
    private Object addEmoticon(Req req) throws ApiError {
        String url = req.need("emoticonUrl");
        for (JsonObject e : emoticons) {
            if (req.userId().equals(e.get("userId").getAsString()) && url.equals(e.get("emoticonUrl").getAsString())) {
                throw new ApiError(ApiError.BAD_REQUEST, "该表情已添加");
            }
        }
        JsonObject e = new JsonObject();
        e.addProperty("id", state.newId("emo"));
        e.addProperty("userId", req.userId());
        e.addProperty("emoticonUrl", url);
        e.addProperty("thumbnailUrl", req.str("thumbnailUrl") == null ? url : req.str("thumbnailUrl"));
        e.addProperty("emoticonWide", req.str("emoticonWide") == null ? "0" : req.str("emoticonWide"));
        e.addProperty("emoticonHigh", req.str("emoticonHigh") == null ? "0" : req.str("emoticonHigh"));
        e.addProperty("emoticonName", req.str("emoticonName") == null ? "[表情]" : req.str("emoticonName"));
        e.addProperty("emoticonSize", req.str("emoticonSize"));
        e.addProperty("emoticonType", req.str("emoticonType") == null ? (url.toLowerCase().endsWith(".gif") ? "2" : "1") : req.str("emoticonType"));
        emoticons.add(e);
        return e;
    }

    /** ids (form): a JSON array or comma list of emoticon ids; the caller's ones are removed. */
    private Object removeEmoticons(Req req) throws ApiError {
        String ids = req.need("ids");
        Set<String> gone = new LinkedHashSet<>();
        if (ids.startsWith("[")) {
            for (JsonElement id : JsonParser.parseString(ids).getAsJsonArray()) {
                gone.add(id.getAsString());
            }
        } else {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    gone.add(id.trim());
                }
            }
        }
        int before = emoticons.size();
        emoticons.removeIf(e -> gone.contains(e.get("id").getAsString()) && req.userId().equals(e.get("userId").getAsString()));
        if (emoticons.size() == before) {
            throw new ApiError(ApiError.NOT_FOUND, "表情不存在");
        }
        return Boolean.TRUE;
    }
}
