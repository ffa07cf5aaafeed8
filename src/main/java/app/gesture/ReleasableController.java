/*
 * One-method contract for controllers that are let go through release().
 */
package app.gesture;

public interface ReleasableController {
    void release();
}
