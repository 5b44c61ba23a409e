package presenterview;

public interface AuthCodeView {
}
