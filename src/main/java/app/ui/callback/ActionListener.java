/*
 * Declares two no-argument callbacks, onCancel and onConfirm.
 */
package app.ui.callback;

public interface ActionListener {
    void onCancel();

    void onConfirm();
}
