package pushevent;

/** Posted when the notification guide closed; pages then check the notification state again. */
public class PushGuideEvent {
}
