// Stand-in for androidx.fragment's FragmentActivity: hosts fragments through its FragmentManager
// (getSupportFragmentManager()), passes its lifecycle on to them, pops their back stack on back press and routes the
// result of an activity a fragment started back to that fragment.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);
    private final SparseArray<Fragment> resultFragments = new SparseArray<>();
    private int nextResultKey = 1;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    /** The request code carries a key for the fragment in its upper 16 bits. */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        int key = nextResultKey++;
        resultFragments.put(key, fragment);
        startActivityForResult(intent, (key << 16) | (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int key = requestCode >> 16;
        Fragment fragment = resultFragments.get(key);
        if (fragment != null) {
            resultFragments.remove(key);
            if (fragment.manager != null) fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatch(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.dispatch(2);
    }

    @Override
    protected void onPause() {
        fragments.dispatch(1);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.dispatch(0);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.destroyAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!fragments.pop()) super.onBackPressed();
    }
}
