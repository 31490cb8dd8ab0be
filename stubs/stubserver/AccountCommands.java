/*
 * Part of the backend stand-in (see StubBackend): the commands of the account jobs, each answered from
 * the store (seed data in store-account.json beside store.json).
 */
package stubserver;

final class AccountCommands {

    private AccountCommands() {
    }

    static void register(final StubBackend b) {
    }
}
