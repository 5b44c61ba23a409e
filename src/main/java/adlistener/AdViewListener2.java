/*
 * One callback for an ad view's dismissal, with its direction given as an int.
 */
package adlistener;

public interface AdViewListener2 {
    void onDismissed(int direction);
}
