// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Paths of the stand-in itself, not of the real backend: the SMS outbox a person trying the app
 * reads the codes from, and the log of requests received.
 */
public final class StubArea implements Area {

    private final State state;

    public StubArea(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.open("GET", "/stub/outbox", this::outbox);
        r.open("GET", "/stub/requests", req -> state.requestLog());
    }

    /** ?phone= (optional): the codes sent, newest first: phone, purpose, code, time, used. */
    private Object outbox(Req req) {
        String phone = req.str("phone");
        JsonArray list = new JsonArray();
        for (int i = state.outbox.size() - 1; i >= 0; i--) {
            Model.Code c = state.outbox.get(i);
            if (phone == null || phone.isEmpty() || phone.equals(c.phone)) {
                JsonObject o = new JsonObject();
                o.addProperty("phone", c.phone);
                o.addProperty("purpose", c.purpose);
                o.addProperty("code", c.code);
                o.addProperty("time", c.time);
                o.addProperty("used", c.used);
                list.add(o);
            }
        }
        return list;
    }
}
