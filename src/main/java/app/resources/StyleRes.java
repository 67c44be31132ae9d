package app.resources;

/**
 * Style resource ids. A dot in a style name is an underscore here (BasicAlertDialog.SmallSize is
 * BasicAlertDialog_SmallSize). The values are pinned in res/values/public.xml.
 */
public abstract class StyleRes {
    public static int ActionsDialog = 2131951616;
    public static int BasicAlertDialog = 2131951617;
    public static int BasicAlertDialog_PrintFormDialogTheme = 2131951618;
    public static int BasicAlertDialog_PushListDialogTheme = 2131951619;
    public static int BasicAlertDialog_SmallSize = 2131951620;
    public static int datePickerStyle = 2131951621;
    public static int textBase_Title = 2131951622;
}
