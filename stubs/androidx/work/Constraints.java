// Stand-in for androidx.work's Constraints; its Builder builds one with none set, which is all the
// code asks for.
package androidx.work;

public class Constraints {

    public static class Builder {
        public Constraints build() {
            return new Constraints();
        }
    }
}
