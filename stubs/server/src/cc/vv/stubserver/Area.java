// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

/**
 * One area of the backend (passport, contacts, files, ...): a class that registers its paths.
 * A new area is a class with a constructor taking the State, listed in StubServer.AREAS.
 */
public interface Area {

    void register(Router router);
}
