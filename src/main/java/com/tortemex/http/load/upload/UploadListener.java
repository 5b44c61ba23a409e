package com.tortemex.http.load.upload;

public interface UploadListener {
}
