/*
 * Maps a layout resource id to a binding class by name and builds the binding by reflection.
 * getDataBinder turns the id into the layout's resource entry name. findBinding looks that name up
 * in EXCEPTIONS or, failing that, turns it into a class name and tries each module package in
 * turn, using load to resolve a name to a class or null. The binding is then created through its
 * (DataBindingComponent, View) constructor, and convertBrIdToString answers from the center
 * module's BR constants.
 */
package androidx.databinding;

import android.view.View;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the hand-written binding of a layout (what the data-binding plugin would generate):
 * layout base_dialog_gif -> BaseDialogGifBinding in a module's .databinding package, or the
 * class named in EXCEPTIONS; null for a layout without one.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Searched in this order: the first module whose .databinding package holds the class wins, so
     * a name present in two modules resolves to the earlier one.
     */
    private static final String[] MODULES = {
            "com.lanlalin.center", "com.lanlalin.login", "com.lanlalin.common", "com.lanlalin.indiegame.eggwars"};
    private static final Map<String, String> EXCEPTIONS = new HashMap<>();

    static {
        // An entry here replaces the name-based search entirely: if its class cannot be loaded,
        // findBinding returns null without trying MODULES.
        EXCEPTIONS.put("activity_account_nav", "com.lanlalin.login.databinding.AccountNavBinding");
        EXCEPTIONS.put("activity_christmas", "com.lanlalin.indiegame.databinding.ChristmasBinding");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Class<?> binding = findBinding(view.getResources().getResourceEntryName(layoutId));
        if (binding == null) return null;
        try {
            // Every binding class needs a public (DataBindingComponent, View) constructor; a
            // missing constructor, or one that throws, ends in the IllegalStateException below
            // with the cause attached.
            return (ViewDataBinding) binding.getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(component, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + binding.getName(), e);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only the first root view is bound; an empty array yields null.
        return views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // No tag is ever mapped to a layout, so every tag gives 0.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Linear scan of the public int constants: id 3 returns "viewModel", and an id with no
        // matching constant returns null.
        for (Field f : com.lanlalin.center.BR.class.getFields()) {
            try {
                if (f.getInt(null) == id) return f.getName();
            } catch (IllegalAccessException ignored) {
            }
        }
        return null;
    }

    private static Class<?> findBinding(String layout) {
        String exception = EXCEPTIONS.get(layout);
        if (exception != null) return load(exception);
        StringBuilder name = new StringBuilder();
        // Capitalises each underscore-separated part, so base_dialog_gif becomes BaseDialogGif and
        // then BaseDialogGifBinding. Empty parts from doubled or edge underscores are skipped, so
        // a__b gives AB.
        for (String part : layout.split("_")) {
            if (!part.isEmpty()) name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        for (String module : MODULES) {
            Class<?> binding = load(module + ".databinding." + name + "Binding");
            if (binding != null) return binding;
        }
        return null;
    }

    private static Class<?> load(String className) {
        try {
            // Only ClassNotFoundException becomes null; a class that is found is also initialised
            // by Class.forName on its first load.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
