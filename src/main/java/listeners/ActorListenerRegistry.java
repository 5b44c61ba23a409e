package listeners;

/**
 * 按角色 id 登记监听，角色改动时通知该 id 下的全部监听
 */
public interface ActorListenerRegistry<K, L> {
    void add(K key, L listener);

    void remove(K key, L listener);

    void dispatch(K key, Object value);
}
