package event;

/**
 * Posted after a login so the directory reloads from cache.
 */
public class LoginEvent {
}
