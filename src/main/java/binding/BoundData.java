package binding;

public class BoundData {
}
