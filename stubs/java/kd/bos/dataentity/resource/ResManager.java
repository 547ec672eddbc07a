// Stand-in for the host platform: returns the default text of a resource.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return String.format(text, args);
    }
}
