package handlers;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers. A form field names the listener method that handles its events
 * (onChange, onClick, onLostFocus handler names), and {@link #invoke} calls that method on the
 * listener by name. The color helpers write view colors that have no public setter.
 */
public class HandlerInvoker {

    protected HandlerInvoker() {
    }

    /**
     * See {@link #invoke(Object, String, Object...)}.
     */
    public static void invokeHandler(Object target, String methodName, Object... args) {
        invoke(target, methodName, args);
    }

    /**
     * Calls the method named methodName on target with the given arguments. An empty name does
     * nothing, and so does a name that matches no method taking these arguments. An exception
     * thrown by the handler itself reaches the caller.
     */
    public static void invoke(Object target, String methodName, Object... args) {
        if (target == null || TextUtils.isEmpty(methodName)) {
            return;
        }
        Object[] callArgs = args == null ? new Object[0] : args;
        Method method = findMethod(target.getClass(), methodName, callArgs);
        if (method == null) {
            return;
        }
        try {
            method.invoke(target, callArgs);
        } catch (IllegalAccessException e) {
            // findMethod has made the method accessible, so this is not expected.
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /**
     * Public methods (inherited ones included) are looked up first, then the methods declared
     * on the class and its superclasses.
     */
    private static Method findMethod(Class<?> cls, String name, Object[] args) {
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && argumentsMatch(method.getParameterTypes(), args)) {
                return method;
            }
        }
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && argumentsMatch(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    private static boolean argumentsMatch(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = wrap(types[i]);
            if (args[i] == null) {
                // null fits any reference parameter but no primitive one
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    /**
     * Writes color into the ColorStateList field fieldName declared on the target's class or one
     * of its superclasses (for example the focused and default hint colors of a
     * TextInputLayout). A field that is not there is left alone.
     */
    public static void setColorField(Object target, String fieldName, int color) {
        Field field = findField(target.getClass(), fieldName);
        if (field == null) {
            return;
        }
        try {
            field.set(target, ColorStateList.valueOf(color));
        } catch (IllegalAccessException e) {
            // findField has made the field accessible, so this is not expected.
        }
    }

    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * The accent color of a text field is the color of its cursor and of its selection handles.
     */
    public static void applyAccentColor(EditText editText, int color) {
        setCursorColor(editText, color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable handle = editText.getTextSelectHandle();
            if (handle != null) {
                editText.setTextSelectHandle(tinted(handle, color));
            }
            Drawable left = editText.getTextSelectHandleLeft();
            if (left != null) {
                editText.setTextSelectHandleLeft(tinted(left, color));
            }
            Drawable right = editText.getTextSelectHandleRight();
            if (right != null) {
                editText.setTextSelectHandleRight(tinted(right, color));
            }
        }
    }

    /**
     * Tints the text cursor. From Android 10 the cursor drawable has a public setter; before it,
     * the drawable named by TextView.mCursorDrawableRes is tinted and put into the editor.
     */
    public static void setCursorColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                editText.setTextCursorDrawable(tinted(cursor, color));
            }
            return;
        }
        try {
            Field resField = findField(TextView.class, "mCursorDrawableRes");
            Field editorField = findField(TextView.class, "mEditor");
            if (resField == null || editorField == null) {
                return;
            }
            int cursorRes = resField.getInt(editText);
            Object editor = editorField.get(editText);
            if (cursorRes == 0 || editor == null) {
                return;
            }
            Drawable cursor = tinted(ContextCompat.getDrawable(editText.getContext(), cursorRes), color);
            Field cursorField = findField(editor.getClass(), "mCursorDrawable");
            if (cursorField != null && cursor != null) {
                cursorField.set(editor, new Drawable[]{cursor, cursor});
            }
        } catch (IllegalAccessException e) {
            // the fields have been made accessible, so this is not expected
        }
    }

    private static Drawable tinted(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable result = drawable.mutate();
        result.setTint(color);
        return result;
    }

    /**
     * See {@link #applyAccentColor(EditText, int)}.
     */
    public static void setAccentColor(EditText editText, int color) {
        applyAccentColor(editText, color);
    }
}
