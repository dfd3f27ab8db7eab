// Stand-in for androidx.fragment's Fragment. Its host's FragmentManager creates its view through
// onCreateView, puts it in the container and drives the lifecycle, under both the long names and
// the short ones the code uses: c = onCreate, a(LayoutInflater, ViewGroup, Bundle) = onCreateView,
// X = onStart, W = onResume, R = onDestroy, a(int, int, Intent) = onActivityResult, g() = host
// activity, m() = context, y() = resources, b(int) = getString, r() = its fragment manager,
// a(Intent) = startActivity, a(Intent, int) = startActivityForResult, h = setUserVisibleHint.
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

    public FragmentActivity g() {
        return host;
    }

    public Context m() {
        return host;
    }

    public Resources y() {
        return host.getResources();
    }

    public String b(int resId) {
        return host.getString(resId);
    }

    public FragmentManager r() {
        return manager;
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(Intent intent, int requestCode) {
        host.startActivityFromFragment(this, intent, requestCode);
    }

    /** A hint for view pagers; nothing here reads it. */
    public void h(boolean isVisibleToUser) {
    }

    public void c(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void X() {
        onStart();
    }

    public void onStart() {
    }

    public void W() {
        onResume();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void R() {
        onDestroy();
    }

    public void onDestroy() {
    }

    public void a(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void create(FragmentActivity activity, FragmentManager fragmentManager) {
        host = activity;
        manager = fragmentManager;
        c(null);
        ViewGroup container = containerId == 0 ? null : (ViewGroup) activity.findViewById(containerId);
        view = a(activity.getLayoutInflater(), container, null);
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
            if (state == 1) X();
            else W();
        }
        while (state > target) {
            if (state == 2) onPause();
            else onStop();
            state--;
        }
    }

    void destroy() {
        moveTo(0);
        removeView();
        R();
        view = null;
        host = null;
        manager = null;
        state = -1;
    }
}
