/*
 * Each successful upload reports its file path through the callback for that picture's role; a
 * failure carries no detail.
 */
package listeners;

/**
 * 图片上传结果：头像、正文图片、封面各自的地址，或失败
 */
public interface PictureUploadListener {
    void onAvatarUploaded(String filePath);

    void onContentUploaded(String filePath);

    void onCoverUploaded(String filePath);

    void onUploadFailed();
}
