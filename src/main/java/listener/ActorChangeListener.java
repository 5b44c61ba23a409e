/*
 * Two callbacks, fired when an actor's name or avatar changes.
 */
package listener;

public interface ActorChangeListener {
    void onActorChange(String actor);

    void onAvatarChange(String avatar);
}
