/*
 * Base class for the package's dialogs. show adds the fragment through its own transaction, and
 * onDestroyView calls the onStarted hook once the framework's cleanup has run.
 */
package app.ui.dialog;

public class BaseDialogFragment extends androidx.fragment.app.DialogFragment {

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        // A null manager makes throw null raise a NullPointerException before any transaction
        // starts.
        if (manager == null) {
            throw null;
        } else {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            // commitAllowingStateLoss lets show run after the host has saved its state, where a
            // plain commit would throw; the dialog may then be missing after a restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Hook run after onDestroyView's super call; subclasses override it, the default does nothing.
     */
    public void onStarted() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.onStarted();
    }
}
