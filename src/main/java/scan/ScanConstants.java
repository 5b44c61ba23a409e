package scan;

public class ScanConstants {
}
