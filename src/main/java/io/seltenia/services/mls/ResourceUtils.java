/*
 * Reads the app's generated R$styleable class, or a class the caller passes in, by reflection to
 * get styleable int arrays and int index fields by name. Lookups use getDeclaredField, so a
 * missing name throws NoSuchFieldException and a missing R class throws ClassNotFoundException;
 * both go to the caller.
 */
package io.seltenia.services.mls;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtils {

    public static Class getStyleableClass(Context context) throws ClassNotFoundException {
        return Class.forName(context.getPackageName() + ".R$styleable");
    }

    public static int[] getStyleableArray(Context context, String arrayName) throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        Class<?> clazz = Class.forName(context.getPackageName() + ".R$styleable");
        Field f = clazz.getDeclaredField(arrayName);
        // A field that exists but is not an int array yields an empty array rather than an
        // exception.
        if (int[].class == f.getType()) {
            // get(null) reads a static field, and R styleable members are static.
            return (int[]) f.get(null);
        } else {
            return new int[0];
        }
    }

    /**
     * Same as the Context overload, but against a class the caller already resolved, e.g. from
     * getStyleableClass, which saves the class lookup on each call.
     */
    public static int[] getStyleableArray(String arrayName, Class clazz) throws NoSuchFieldException, IllegalAccessException {
        Field f = clazz.getDeclaredField(arrayName);
        if (int[].class == f.getType()) {
            return (int[]) f.get(null);
        } else {
            return new int[0];
        }
    }

    public static int getResourceIndexFromClass(Class clazz, String resKey) throws NoSuchFieldException, IllegalAccessException {
        // The boxed value is cast and unboxed, so a field whose value is not an Integer throws
        // ClassCastException.
        return (Integer) clazz.getDeclaredField(resKey).get(null);
    }
}
