/*
 * Single-method callback that the server helpers answer through; a failed call passes false with
 * null.
 */
package brasario.interfaces;

/**
 * Result of an asynchronous call: whether it succeeded and what it produced.
 */
public interface GenericCallback {
    void onDone(boolean success, Object object);
}
