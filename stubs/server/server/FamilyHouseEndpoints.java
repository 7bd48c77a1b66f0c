package server;

import java.io.IOException;

/** The stand-in's answers for families and houses. */
final class FamilyHouseEndpoints {
    static void register(StandInServer s) throws IOException {
    }
}
