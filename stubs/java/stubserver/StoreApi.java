// Stands in for the app's server: the bookstore, shelf, comments, votes and rewards.
package stubserver;

final class StoreApi {

    static void register() {
    }
}
