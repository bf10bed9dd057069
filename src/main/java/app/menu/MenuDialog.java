package app.menu;

/**
 * The birthday list's menu: create, sort by date or name, import, bulk delete. Its choices reach
 * the list through MenuDialogListener.
 */
public class MenuDialog {

    public interface MenuDialogListener {
        void onSortByTime(MenuDialog menuDialog);

        void onSortByName(MenuDialog menuDialog);

        void onImport();

        void onDelete();

        void onCreate();
    }
}
