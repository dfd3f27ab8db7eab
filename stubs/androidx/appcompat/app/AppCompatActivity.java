// Stand-in for appcompat's AppCompatActivity (also called androidx.appcompat.app.e): a
// FragmentActivity whose support action bar is the platform action bar, either the window's or a
// Toolbar set with a(Toolbar)/setSupportActionBar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    public ActionBar m() {
        return getSupportActionBar();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
