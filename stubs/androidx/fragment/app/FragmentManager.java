// Stand-in for androidx.fragment's FragmentManager: the fragments a FragmentActivity holds and
// their back stack.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity host;
    final ArrayList<Fragment> added = new ArrayList<>();
    final ArrayList<FragmentTransaction> backStack = new ArrayList<>();
    /** The host's state: 0 created, 1 started, 2 resumed. */
    int state;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            // Only added fragments are searched; the real one also looks through fragments still
            // active on the back stack.
            if (tag != null && tag.equals(added.get(i).tag)) return added.get(i);
        }
        return null;
    }

    void add(Fragment fragment) {
        added.add(fragment);
        fragment.create(host, this);
        fragment.moveTo(state);
    }

    void remove(Fragment fragment) {
        if (added.remove(fragment)) fragment.destroy();
    }

    boolean pop() {
        if (backStack.isEmpty()) return false;
        backStack.remove(backStack.size() - 1).undo();
        return true;
    }

    /** Pops back to before the transaction that added the fragment, or just removes it. */
    void dismiss(Fragment fragment) {
        for (int i = backStack.size() - 1; i >= 0; i--) {
            if (backStack.get(i).adds(fragment)) {
                while (backStack.size() > i) pop();
                return;
            }
        }
        remove(fragment);
    }

    void dispatch(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<>(added)) fragment.moveTo(newState);
    }

    void destroyAll() {
        backStack.clear();
        for (Fragment fragment : new ArrayList<>(added)) remove(fragment);
    }
}
