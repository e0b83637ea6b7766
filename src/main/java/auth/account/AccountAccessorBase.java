/*
 * Abstract IAccountAccessor.Stub base that adds a public int constant, DEFAULT_VALUE, fixed at 0.
 */
package auth.account;

public abstract class AccountAccessorBase
extends IAccountAccessor.Stub
{

    public static final int DEFAULT_VALUE;

    static
    {
        DEFAULT_VALUE = 0;
    }
}
