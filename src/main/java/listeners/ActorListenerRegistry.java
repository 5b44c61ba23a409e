package listeners;

public interface ActorListenerRegistry {
}
