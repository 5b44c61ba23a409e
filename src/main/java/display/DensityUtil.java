package display;

public class DensityUtil {
}
