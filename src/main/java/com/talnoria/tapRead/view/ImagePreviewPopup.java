package com.talnoria.tapRead.view;

public class ImagePreviewPopup {
}
