/*
 * Calls getStore(String) on an object through a MethodInvoker and wraps the returned store as a
 * ReflectedLockStore.
 */
package JalraNex;

public class StoreAccessor
{
    private MethodInvoker accessor;

    public StoreAccessor(Object o) throws Exception
    {
        accessor = new MethodInvoker(o, 1);
        accessor.register(0, "getStore", new Class[] {MethodInvoker.STRING_CLASS});
    }

    public LockStore getStore(String s) throws Exception
    {
        Object store = accessor.invoke(0, new Object[] {s});
        return new ReflectedLockStore(store);
    }
}
