// Stand-in for androidx.work's Constraints under its short name e; e.a() builds one with none
// set, which is all the code asks for.
package androidx.work;

public class e {

    public static class a {
        public e a() {
            return new e();
        }
    }
}
