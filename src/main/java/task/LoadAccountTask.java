package task;

public class LoadAccountTask {
}
