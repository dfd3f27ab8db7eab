// Stand-in for androidx.fragment's FragmentTransaction. A commit runs at once; one on the back
// stack is undone when the stack pops.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int ADD = 0, REMOVE = 1;

    private static class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    private final FragmentManager manager;
    private final ArrayList<Op> ops = new ArrayList<>();
    /** What the commit did, as ADD and REMOVE steps, for undo. */
    private final ArrayList<Op> done = new ArrayList<>();
    private boolean toBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        ops.add(new Op(ADD, fragment, containerViewId, null));
        return this;
    }

    /**
     * Package-private here, public in the real class.
     */
    FragmentTransaction add(Fragment fragment, String tag) {
        ops.add(new Op(ADD, fragment, 0, tag));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(REMOVE, fragment, 0, null));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        toBackStack = true;
        return this;
    }

    /**
     * Calling commit twice here runs the steps again; the real one throws IllegalStateException.
     */
    public int commit() {
        int index = -1;
        if (toBackStack) {
            manager.backStack.add(this);
            index = manager.backStack.size() - 1;
        }
        for (Op op : ops) {
            if (op.cmd == REMOVE) {
                removeNow(op.fragment);
            } else {
                op.fragment.containerId = op.containerId;
                op.fragment.tag = op.tag;
                // A fragment already added is added again here, where the real manager throws
                // IllegalStateException.
                manager.add(op.fragment);
                done.add(new Op(ADD, op.fragment, 0, null));
            }
        }
        return index;
    }

    private void removeNow(Fragment fragment) {
        if (!manager.added.contains(fragment)) return;
        manager.remove(fragment);
        done.add(new Op(REMOVE, fragment, 0, null));
    }

    void undo() {
        for (int i = done.size() - 1; i >= 0; i--) {
            Op op = done.get(i);
            if (op.cmd == ADD) manager.remove(op.fragment);
            else manager.add(op.fragment);
        }
    }

    boolean adds(Fragment fragment) {
        for (Op op : done) {
            if (op.cmd == ADD && op.fragment == fragment) return true;
        }
        return false;
    }
}
