package task;

public class RenameAccountTask {
}
