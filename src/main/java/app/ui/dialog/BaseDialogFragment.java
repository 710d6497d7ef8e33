package app.ui.dialog;

public class BaseDialogFragment extends w.m.d.c {

    @Override
    public void N0(w.m.d.r manager, String tag) {
        if (manager == null) {
            throw null;
        } else {
            w.m.d.a0_2 fragmentTransaction = new w.m.d.a(manager);
            fragmentTransaction.h(0, this, tag, 1);
            fragmentTransaction.f();
        }
    }

    /**
     * Hook run after W's super call; subclasses override it, the default does nothing.
     */
    public void onStarted() {
    }

    @Override
    public void W() {
        super.W();
        this.onStarted();
    }
}
