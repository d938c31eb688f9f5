/*
 * Adds a directory to the native library search path of the app's class loader. It reflects into
 * the loader's private pathList object and extends the directory list and path-element array held
 * there. addNativeLibraryPath picks the field types and element factory by API level. The private
 * helpers find members up the class hierarchy and swap in enlarged copies instead of editing the
 * existing containers. Any failure is printed and swallowed, so a caller cannot tell whether the
 * path was added.
 */
package com.dorvador.ofdview.tools;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeLibraryLoader {
    /**
     * Replaces an array field with a new array of the same component type, holding the old entries
     * followed by the new ones. With 2 existing entries and 1 new one, the result has length 3 and
     * the new entry at index 2. Keeping the component type lets the field accept the replacement.
     */
    private static void appendToArrayField(Object origin, String fieldName, Object[] elements) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field field = findField(origin, fieldName);
        Object[] original = (Object[]) field.get(origin);
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(), original.length + elements.length);
        System.arraycopy(original, 0, combined, 0, original.length);
        System.arraycopy(elements, 0, combined, original.length, elements.length);
        field.set(origin, combined);
    }

    // appends only the first of the given elements to a List field
    private static void appendToListField(Object origin, String fieldName, Object[] elements) throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(origin, fieldName);
        // toArray yields an Object array, so the replacement is a fixed-size Arrays.asList view
        // over Object elements.
        Object[] original = ((List) field.get(origin)).toArray();
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(), original.length + 1);
        System.arraycopy(original, 0, combined, 0, original.length);
        System.arraycopy(elements, 0, combined, original.length, 1);
        field.set(origin, Arrays.asList(combined));
    }

    private static Field findField(Object origin, String fieldName) throws NoSuchFieldException {
        // Walks from the runtime class up through its superclasses, so a field declared on a
        // parent class is found. setAccessible opens private fields.
        for (Class cls = origin.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found in " + origin.getClass());
    }

    private static Method findMethod(Object origin, String methodName, Class<?>... types) throws NoSuchMethodException {
        // Same upward search for a method, with the parameter types matched exactly.
        for (Class cls = origin.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(methodName, types);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
            }
        }
        throw new NoSuchMethodException("Method " + methodName + " with parameters " + Arrays.asList(types) + " not found in " + origin.getClass());
    }

    public static void addNativeLibraryPath(Context context, String libraryPath) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            // pathList is read from the class loader itself. If the loader has no such field, the
            // lookup throws and the outer catch absorbs it.
            Object pathList = findField(classLoader, "pathList").get(classLoader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            ArrayList<File> files = new ArrayList<>();
            files.add(new File(libraryPath));
            // Above API 25, makePathElements takes only the file list. Levels 23 to 25 go through
            // makeElements. Earlier levels hold nativeLibraryDirectories as an array, so only that
            // field is extended.
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt > 25) {
                appendToListField(pathList, "nativeLibraryDirectories", new File[]{new File(libraryPath)});
                appendToArrayField(pathList, "nativeLibraryPathElements", (Object[]) findMethod(pathList, "makePathElements", List.class).invoke(pathList, files));
            } else if (sdkInt >= 23) {
                appendToListField(pathList, "nativeLibraryDirectories", new File[]{new File(libraryPath)});
                appendToArrayField(pathList, "nativeLibraryPathElements", makeElements(pathList, files, suppressedExceptions));
            } else {
                appendToArrayField(pathList, "nativeLibraryDirectories", new File[]{new File(libraryPath)});
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private static Object[] makeElements(Object pathList, ArrayList<File> files, ArrayList<IOException> suppressedExceptions) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // On API 23 and above this invokes makePathElements(List, File, List) with a null File
        // argument; below that it uses makeDexElements with the same three arguments. Suppressed
        // IOExceptions are collected into the supplied list.
        return (Object[]) ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? findMethod(pathList, "makePathElements", List.class, File.class, List.class) : findMethod(pathList, "makeDexElements", ArrayList.class, File.class, ArrayList.class)).invoke(pathList, files, null, suppressedExceptions));
    }
}
