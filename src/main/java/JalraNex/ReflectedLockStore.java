/*
 * Adapts any object with matching public methods to LockStore. The constructor registers five of
 * its methods, by name and parameter types, into MethodInvoker slots 0 to 4. Each interface method
 * then invokes its slot with its arguments packed in an array and casts the result.
 */
package JalraNex;

/**
 * A LockStore over any object with LockStore's own public methods, called by reflection.
 */
class ReflectedLockStore implements LockStore
{
    private static final Class[] KEY = {MethodInvoker.STRING_CLASS};

    private final MethodInvoker store;

    ReflectedLockStore(Object store) throws Exception
    {
        // The slot numbers passed to invoke below must match these registrations.
        this.store = new MethodInvoker(store, 5);
        this.store.register(0, "getValue", KEY);
        this.store.register(1, "setValue", new Class[] {MethodInvoker.STRING_CLASS, MethodInvoker.STRING_CLASS});
        this.store.register(2, "remove", KEY);
        this.store.register(3, "exists", KEY);
        this.store.register(4, "setIntValue", new Class[] {MethodInvoker.STRING_CLASS, int.class});
    }

    @Override
    public String getValue(String key) throws Exception
    {
        return (String) store.invoke(0, new Object[] {key});
    }

    @Override
    public void setValue(String key, String value) throws Exception
    {
        store.invoke(1, new Object[] {key, value});
    }

    @Override
    public void setIntValue(String key, int value) throws Exception
    {
        store.invoke(4, new Object[] {key, value});
    }

    @Override
    public void remove(String key) throws Exception
    {
        store.invoke(2, new Object[] {key});
    }

    @Override
    public boolean exists(String key) throws Exception
    {
        // The result is cast to Boolean and unboxed, so the store's exists must return a boolean.
        return (Boolean) store.invoke(3, new Object[] {key});
    }
}
