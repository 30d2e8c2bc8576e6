// Stand-in for Kotlin's NoWhenBranchMatchedException under its shipped name.
package l4;

import kotlin.NoWhenBranchMatchedException;

public final class yk1 extends NoWhenBranchMatchedException {
    public yk1(int value) {
        super("No branch for " + value);
    }
}
