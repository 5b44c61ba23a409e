package event;

/**
 * 书城频道标签重建时发出
 */
public class BookStoreTabsRefreshEvent {
}
