package app.resources;

/**
 * One entry point to the resource holders: AppResources.StringIds.x, AppResources.Drawables.x and the
 * like read the same static fields as the holder of the same kind, since each nested class only
 * extends that holder. AppResources itself extends StringIds, so AppResources.x is the string id x.
 */
public abstract class AppResources extends app.resources.StringIds {

    public abstract static class StringIds extends app.resources.StringIds {
    }

    public abstract static class StringRes extends app.resources.StringIds {
    }

    public abstract static class ResourceIds extends app.resources.ResourceIds {
    }

    public abstract static class IdRes extends app.resources.ResourceIds {
    }

    public abstract static class LayoutIds extends app.resources.LayoutIds {
    }

    public abstract static class Drawables extends app.resources.Drawables {
    }

    public abstract static class DrawableRes extends app.resources.Drawables {
    }

    public abstract static class Dimens extends app.resources.Dimens {
    }

    public abstract static class ColorRes extends app.resources.ColorRes {
    }

    public abstract static class Colors extends app.resources.ColorRes {
    }

    public abstract static class MenuIds extends app.resources.MenuIds {
    }
}
