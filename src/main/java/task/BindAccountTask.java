package task;

public class BindAccountTask {
}
