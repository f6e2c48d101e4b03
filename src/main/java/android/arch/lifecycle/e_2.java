/*
 * Forwards the host activity's lifecycle callbacks as Lifecycle events through a fragment that has
 * no UI. injectIfNeededIn attaches at most one instance under a fixed tag, and each framework
 * callback then passes its event to dispatch. For create, start and resume, the optional
 * ActivityInitializationListener is told first and the activity's registry second. Pause, stop and
 * destroy go only to the registry. onDestroy releases the listener reference.
 */
package android.arch.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public   class e_2 extends Fragment {

    /**
     * May be null, and then the dispatchCreate, dispatchStart and dispatchResume helpers do
     * nothing.
     */
    private ActivityInitializationListener processListener;

    // Adds this fragment to the activity once, so that it reports the activity's lifecycle events
    public static void injectIfNeededIn(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fragmentManager.beginTransaction().add(new e_2(),
                "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // Runs the commit at once, so the fragment is attached before the method returns and a
            // second call finds the tag instead of adding a duplicate.
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * A LifecycleRegistryOwner activity takes priority. Otherwise the event reaches only a LifecycleRegistry of a LifecycleOwner
     * activity, and in any other case it is dropped.
     */
    private void dispatch(Lifecycle.Event event) {
         Activity activity = getActivity();
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
            return;
        }
        if (activity instanceof LifecycleOwner) {
             Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }
    /**
     * Uses the same null guard as dispatchStart and dispatchResume.
     */
    private void dispatchCreate(ActivityInitializationListener callbacks) {
        if (callbacks != null) {
            callbacks.onCreate();
        }
    }

    private void dispatchStart(ActivityInitializationListener callbacks) {
        if (callbacks != null) {
            callbacks.onStart();
        }
    }

    private void dispatchResume(ActivityInitializationListener callbacks) {
        if (callbacks != null) {
            callbacks.onResume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Create is reported from onActivityCreated rather than onCreate, so the activity's own
        // onCreate has already finished.
        dispatchCreate(processListener);
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatch(Lifecycle.Event.ON_DESTROY);
        // Cleared after the last event, so the fragment stops holding the listener.
        processListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchResume(processListener);
        dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchStart(processListener);
        dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatch(Lifecycle.Event.ON_STOP);
    }

    /**
     * Has callbacks for the first three lifecycle stages only, with no pause, stop or destroy
     * counterparts.
     */
    interface ActivityInitializationListener {
        void onCreate();

        void onStart();

        void onResume();
    }
}
