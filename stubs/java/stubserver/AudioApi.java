// Stands in for the app's server: audiobooks: albums, chapters, audio files and purchases.
package stubserver;

final class AudioApi {

    static void register() {
    }
}
