// Stand-in for the billing library's result (response code and message) under its shipped name.
package q2;

public final class f_2 {
    public final int a;
    public final String b;

    public f_2(int responseCode, String debugMessage) {
        this.a = responseCode;
        this.b = debugMessage;
    }
}
