// Stand-in for a licence-server record after an update was taken.
package m7;

public final class c_2 {
}
