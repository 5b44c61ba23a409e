/*
 * Callbacks for an ad being shown and for it being closed.
 */
package adlistener;

public interface AdLoadListener {
    void show();

    void close();
}
