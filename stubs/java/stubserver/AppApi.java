// Stands in for the app's server: the app shell: switches, config, ads, update, analytics, wallet and the writer's API.
package stubserver;

final class AppApi {

    static void register() {
    }
}
