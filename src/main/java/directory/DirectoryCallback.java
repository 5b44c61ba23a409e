package directory;

public interface DirectoryCallback {
}
