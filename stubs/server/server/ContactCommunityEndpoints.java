package server;

import java.io.IOException;

/** The stand-in's answers for contacts, communities, the portal pages and feedback. */
final class ContactCommunityEndpoints {
    static void register(StandInServer s) throws IOException {
    }
}
