// Stand-in for appcompat's AppCompatActivity under its short name e; AppCompatActivity holds the
// members.
package androidx.appcompat.app;

public class e extends AppCompatActivity {
}
