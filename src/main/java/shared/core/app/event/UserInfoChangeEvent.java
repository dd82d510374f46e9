package shared.core.app.event;

/**
 * Posted when the user info has been reloaded.
 */
public final class UserInfoChangeEvent {
}
