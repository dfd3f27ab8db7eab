// Stand-in for androidx.fragment's Fragment. Its host's FragmentManager creates its view through
// onCreateView, puts it in the container and drives the lifecycle.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity host;
    FragmentManager manager;
    int containerId;
    String tag;
    View view;
    /** -1 not added, 0 created, 1 started, 2 resumed. */
    int state = -1;

    public FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public Resources getResources() {
        // Without a host this throws NullPointerException; the real Fragment throws
        // IllegalStateException.
        return host.getResources();
    }

    public String getString(int resId) {
        return host.getString(resId);
    }

    public FragmentManager getFragmentManager() {
        return manager;
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityFromFragment(this, intent, requestCode);
    }

    /** A hint for view pagers; nothing here reads it. */
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void create(FragmentActivity activity, FragmentManager fragmentManager) {
        host = activity;
        manager = fragmentManager;
        // Every callback gets a null saved state, so nothing is restored across recreation, unlike
        // the real Fragment.
        onCreate(null);
        ViewGroup container = containerId == 0 ? null : (ViewGroup) activity.findViewById(containerId);
        view = onCreateView(activity.getLayoutInflater(), container, null);
        if (view != null) {
            onViewCreated(view, null);
        }
        placeView(container);
        state = 0;
    }

    void placeView(ViewGroup container) {
        if (view != null && container != null) container.addView(view);
    }

    void removeView() {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    void moveTo(int target) {
        while (state < target) {
            state++;
            if (state == 1) onStart();
            else onResume();
        }
        while (state > target) {
            if (state == 2) onPause();
            else onStop();
            state--;
        }
    }

    void destroy() {
        moveTo(0);
        // Unlike the real lifecycle, no onDestroyView or onDetach is called between stopping and
        // onDestroy.
        removeView();
        onDestroy();
        view = null;
        host = null;
        manager = null;
        state = -1;
    }
}
