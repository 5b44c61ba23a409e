// Stands in for the app's server: the reader: chapters, chapter files, directory, purchases and reading history.
package stubserver;

final class ReadApi {

    static void register() {
    }
}
