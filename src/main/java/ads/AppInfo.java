/*
 * Holds an app's shown name and the package name that its store link uses.
 */
package ads;

public class AppInfo {
    public String name, packageName;

    public AppInfo(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }
}
