package event;

/**
 * Posted by AnswerViewModel.logout once the stored identity is cleared.
 */
public final class LogoutEvent {
}
