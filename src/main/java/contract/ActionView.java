package contract;

public interface ActionView {
}
