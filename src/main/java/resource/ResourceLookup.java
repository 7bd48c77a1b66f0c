/*
 * Finds this app's resource IDs by name for layouts, view IDs and strings through
 * Resources.getIdentifier, looked up in the app's own package. getInstance builds a new lookup on
 * every call, each bound to the application context.
 */
package resource;

import android.content.Context;

/**
 * 按名称查找本应用的资源ID
 */
public class ResourceLookup {
    private final Context context;

    private ResourceLookup(Context context) {
        // Keeping the application context rather than the caller's context means the lookup never
        // holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static ResourceLookup getInstance(Context context) {
        return new ResourceLookup(context);
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    public int getStringId(String name) {
        return getId(name, "string");
    }

    private int getId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // and not an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
