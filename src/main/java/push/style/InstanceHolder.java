/*
 * Holds one shared volatile static reference to this class, starting null.
 */
package push.style;

public class InstanceHolder {
    public static volatile InstanceHolder instance = null;

}
