package server;

import java.io.IOException;

/** The stand-in's answers for residents and events. */
final class PersonEventEndpoints {
    static void register(StandInServer s) throws IOException {
    }
}
