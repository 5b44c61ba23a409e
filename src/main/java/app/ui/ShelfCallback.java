package app.ui;

public interface ShelfCallback {
}
