package filechooser;

public class FileChooserKeys {
}
