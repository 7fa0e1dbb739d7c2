/*
 * Reads fields and calls methods by name through reflection, including private and static members.
 * Field lookup walks up the superclass chain, while method lookup searches only the given class.
 * getStaticField, readViewField and isClassAvailable turn exceptions into null or false;
 * getFieldValue, invokeMethod and invokeStaticMethod let them reach the caller.
 */
package app.storage.files

import android.view.View
import java.lang.reflect.Field

object ReflectionUtil {
    @JvmStatic
    fun getFieldValue(fieldName: String, classObject: Any): Any? {
        return readField(fieldName, classObject)
    }

    /**
     * Searches the most-derived class first, so a subclass field shadows a same-named superclass
     * field; the loop stops before Object, so Object's fields are never found.
     */
    private fun findField(fieldName: String, klass: Class<*>): Field {
        var clazz: Class<*> = klass
        while (clazz != Any::class.java) {
            clazz.declaredFields.forEach {
                if (fieldName == it.name) {
                    return it
                }
            }
            clazz = clazz.superclass as Class<*>
        }
        throw NoSuchFieldException("Field $fieldName not found for class $klass")
    }

    private fun readField(fieldName: String, classObject: Any): Any? {
        val field = findField(fieldName, classObject.javaClass)
        field.isAccessible = true
        return field.get(classObject)
    }

    /**
     * expectedClasses and fieldNames are parallel lists. The first index whose class is exactly
     * the view's runtime class and whose field reads and casts without error wins. With [A, null]
     * and [x, y], an A view yields x if readable, else y is tried on the view's own class.
     */
    fun <T> readViewField(view: View, expectedClasses: List<String?>, fieldNames: List<String>, type: Class<T>): T? {
        expectedClasses.forEachIndexed { i: Int, klassName: String? ->
            try {
                val klass = if (klassName != null) {
                    Class.forName(klassName)
                } else {
                    // if expectedClass is null we try to read the field even without knowledge of class name.
                    view::class.java
                }
                // Exact equality, so a subclass of the named class does not match.
                if (view::class.java == klass) {
                    val field = getFieldValue(fieldNames[i], view)
                    return type.cast(field)
                }
            } catch (e: Exception) {
                // ignored, the next candidate is tried
            }
        }
        return null
    }

    fun <T> invokeMethod(klass: Class<*>, instance: Any?, methodName: String, type: Class<T>, paramTypes: Array<Class<*>> = arrayOf(), params: Array<Any?> = arrayOf()): T? {
        // getDeclaredMethod does not search superclasses, and a missing method or failed call
        // throws to the caller.
        val method = klass.getDeclaredMethod(methodName, *paramTypes)
        method.isAccessible = true
        val result = method.invoke(instance, *params)
        return type.cast(result)
    }

    fun <T> getStaticField(className: String, fieldName: String, type: Class<T>): T? {
        return try {
            val field = findField(fieldName, Class.forName(className))
            field.isAccessible = true
            // A null receiver reads a static field; a missing class or field, or a failed cast,
            // makes the method return null.
            val result = field.get(null)
            result?.let { type.cast(it) }
        } catch (e: Exception) {
            null
        }
    }

    fun <T> invokeStaticMethod(className: String, methodName: String, type: Class<T>, paramTypes: Array<Class<*>> = arrayOf(), params: Array<Any?> = arrayOf()): T? {
        val klass = Class.forName(className)
        val method = klass.getDeclaredMethod(methodName, *paramTypes)
        method.isAccessible = true
        val result = method.invoke(null, *params)
        return type.cast(result)
    }

    /**
     * Class.forName also initializes the class when it is found.
     */
    fun isClassAvailable(name: String): Boolean {
        return try {
            Class.forName(name)
            true
        } catch (e: Exception) {
            false
        }
    }
}
