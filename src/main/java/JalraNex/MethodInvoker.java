package JalraNex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls methods of an object by reflection; each method is registered once in a numbered slot.
 */
public class MethodInvoker
{
    public static final Class STRING_CLASS = String.class;

    private final Object target;
    private final Method[] methods;

    public MethodInvoker(Object target, int slots)
    {
        this.target = target;
        this.methods = new Method[slots];
    }

    public void register(int slot, String name, Class[] parameterTypes) throws NoSuchMethodException
    {
        // Only public methods are found, inherited ones included. A missing method throws and
        // leaves the slot as it was.
        Method method = target.getClass().getMethod(name, parameterTypes);
        // The target's class need not be public.
        method.setAccessible(true);
        // Registering a slot again replaces its method. slot must be below the count given to the
        // constructor.
        methods[slot] = method;
    }

    /**
     * An exception thrown by the called method is rethrown as it is.
     */
    public Object invoke(int slot, Object[] args) throws Exception
    {
        try
        {
            // A slot never registered holds null and throws NullPointerException.
            return methods[slot].invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            // A cause that is an Error is not unwrapped; the InvocationTargetException itself is
            // thrown.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
