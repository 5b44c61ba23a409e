// Stands in for the app's server: comics: chapters with page images, directory, purchases and history.
package stubserver;

final class ComicApi {

    static void register() {
    }
}
