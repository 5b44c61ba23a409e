package listeners;

public interface PictureUploadListener {
}
