package app.menu;

public class MenuItemWrapper {
}
